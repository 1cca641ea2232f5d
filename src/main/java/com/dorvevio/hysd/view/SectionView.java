/*
 * Section header that inflates layout_section into itself and exposes setters for its leading flag
 * image, title and trailing count. Each setter writes to the child view found in initView and does
 * nothing if the layout lacks that id. setSectionType picks a fixed title for each enum value. For
 * the topic and news types it also sets the hot-flag icon, while the two comment types keep
 * whatever image the layout gives.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevio.hysd.R;

/**
 * 配置区域信息的View
 */
public class SectionView extends FrameLayout {

    /**
     * Selects a preset title, and for some values an icon, through setSectionType.
     */
    public enum SectionType {
        WONDER_TOPIC,       // 精彩话题
        WONDER_NEWS,        // 相关新闻
        AWESOME_COMMENT,    // 热评
        NEWEST_COMMENT      // 最新评论
    }

    /**
     * 标题之前
     */
    private ImageView mIvFlag;
    /**
     * 标题
     */
    private TextView mTvTitle;

    /**
     * 标题之后
     */
    private TextView mTvCount;

    public SectionView(Context context) {
        this(context, null);
    }

    public SectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the layout's views as children of this FrameLayout, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_section, this);
        mIvFlag = (ImageView) findViewById(R.id.iv_flag);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvCount = (TextView) findViewById(R.id.tv_count);
    }

    public void setTitleTxt(String titleTxt) {
        if (mTvTitle != null) {
            mTvTitle.setText(titleTxt);
        }
    }

    /**
     * Both count overloads also force the count view VISIBLE, overriding any visibility the layout
     * set.
     */
    public void setCount(String count) {
        if (mTvCount != null) {
            mTvCount.setText(count);
            mTvCount.setVisibility(VISIBLE);
        }
    }

    public void setCount(int count) {
        if (mTvCount != null) {
            mTvCount.setText(String.valueOf(count));
            mTvCount.setVisibility(VISIBLE);
        }
    }

    public void setIvFlagResource(int resId) {
        if (mIvFlag != null) {
            mIvFlag.setImageResource(resId);
        }
    }

    public void setSectionType(SectionType sectionType) {
        switch (sectionType) {
            case WONDER_TOPIC:
                setTitleTxt("精彩话题");
                setIvFlagResource(R.drawable.icon_hot_flag);
                break;
            case WONDER_NEWS:
                setTitleTxt("相关新闻");
                setIvFlagResource(R.drawable.icon_hot_flag);
                break;
            case AWESOME_COMMENT:
                setTitleTxt("热门评论");
                break;
            case NEWEST_COMMENT:
                setTitleTxt("最新评论");
                break;
            default:
                break;
        }
    }


}
