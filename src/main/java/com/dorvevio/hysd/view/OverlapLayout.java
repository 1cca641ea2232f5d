/*
 * Switches a FrameLayout between content, empty and loading layers according to a network state.
 * After inflation, the second child is taken as the empty view, which must be a ViewGroup, and the
 * third child as the loading view. The layout then starts in the loading state. The first child is
 * never hidden, so the later children cover it whenever they are visible. setCurrState() maps each
 * state to one of three displays: loading shown, nothing shown, or the empty view shown. A tap on
 * the empty view's first child asks the listener to reload and switches back to loading.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 1 container(header)
 * 2 empty(explains)
 * 3 loading(progress)
 */
public class OverlapLayout extends FrameLayout {
    /**
     * Null when fewer than two children were inflated; every visibility helper checks for null.
     */
    private ViewGroup mEmptyView;
    private View mLoadingView;
    private OnEmptyRefreshListener mOnEmptyRefreshListener;

    public enum NetState {
        NETWORK_LOADING,  // network loading mode
        NETWORK_SUCCESS,  // network success mode
        NETWORK_ERROR,    // network error mode
        NETWORK_FAIL,     // failed response: shown as the error mode
        EMPTY_VIEW        // nothing to show: the empty view
    }

    public interface OnEmptyRefreshListener {
        void onEmptyRefresh();
    }

    public OverlapLayout(Context context) {
        super(context);
    }

    public OverlapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Runs once the XML children exist, the first point where they can be looked up by index.
        initView();
    }

    private void initView() {
        int childCount = getChildCount();
        if (childCount > 1) {
            mEmptyView = (ViewGroup) getChildAt(1);
            // Only the empty view's first child gets the click handler; if the empty view has no
            // children, nothing in it is clickable.
            setEmptyViewClickListener();
        }
        if (childCount > 2) {
            mLoadingView = getChildAt(2);
        }
        setCurrState(NetState.NETWORK_LOADING);
    }

    private void setEmptyViewClickListener() {
        if (mEmptyView.getChildAt(0) != null) {
            mEmptyView.getChildAt(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap does nothing and the empty view stays visible.
                    if (mOnEmptyRefreshListener != null) {
                        mOnEmptyRefreshListener.onEmptyRefresh();
                        // Called after the listener, so the loading layer covers the empty view
                        // while the refresh runs.
                        setLoadingState();
                    }
                }
            });
        }
    }

    public void setCurrState(NetState netState) {
        switch (netState) {
            case NETWORK_LOADING:
                setLoadingState();
                break;
            case NETWORK_SUCCESS:
                setNetworkSuccess();
                break;
            case NETWORK_ERROR:
            // The error, failed and empty states share one display: the empty view shown and the
            // loading view hidden.
            case NETWORK_FAIL:
            case EMPTY_VIEW:
                setNetworkError();
                break;
        }
    }

    private void setLoadingState() {
        setLoadingViewVISIABLE();
        setEmptyViewGONE();
    }

    private void setNetworkSuccess() {
        setLoadingViewGONE();
        setEmptyViewGONE();
    }

    private void setNetworkError() {
        setEmptyViewVISIABLE();
        setLoadingViewGONE();
    }

    private void setLoadingViewGONE() {
        if (mLoadingView != null) {
            // Compares first, so setVisibility is only called when the value actually changes.
            if (View.GONE != mLoadingView.getVisibility()) {
                mLoadingView.setVisibility(GONE);
            }
        }
    }

    private void setLoadingViewVISIABLE() {
        if (mLoadingView != null) {
            if (View.VISIBLE != mLoadingView.getVisibility()) {
                mLoadingView.setVisibility(VISIBLE);
            }
        }
    }

    private void setEmptyViewGONE() {
        if (mEmptyView != null) {
            if (View.GONE != mEmptyView.getVisibility()) {
                mEmptyView.setVisibility(GONE);
            }
        }
    }

    private void setEmptyViewVISIABLE() {
        if (mEmptyView != null) {
            if (View.VISIBLE != mEmptyView.getVisibility()) {
                mEmptyView.setVisibility(VISIBLE);
            }
        }
    }

    public void setOnEmptyRefreshListener(OnEmptyRefreshListener onEmptyRefreshListener) {
        this.mOnEmptyRefreshListener = onEmptyRefreshListener;
    }

    public void setLoadingViewTransparent(boolean isTransparent) {
        if (mLoadingView != null) {
            mLoadingView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
