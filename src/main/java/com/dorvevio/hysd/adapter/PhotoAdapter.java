/*
 * Shows a fund order's progress images through UrlGridAdapter, which only needs urlOf to pick each
 * image's address.
 */
package com.dorvevio.hysd.adapter;

import com.dorvevio.hysd.bean.FundOrderDetailBean;

import java.util.List;

/**
 * The progress photos of an order, as square thumbnails.
 */
public class PhotoAdapter extends UrlGridAdapter<FundOrderDetailBean.ProgressEntity.ImageEntity> {

    public PhotoAdapter(List<FundOrderDetailBean.ProgressEntity.ImageEntity> images) {
        super(images);
    }

    @Override
    protected String urlOf(FundOrderDetailBean.ProgressEntity.ImageEntity image) {
        return image.url;
    }
}
