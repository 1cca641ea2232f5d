/*
 * Lists the circle's topic column. Its header is built only when the user_post argument is "1",
 * and it lets a logged-in user open PublishPostActivity for this circle. A tapped row opens
 * TopicDetailActivity with the row's id and type.
 */
package com.dorvevio.hysd.ui.fragment.circle;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.HomeFollowBean;
import com.dorvevio.hysd.ui.activity.circle.PublishPostActivity;
import com.dorvevio.hysd.ui.activity.topic.TopicDetailActivity;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.UserInfoUtil;

/**
 * The topics posted in a star circle. When the circle takes posts from users (user_post "1"), a
 * header button opens the post composer; a tapped topic opens its detail.
 */
public class EventListFragment extends CircleListFragment {

    private static final String ARG_USER_POST = "user_post";

    public static EventListFragment newInstance(String itemId, String userPost) {
        return forItem(new EventListFragment(), itemId, ARG_USER_POST, userPost);
    }

    @Override
    String column() {
        return "topic";
    }

    @Override
    void addHeader(ListView listView) {
        // A null value, or any value other than "1", means no header, and the list starts with the
        // first topic.
        if (!"1".equals(getArguments().getString(ARG_USER_POST))) {
            return;
        }
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_circle_publish_header, listView, false);
        header.findViewById(R.id.tv_publish_post).setOnClickListener(v -> {
            // The composer opens only when checkAndLogin returns true, and the circle's item id is
            // passed as EXTRA_ITEM_ID.
            if (UserInfoUtil.checkAndLogin(getActivity())) {
                Intent intent = new Intent(getActivity(), PublishPostActivity.class);
                intent.putExtra(PublishPostActivity.EXTRA_ITEM_ID, itemId());
                PageSwitchUtil.startActivity(getActivity(), intent);
            }
        });
        // The header is added as selectable; a tap on it gives index -1 in the base class's click
        // handler and is ignored.
        listView.addHeaderView(header);
    }

    @Override
    void onRowClick(HomeFollowBean row) {
        TopicDetailActivity.start(getActivity(), row.id, row.type);
    }
}
