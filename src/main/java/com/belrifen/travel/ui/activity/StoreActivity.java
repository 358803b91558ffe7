/*
 * Shows a web page in a WebView and keeps a loading dialog up while a page loads. init picks the
 * address from the "url" extra or a fixed default and passes it to loadPage. When the network is
 * available, loadPage configures the settings, starts a load and installs a client that shows the
 * dialog on page start and dismisses it on finish. The back key walks the web history before
 * leaving.
 */
package com.belrifen.travel.ui.activity;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.belrifen.travel.R;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.network.NetworkUtils;
import com.belrifen.travel.util.ToastUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class StoreActivity extends BaseActivity {

    /**
     * Set in init; loadPage and onKeyDown dereference it, so both rely on init having run.
     */
    WebView webView;

    private void loadPage(String url) {
        // When offline only a toast appears; nothing is loaded and the dialog is never shown.
        if (NetworkUtils.isNetworkAvailable()) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBlockNetworkImage(false);
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                //这方法在页面加载完成之后调用
                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    mLoadingDialog.dismiss();
                }
                //这方法在页面开始加载时调用
                @Override
                public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                    super.onPageStarted(webView, url, favicon);
                    mLoadingDialog.show();
                }
            });
        }else {
            ToastUtil.show("网络异常");
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_store;
    }

    @Override
    protected void init() {
        webView = (WebView) findViewById(R.id.store_wv);
        // Only a missing extra selects the default; an empty string still goes to the else branch.
        if (getIntent().getStringExtra("url") == null) {
            loadPage("http://www.duiba.com.cn/autoLogin/autologin?");
        } else {
            loadPage(getIntent().getStringExtra("url"));
        }
    }
    @Override
    protected void onPauseMethod() {
    }
    @Override
    protected void onResumeMethod() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With web history, back goes one page back and is consumed; otherwise the default
        // handling applies.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
