/*
 * Static helpers that forward set-up and HTML loading of a WebView to WebViewManager.
 */
package com.dorvevio.hysd.web;

import android.webkit.WebView;

import com.dorvevio.hysd.controler.WebViewManager;

/**
 * The fund screens' names for WebViewManager's set-up and HTML loading.
 */
public class WebViewUtil {

    public static void init(WebView webView) {
        WebViewManager.initWebView(webView);
    }

    /**
     * loadHtml and loadData make the same call; both names exist for callers.
     */
    public static void loadHtml(WebView webView, String html) {
        WebViewManager.loadData(webView, html);
    }

    public static void loadData(WebView webView, String html) {
        WebViewManager.loadData(webView, html);
    }
}
