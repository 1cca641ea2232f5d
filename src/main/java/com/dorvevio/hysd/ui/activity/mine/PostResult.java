package com.dorvevio.hysd.ui.activity.mine;

import com.dorvevio.hysd.bean.PostBean;

/**
 * Reply of the my-posts list.
 */
class PostResult extends ListResult<PostBean> {
}
