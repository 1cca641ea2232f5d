/*
 * ScheduleApi calls one of these two methods for each request, and onError carries no message.
 */
package com.dorvevio.hysd.net;

import com.dorvevio.hysd.bean.ScheduleBean;

import java.util.List;

/**
 * Answer of {@link ScheduleApi#getSchedules}: one page of schedule entries, or an error.
 */
public interface ScheduleResultCallback {

    void onSuccess(List<ScheduleBean> schedules);

    void onError();
}
