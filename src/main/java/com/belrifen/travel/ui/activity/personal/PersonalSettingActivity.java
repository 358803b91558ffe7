/*
 * Shows the logged-in user's profile, read from PrefsHelper. init looks up the title bar and
 * profile text views once, then onResumeMethod refills the texts on every resume, so values saved
 * elsewhere appear on return. onResumeMethod uses the views set in init, so init must have run
 * first. The back control's click, delivered through the generated binding, finishes the activity.
 */
package com.belrifen.travel.ui.activity.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.travel.R;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.util.PrefsHelper;

/**
 * 个人信息
 */
public class PersonalSettingActivity extends BaseActivity {

    TextView titleText;
    LinearLayout backLayout;
    ImageView backImage;
    TextView nicknameText;
    TextView phoneText;
    TextView realNameText;
    TextView signText;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_personal_setting;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nicknameText = (TextView) findViewById(R.id.personal_setting_nickname_tv);
        phoneText = (TextView) findViewById(R.id.personal_setting_phone_tv);
        realNameText = (TextView) findViewById(R.id.personal_setting_real_name_tv);
        signText = (TextView) findViewById(R.id.personal_setting_sign_tv);

        titleText.setText("个人信息");
        backLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResumeMethod() {
        // PrefsHelper.get returns an Object, so the cast assumes the key was stored as a String; a
        // missing key yields the "" default, which leaves the row blank.
        nicknameText.setText((String) PrefsHelper.get("LOGIN_USER_NICKNAME", ""));
        phoneText.setText((String) PrefsHelper.get("LOGIN_USER_PHONE", ""));
        // The stored value must equal the string "1" to count as verified. A missing key falls
        // back to "0", and any other value, such as an Integer 1, shows 未实名.
        if ("1".equals(PrefsHelper.get("LOGIN_IS_REAL_NAME", "0"))) {
            // The real name is appended after a space; if it was never stored, the text is just
            // the label and the space.
            realNameText.setText("已实名 " + PrefsHelper.get("LOGIN_REAL_NAME", ""));
        } else {
            realNameText.setText("未实名");
        }
        signText.setText((String) PrefsHelper.get("LOGIN_USER_PERSONAL_SIGN", ""));
    }

    @Override
    protected void onPauseMethod() {

    }

    /**
     * Only the back control is wired here, so the switch has a single case.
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
