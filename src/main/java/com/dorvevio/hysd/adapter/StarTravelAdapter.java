/*
 * Lists a star's schedule entries with description, address, weekday and a zero-padded month/day
 * date. Each entry's time is read as seconds since the epoch. The date is drawn dark grey when it
 * lies before the moment the adapter was created and red otherwise.
 */
package com.dorvevio.hysd.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.StarTravelBean;

import java.util.Calendar;
import java.util.List;

public class StarTravelAdapter extends QuickAdapter<StarTravelBean> {

	/**
	 * Captured once at construction, so rows are compared with that moment rather than with the
	 * time of each redraw.
	 */
	private Calendar mCurrCalendar = Calendar.getInstance();

	public StarTravelAdapter(Activity activity, List<StarTravelBean> data,
			String starId) {
		// The application context is used, so the activity is only needed to reach it.
		super(activity.getApplicationContext(), R.layout.listitem_start_travel,
				data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, StarTravelBean item) {
		helper.setText(R.id.tv_content, item.getDescription());
		helper.setText(R.id.tv_address, item.getAddress());

		Calendar calendar = Calendar.getInstance();
		// getTime() is a string of seconds; multiplying by 1000 gives the milliseconds Calendar
		// expects.
		calendar.setTimeInMillis(Long.valueOf(item.getTime()) * 1000);
		// Calendar.MONTH counts from 0, hence the +1 passed to getMouthDate below.
		int mouth = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		helper.setText(R.id.tv_day, getDayOfWeek(dayOfWeek));
		TextView tvDate = (TextView) helper.getView(R.id.tv_time);
		tvDate.setText(getMouthDate(mouth + 1, day));
		// Entries at exactly the creation moment count as not past and get the red colour.
		boolean isBeforeNow = calendar.before(mCurrCalendar);
		
		if (isBeforeNow) {
			tvDate.setTextColor(Color.parseColor("#4D4D4D"));
		} else {
			tvDate.setTextColor(Color.parseColor("#f83b57"));
		}
	}

	/**
	 * Pads each part to two digits; for example (3, 7) gives "03/07" and (11, 25) gives "11/25".
	 */
	private String getMouthDate(int mouth, int day) {
		String date = "";
		if (mouth < 10) {
			date += "0" + mouth;
		} else {
			date += mouth;
		}
		date += "/";
		if (day < 10) {
			date += "0" + day;
		} else {
			date += day;
		}
		return date;
	}

	private String getDayOfWeek(int dayOfWeek) {
		// Chinese weekday names; any value outside Calendar's seven constants falls back to the
		// Sunday label.
		String day = "星期天";
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			day = "星期天";
			break;
		case Calendar.MONDAY:
			day = "星期一";
			break;
		case Calendar.TUESDAY:
			day = "星期二";
			break;
		case Calendar.WEDNESDAY:
			day = "星期三";
			break;
		case Calendar.THURSDAY:
			day = "星期四";
			break;
		case Calendar.FRIDAY:
			day = "星期五";
			break;
		case Calendar.SATURDAY:
			day = "星期六";
			break;

		default:
			break;
		}
		return day;
	}

	/**
	 * Replaces the current entries with the given list instead of appending to them.
	 */
	public void notifyDataSetChanged(List<StarTravelBean> data) {
		this.data.clear();
		addAll(data);
	}
}
