/*
 * Opens a bank-card payment page in a WebView by POSTing data from the launching intent to a URL
 * from the same intent. The activity closes itself when the page tries to navigate to a fixed
 * sentinel URL or to an empty one. init binds the title bar, configures the WebView, sends the
 * POST and then installs the client that watches navigation. The title back button also finishes
 * the activity.
 */
package com.belrifen.travel.ui.activity.account;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.travel.R;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.util.DebugLog;

/**
 * @description 一卡通
 */
public class AccountCmbRechargeActivity extends BaseActivity {

    TextView titleText;
    LinearLayout titleBackLayout;
    LinearLayout titleNextLayout;
    ImageView titleBackImage;
    TextView titleNextText;
    ImageView titleNextImage;

    WebView webView;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_account_cmb_recharge;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        titleBackLayout = (LinearLayout) findViewById(R.id.include_title_back);
        titleNextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        titleBackImage = (ImageView) findViewById(R.id.include_title_back_image);
        titleNextText = (TextView) findViewById(R.id.include_title_next_text);
        titleNextImage = (ImageView) findViewById(R.id.include_title_next_img);
        webView = (WebView) findViewById(R.id.one_card_wv);

        titleText.setText("银行卡支付");
        titleBackLayout.setVisibility(View.VISIBLE);
        titleBackImage.setVisibility(View.VISIBLE);

        // The target address comes from the "h5url" extra and the form payload from the "pageInfo"
        // extra. A missing extra yields null.
        String url = getIntent().getStringExtra("h5url");
        String pageInfo = getIntent().getStringExtra("pageInfo");

        WebSettings ws = webView.getSettings();
        // Zoom, wide viewport and overview mode let the page fit the screen width. JavaScript is
        // enabled for the payment page, and network images are allowed to load.
        ws.setSupportZoom(true);
        ws.setUseWideViewPort(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptEnabled(true);
        ws.setBlockNetworkImage(false);

        // The body is a form field named jsonRequestData with pageInfo appended as is. A null
        // pageInfo becomes the text "jsonRequestData=null", and the bytes use the platform default
        // charset.
        String postData = "jsonRequestData=" + pageInfo;
        webView.postUrl(url, postData.getBytes());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both page callbacks only log and do not change the flow.
                DebugLog.log("AccountCmbRechargeActivity.class", "加载本地HTML   结束");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                DebugLog.log("AccountCmbRechargeActivity.class", "加载本地HTML   开始");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The sentinel URL, an empty URL or a null hit-test result finishes the activity
                // and returns true so the WebView does not load it. Any other URL is left to the
                // default handling, which lets the WebView load it.
                WebView.HitTestResult result = view.getHitTestResult();
                if (!TextUtils.isEmpty(url) && result != null && !"http://cmbnprm/".equals(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // payment flow returned: close the page
                    finish();
                    return true;
                }

            }
        });
    }

    @Override
    protected void onResumeMethod() {

    }

    @Override
    protected void onPauseMethod() {

    }

    @OnClick({R.id.include_title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
        }
    }
}
