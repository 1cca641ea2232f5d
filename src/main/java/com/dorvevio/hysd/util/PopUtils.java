/*
 * Builds drop-down menus as PopupWindows holding a ListView of icon-and-title rows. Each public
 * show method assembles a PopItem list for its screen and hands it to a left- or right-anchored
 * generator. The generator inflates the layout, binds rows with QuickAdapter, reports the tapped
 * row index to the caller's listener, dismisses the window and shows it under the anchor. The
 * listener gets only the position, so its meaning depends on which items were added.
 * showCommentPop wires two fixed buttons and returns the window without showing it.
 */
package com.dorvevio.hysd.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.PopItem;

import java.util.ArrayList;
import java.util.List;

public class PopUtils {

    /**
     * The 成员 item is added only when isMember is true. Share is therefore at position 0 for
     * non-members and at 1 for members, and the listener must check the same flag.
     */
    public static PopupWindow showStartNewsPop(final Context context, final View parent, final OnPopItemClickListener onPopItemClickListener,
                                               boolean isMember, boolean hasNewsComment) {
        List<PopItem> popItems = new ArrayList<>();
        if (isMember) {
            popItems.add(new PopItem("成员", R.drawable.btn_user));
        }
        popItems.add(new PopItem("分享", R.drawable.icon_share));
        return generateRightPopWindow(context, parent, onPopItemClickListener, popItems);
    }

    /**
     * Positions are fixed: 0 is collect and 1 is share. isCollected only swaps the collect icon
     * between icon_get_p and icon_get.
     */
    public static PopupWindow showNewsDetailPop(final Context context, final View parent, final OnPopItemClickListener onPopItemClickListener,
                                                boolean isCollected) {
        List<PopItem> popItems = new ArrayList<>();
        popItems.add(new PopItem("收藏", isCollected ? R.drawable.icon_get_p : R.drawable.icon_get));
        popItems.add(new PopItem("分享", R.drawable.icon_share));
        return generateRightPopWindow(context, parent, onPopItemClickListener, popItems);
    }

    /**
     * Same as the news detail menu, plus a report item at position 2.
     */
    public static PopupWindow showChatDetailPop(final Context context , final View parent, final OnPopItemClickListener onPopItemClickListener,
                                                boolean isCollected) {
        List<PopItem> popItems = new ArrayList<>();
        popItems.add(new PopItem("收藏", isCollected ? R.drawable.icon_get_p : R.drawable.icon_get));
        popItems.add(new PopItem("分享", R.drawable.icon_share));
        popItems.add(new PopItem("举报", R.drawable.icon_report));
        return generateRightPopWindow(context, parent, onPopItemClickListener, popItems);
    }

    /**
     * Creating the PopupWindow before setting the item listener lets the anonymous listener
     * capture it and dismiss it after the callback runs.
     */
    private static PopupWindow generateRightPopWindow(final Context context , final View parent, final OnPopItemClickListener onPopItemClickListener,
                                                List<PopItem> popItems) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_menu_right, null);
        ListView lv_pop = (ListView) view.findViewById(R.id.lv_pop);
        lv_pop.setAdapter(new QuickAdapter<PopItem>(context, R.layout.listitem_pop_item, popItems) {
            @Override
            protected void convert(BaseAdapterHelper helper, PopItem item) {
                helper.setText(R.id.tv_pop_tile, item.getTitle());
                helper.setImageResource(R.id.iv_pop_icon, item.getIconRes());
            }
        });
        final PopupWindow popupWindow = new PopupWindow(view);
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPopItemClickListener.onItemClick(position);
                popupWindow.dismiss();
            }
        });
        // Width is fixed at 123 dp converted to pixels, and height follows the list. A non-null
        // background together with outside-touchable and focusable lets a touch outside the window
        // or the back key dismiss it.
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setWidth(DimenUtil.dip2px(123));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The -80 dp x offset moves the window's left edge left of the anchor's left edge. On a
        // 3.0-density screen that is -240 px of a 369 px width, so 129 px lies right of that edge.
        // The y offset is 10 raw pixels.
        popupWindow.showAsDropDown(parent, -DimenUtil.dip2px(80), 10);
        return popupWindow;
    }

    /**
     * The 总榜 item appears only when isFilter is true, so search sits at 0 or 1 and recommend at 1
     * or 2.
     */
    public static PopupWindow showBillboardLeftPop(final Context context , final View parent, final OnPopItemClickListener onPopItemClickListener,
                                                   boolean isFilter) {
        List<PopItem> popItems = new ArrayList<>();
        if (isFilter) {
            popItems.add(new PopItem("总榜", R.drawable.icon_billboard));
        }
        popItems.add(new PopItem("搜索", R.drawable.icon_search));
        popItems.add(new PopItem("推荐", R.drawable.icon_recommend));
        return generateLeftPopWindow(context, parent, onPopItemClickListener, popItems);
    }

    /**
     * Built the same way as generateRightPopWindow except for the left-menu layout and the anchor
     * offset.
     */
    private static PopupWindow generateLeftPopWindow(final Context context , final View parent, final OnPopItemClickListener onPopItemClickListener,
                                                List<PopItem> popItems) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_menu_left, null);
        ListView lv_pop = (ListView) view.findViewById(R.id.lv_pop);
        lv_pop.setAdapter(new QuickAdapter<PopItem>(context, R.layout.listitem_pop_item, popItems) {
            @Override
            protected void convert(BaseAdapterHelper helper, PopItem item) {
                helper.setText(R.id.tv_pop_tile, item.getTitle());
                helper.setImageResource(R.id.iv_pop_icon, item.getIconRes());
            }
        });
        final PopupWindow popupWindow = new PopupWindow(view);
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPopItemClickListener.onItemClick(position);
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setWidth(DimenUtil.dip2px(123));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Both offsets are 10 raw pixels, not dp, so the window sits just right of and below the
        // anchor's bottom-left corner.
        popupWindow.showAsDropDown(parent, 10, 10);
        return popupWindow;
    }

    /**
     * Only builds the window; the caller must show it. The reply row forwards its click to
     * commentListener, and the report row opens the report dialog with the given topic id, type
     * and remark. Both then dismiss the window.
     */
    public static PopupWindow showCommentPop(final Context context ,final String topic_id,final String report_type,final String remark
                                                 ,final View.OnClickListener commentListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_comment, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.layout_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentListener.onClick(v);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.layout_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showReportDialog(context, topic_id, report_type, remark);
                popupWindow.dismiss();
            }
        });
         popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        return popupWindow;

    }



    /**
     * Receives the zero-based index of the tapped row in the list the show method built.
     */
    public interface OnPopItemClickListener {
        void onItemClick(int position);
    }
}
