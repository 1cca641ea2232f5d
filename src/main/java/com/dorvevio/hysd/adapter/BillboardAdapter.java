/*
 * Binds the ranking list and handles voting from each row. A tap on the vote button requires
 * login, plays the vote animation and sends the vote. A good response either opens a share dialog
 * when no votes are left, or marks the row voted, raises its count by one and redraws. The screen
 * swaps in other periods with notifyDataSetChanged(list, isCurrent) and supplies the share action
 * through setShareCallback.
 */
package com.dorvevio.hysd.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageSwitcher;

import com.android.volley.VolleyError;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.BillboardBean;
import com.dorvevio.hysd.util.AnimationUtils;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PlusStarUtils;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.view.roundedimageview.RoundedImageView;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.List;

import org.json.JSONObject;

/**
 * Rows of the home ranking: rank (the row's place), avatar, name, votes and a vote button. The
 * button shows only on the current week/month/year ranking; a past period cannot be voted on.
 */
public class BillboardAdapter extends QuickAdapter<BillboardBean> {

    /**
     * Set by the screen; while it is null, the dialog's share button only closes the dialog.
     */
    private ShareCallback mShareCallback;

    /** Whether the rows are the current period's ranking. */
    private boolean mIsCurrent = true;

    public BillboardAdapter(Context context, List<BillboardBean> data) {
        super(context, R.layout.listitem_search_top, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final BillboardBean item) {
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);
        ImageLoaderUtil.loadAvatar(item.avatar, ivAvatar);
        // The rank is the row position plus one, so the list must arrive in ranking order;
        // position 0 shows "1".
        helper.setText(R.id.tv_rank, String.valueOf(helper.getPosition() + 1))
                .setText(R.id.tv_name, item.name)
                .setText(R.id.tv_fans_amount, item.plus);
        final ImageSwitcher isZan = helper.getView(R.id.is_zan);
        // Visibility is set on every bind because row views are reused when the screen switches
        // between current and past rankings.
        isZan.setVisibility(mIsCurrent ? View.VISIBLE : View.GONE);
        // The selected state mirrors item.isPlus, which is set once a vote for this star succeeds.
        isZan.setSelected(item.isPlus);
        isZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If checkAndLogin returns false, no vote is sent. The context is cast to
                // Activity, so the adapter must be built with an Activity.
                if (UserInfoUtil.checkAndLogin((Activity) context)) {
                    // The animation starts before the request is sent, so it plays whatever the
                    // response turns out to be.
                    AnimationUtils.plusAnimation(isZan);
                    vote(item);
                }
            }
        });
    }

    /** Votes for the star; when today's votes are used up the user is offered to share instead. */
    private void vote(final BillboardBean item) {
        PlusStarUtils.plusStar(item.starid, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // A response that HttpStateUtil does not accept as normal ends here and changes no
                // row.
                if (!HttpStateUtil.isNormalState(response)) {
                    return;
                }
                String left = response.optJSONObject("data").optString("leavenum");
                // A leavenum of "-1" means no votes are left today; the row is then left
                // unchanged.
                if ("-1".equals(left)) {
                    new AlertDialog.Builder(context)
                            .setMessage(R.string.view_votes_used_up)
                            .setPositiveButton(R.string.cancel, null)
                            .setNegativeButton(R.string.share, (dialog, which) -> {
                                if (mShareCallback != null) {
                                    mShareCallback.onShareBillboard();
                                }
                            }).show();
                    return;
                }
                // Any other value is shown as the remaining count, for example "2" gives
                // "+1，当前剩余2票~".
                ToastUtil.show("+1，当前剩余" + left + "票~");
                item.isPlus = true;
                // The count changes only locally, for example "41" becomes "42", with no reload of
                // the ranking.
                item.plus = String.valueOf(Integer.parseInt(item.plus) + 1);
                notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(R.string.bad_network);
                // Concatenating with "" turns a null message into the text "null" rather than
                // passing null to the logger.
                LogUtil.e("" + error.getMessage());
            }
        });
    }

    public void setShareCallback(ShareCallback shareCallback) {
        mShareCallback = shareCallback;
    }

    /** Shows the given ranking in place of the current rows. */
    public void notifyDataSetChanged(List<BillboardBean> list, boolean isCurrent) {
        mIsCurrent = isCurrent;
        // mIsCurrent is set before the rows are replaced, so rows bound after this already use the
        // new button visibility.
        data.clear();
        addAll(list);
    }
}
