/*
 * Shows a generic result page whose title, message and outcome come from the "title", "content"
 * and "flag" intent extras. init() binds the views, copies the extras into fields, and shows the
 * success or failure image based on flag. The back view and the result button both just close the
 * page.
 */
package com.belrifen.travel.ui.activity.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.travel.R;
import com.belrifen.travel.base.BaseActivity;

public class CommonResultActivity extends BaseActivity {

    TextView titleText;
    LinearLayout backLayout;
    LinearLayout nextLayout;
    ImageView backImage;
    TextView nextText;
    ImageView nextImage;
    ImageView resultImage;
    TextView contentText;

    /**
     * Replaced in init() by the "title" extra, so this default is never what the screen shows.
     */
    private String pageTitle = "默认标题";
    private String flag = "0";  // 0 失败  1 成功
    /**
     * Also replaced in init(), here by the "content" extra.
     */
    private String content = "默认内容";

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_common_result;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        nextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);
        resultImage = (ImageView) findViewById(R.id.common_result_iv);
        contentText = (TextView) findViewById(R.id.common_result_tv);

        pageTitle = getIntent().getStringExtra("title");
        flag = getIntent().getStringExtra("flag");
        content = getIntent().getStringExtra("content");

        titleText.setText(pageTitle);
        backLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);

        contentText.setText(content);
        // Only "0" and "1" change the image; any other flag value leaves the image from the layout
        // in place.
        switch (flag) {
            case "0":
                resultImage.setImageDrawable(getResources().getDrawable(R.drawable.img_result_fail));
                break;
            case "1":
                resultImage.setImageDrawable(getResources().getDrawable(R.drawable.img_result_success));
                break;
        }
    }


    /**
     * The two ids share this handler, and both simply finish the activity.
     */
    @OnClick({R.id.include_title_back, R.id.common_result_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.common_result_btn:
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
}
