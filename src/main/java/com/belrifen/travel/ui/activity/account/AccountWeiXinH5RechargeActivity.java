/*
 * Opens the "h5url" intent extra in an X5 WebView and hands WeChat pay links to the WeChat app.
 * init reads the URL and calls loadH5Page once; the resume hook is empty, so the page is not
 * reloaded on return. Without a network there is only a toast and the page stays blank. The back
 * key walks the web history before it leaves the screen.
 */
package com.belrifen.travel.ui.activity.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.travel.R;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.network.NetworkUtils;
import com.belrifen.travel.util.ToastUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class AccountWeiXinH5RechargeActivity extends BaseActivity {
    TextView titleText;
    LinearLayout titleBackLayout;
    LinearLayout titleNextLayout;
    ImageView titleBackImage;
    TextView titleNextText;
    ImageView titleNextImage;

    WebView webView;


    private String h5Url;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_account_weixinh5_recharge;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        titleBackLayout = (LinearLayout) findViewById(R.id.include_title_back);
        titleNextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        titleBackImage = (ImageView) findViewById(R.id.include_title_back_image);
        titleNextText = (TextView) findViewById(R.id.include_title_next_text);
        titleNextImage = (ImageView) findViewById(R.id.include_title_next_img);
        webView = (WebView) findViewById(R.id.weixin_h5_wv);
        titleText.setText("微信支付");
        titleBackLayout.setVisibility(View.VISIBLE);
        titleBackImage.setVisibility(View.VISIBLE);

        // Is null if the caller left the "h5url" extra out.
        h5Url = getIntent().getStringExtra("h5url");

        loadH5Page();
    }

    @Override
    protected void onPauseMethod() {
    }

    @Override
    protected void onResumeMethod() {
    }

    @OnClick({R.id.include_title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
        }
    }

    /**
     * Turns on zoom, wide viewport, single-column layout, JavaScript and network images, then
     * loads the page with a Referer header, which goes only with that first request.
     */
    private void loadH5Page() {
        if (NetworkUtils.isNetworkAvailable()) {
            WebSettings settings = webView.getSettings();
            settings.setSupportZoom(true);
            settings.setUseWideViewPort(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            settings.setBlockNetworkImage(false);

            Map<String, String> extraHeaders = new HashMap<String,String>();
            extraHeaders.put("Referer", "http://www.merchant.example");
            webView.loadUrl(h5Url, extraHeaders);
            // 拦截微信支付链接并交给微信处理
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs after every finished page load, redirects included, and dismisses the
                    // shared loading dialog.
                    mLoadingDialog.dismiss();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("weixin://wap/pay?")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        AccountWeiXinH5RechargeActivity.this.startActivity(intent);
                        finish();
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view,url);
                }
            });
        } else {
            ToastUtil.show("网络异常");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history, and the activity only handles it once
        // there is no page left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
