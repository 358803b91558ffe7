/*
 * Shows the riding code agreement screen, whose content comes from the activity_riding_code_rules
 * layout. init finds the shared title bar views, sets the title, and shows the back button and its
 * arrow. The back click is wired by the companion _ViewBinding class and only finishes the
 * activity. The resume and pause hooks do nothing.
 */
package com.belrifen.travel.ui.activity.riding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.travel.R;
import com.belrifen.travel.base.BaseActivity;

/**
 * 乘车码协议界面
 */
public class RidingCodeRulesActivity extends BaseActivity {


    TextView titleText; //标题
    LinearLayout backButton;    //返回按钮
    LinearLayout nextButton;    //下一步按钮
    ImageView backImage;
    TextView nextText;
    ImageView nextImage;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_riding_code_rules;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        backButton = (LinearLayout) findViewById(R.id.include_title_back);
        nextButton = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);
        // Only the back side of the title bar is made visible; the next button, its text and its
        // image are left as the layout sets them.
        titleText.setText("乘车码协议");
        backButton.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.include_title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back: //返回
                finish();
                break;
        }
    }

    @Override
    protected void onResumeMethod() {

    }

    @Override
    protected void onPauseMethod() {

    }
}
