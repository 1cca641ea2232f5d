package com.dorvevio.hysd.ui.activity.mine;

import com.dorvevio.hysd.bean.UserFollowStarBean;

/**
 * Reply of a user's followed stars.
 */
class UserFollowStarsResult extends ListResult<UserFollowStarBean> {
}
