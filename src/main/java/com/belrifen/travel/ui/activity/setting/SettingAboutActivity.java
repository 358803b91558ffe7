/*
 * Shows an about screen with the app name from resources and the installed version name. The title
 * bar's back control is made visible, and its click, routed through the generated binding,
 * finishes the activity. No work is done on resume or pause.
 */
package com.belrifen.travel.ui.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.travel.R;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.util.AppUtils;

/**
 * 关于我们
 */
public class SettingAboutActivity extends BaseActivity {

    TextView titleText;
    LinearLayout backLayout;
    ImageView backImage;
    TextView nameText;
    TextView versionText;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_setting_about;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nameText = (TextView) findViewById(R.id.setting_about_name_tv);
        versionText = (TextView) findViewById(R.id.setting_about_version_tv);

        titleText.setText("关于我们");
        backLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);
        // The resource id overload lets TextView resolve the string itself.
        nameText.setText(R.string.app_name);
        // getVersionName returns "" when the package lookup fails, and then only the label prefix
        // is shown.
        versionText.setText("版本号：" + AppUtils.getVersionName(this));
    }

    @Override
    protected void onResumeMethod() {

    }

    @Override
    protected void onPauseMethod() {

    }

    /**
     * The back control is the only bound view, so the switch has one case.
     */
    @OnClick({R.id.include_title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
        }
    }
}
