/*
 * Shows a fund's progress images through UrlGridAdapter, which only needs urlOf to pick each
 * image's address.
 */
package com.dorvevio.hysd.adapter;

import com.dorvevio.hysd.bean.FundDetailBean;

import java.util.List;

/**
 * The progress photos of a fund, as square thumbnails.
 */
public class PhotoGridAdapter extends UrlGridAdapter<FundDetailBean.ProgressEntity.ImageEntity> {

    public PhotoGridAdapter(List<FundDetailBean.ProgressEntity.ImageEntity> images) {
        super(images);
    }

    @Override
    protected String urlOf(FundDetailBean.ProgressEntity.ImageEntity image) {
        return image.url;
    }
}
