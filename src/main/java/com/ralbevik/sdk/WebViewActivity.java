/*
 * Shows a web page in a WebView, with the title and URL passed as intent extras by start(). The
 * WebView is created in code and added to a container from the layout. The activity forwards
 * pause, resume and destroy to it. A WebViewClient keeps http and https navigation in the WebView
 * and sends other schemes to external apps, and drives the progress bar together with a
 * WebChromeClient. Back first walks the WebView history and only closes the activity once no
 * earlier page is left.
 */
package com.ralbevik.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public class WebViewActivity extends FragmentActivity {
    private WebView mWebView;
    private ProgressBar mProgressBar;

    /**
     * Both values travel as the "title" and "url" extras, which onCreate reads back.
     */
    public static void start(Context ctx, String title, String url) {
        Intent starter = new Intent(ctx, WebViewActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("url", url);
        if (!(ctx instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages visited in the WebView before the activity itself is closed.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.k);
        // The toolbar button goes through onBackPressed, so it also walks the page history first.
        findViewById(R.id.l).setOnClickListener(v -> onBackPressed());
        mProgressBar = findViewById(R.id.R);
        mWebView = new WebView(this);
        FrameLayout flContainer = findViewById(R.id.p);
        flContainer.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        // JavaScript is on, the cache is bypassed so every load fetches fresh content, and the
        // wide viewport lets pages use their own viewport width.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        // The clients are fields built when the object is constructed, so they already exist
        // before onCreate sets them here.
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);
        ((TextView) findViewById(R.id.L)).setText(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
    }

    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // 页面加载完成
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Resets the bar for each new page, including pages reached through links inside the
            // WebView.
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时停止加载
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer Android versions call this overload and older ones the String overload; both
            // go through openOutside, so the rule is the same on every version.
            return openOutside(request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return openOutside(Uri.parse(url));
        }

        // Returning false lets this WebView load web pages itself, link taps and redirects alike,
        // so a redirect adds no entry of its own to the history. Other schemes go to the app
        // that handles them.
        private boolean openOutside(Uri uri) {
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                return false;
            }
            try {
                // If no app handles the scheme, the error is logged and true is still returned, so
                // the WebView does not try to load the link itself.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mProgressBar.setProgress(newProgress);
            // The bar is hidden once progress reaches 90, before onPageFinished, so it does not
            // linger on slow final resources.
            if (newProgress >= 90) mProgressBar.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources; the field is nulled after destroy() so the destroyed
        // instance is not used again.
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarding onPause pauses the WebView's work, such as media, while the activity is in
        // the background; onResume restarts it.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }
}
