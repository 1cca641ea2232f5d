/*
 * Prepares a WebView once (script on, UTF-8 text, no zoom, transparent background), then wraps a
 * server HTML fragment in a fixed page shell and loads it; initWebViewAndLoad runs both steps in
 * that order.
 */
package com.dorvevio.hysd.controler;

import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Sets up the WebViews that show HTML from the server (news and topic bodies, videos) and loads
 * an HTML fragment into them, with images kept within the screen width.
 */
public class WebViewManager {

    /**
     * The viewport tag fits the page to the device width, and the style scales any wider image
     * down to 100% of it while height auto keeps its proportions.
     */
    private static final String HTML_HEAD = "<html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>img{max-width:100%;height:auto;}</style></head><body>";
    private static final String HTML_END = "</body></html>";

    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // video pages play through script
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(false);
        // Transparent, so the screen's own background shows behind the loaded page.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    public static void loadData(WebView webView, String html) {
        // The fragment goes between HTML_HEAD and HTML_END as is, so it must be body content and
        // not a whole page.
        webView.loadDataWithBaseURL(null, HTML_HEAD + html + HTML_END, "text/html", "utf-8", null);
    }

    public static void initWebViewAndLoad(WebView webView, String html) {
        initWebView(webView);
        loadData(webView, html);
    }
}
