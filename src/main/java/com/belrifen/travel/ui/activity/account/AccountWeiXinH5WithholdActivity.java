package com.belrifen.travel.ui.activity.account;

import android.content.ActivityNotFoundException;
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

public class AccountWeiXinH5WithholdActivity extends BaseActivity {

    TextView titleText;
    LinearLayout backLayout;
    LinearLayout nextLayout;
    ImageView backImage;
    TextView nextText;
    ImageView nextImage;
    WebView webView;

    /**
     * Page address taken from the "h5url" extra in init(); it is null when the starting intent did
     * not supply that extra.
     */
    private String h5Url;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_account_weixinh5_recharge;
    }

    @Override
    protected void init() {
        //初始化控件
        titleText = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        nextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);
        webView = (WebView) findViewById(R.id.weixin_h5_wv);
        titleText.setText("微信支付");
        backLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);
        // Must be read before setupWebView(), which passes this value straight to loadUrl.
        h5Url = getIntent().getStringExtra("h5url");
        setupWebView();
    }

    private void setupWebView() {
        // With no network nothing is loaded; only a toast is shown and the WebView stays empty.
        if (NetworkUtils.isNetworkAvailable()) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(true);//支持缩放
            webSettings.setUseWideViewPort(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBlockNetworkImage(false);

            // These headers go only with this one loadUrl request, not with the later navigations
            // the page starts itself.
            Map<String, String> map = new HashMap<>();
            map.put("Referer", "http://paygate.example:443/gateway/wxsign/sign.html");
            webView.loadUrl(h5Url, map);

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs after every finished page, redirects included, so the dialog is hidden
                    // once the first page completes.
                    mLoadingDialog.dismiss();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("weixin://")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtil.show("手机未安装微信，无法进行微信支付！");
                        }
                        // Reached both after a successful hand-off and after the toast, so this
                        // screen closes in either case; returning true stops the WebView from
                        // loading the link.
                        finish();
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        } else {
            ToastUtil.show("网络异常");
        }
    }


    /**
     * The click listener for this method is attached by
     * AccountWeiXinH5WithholdActivity_ViewBinding.
     */
    @OnClick({R.id.include_title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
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
        // A back press first goes back a page inside the WebView; only when it has no history does
        // the default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
