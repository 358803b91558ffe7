/*
 * Screen titled "免密签约" whose result image and texts are bound in init and left exactly as the
 * layout defines them. Both the back and next title areas are made visible, but only the back area
 * has a click handler, and it just finishes the activity. The resume and pause hooks are empty, so
 * nothing on this screen reloads or changes after it has been created. resultStatus starts at "0".
 */
package com.belrifen.travel.ui.activity.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.travel.R;
import com.belrifen.travel.base.BaseActivity;

public class AccountWXH5WithholdResultActivity extends BaseActivity {
    TextView titleText;
    LinearLayout titleBackLayout;
    LinearLayout titleNextLayout;
    ImageView titleBackImage;
    TextView titleNextText;
    ImageView titleNextImage;

    ImageView resultImage;
    TextView channelText;
    TextView resultText;

    private String resultStatus = "0";

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_wxh5_withhold_resutl;
    }

    /**
     * Unlike the other account screens, this one also makes the next title area visible.
     */
    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        titleBackLayout = (LinearLayout) findViewById(R.id.include_title_back);
        titleNextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        titleBackImage = (ImageView) findViewById(R.id.include_title_back_image);
        titleNextText = (TextView) findViewById(R.id.include_title_next_text);
        titleNextImage = (ImageView) findViewById(R.id.include_title_next_img);
        resultImage = (ImageView) findViewById(R.id.withhold_result_img);
        channelText = (TextView) findViewById(R.id.withhold_result_channel_txt);
        resultText = (TextView) findViewById(R.id.withhold_result_txt);
        titleText.setText("免密签约");
        titleBackLayout.setVisibility(View.VISIBLE);
        titleNextLayout.setVisibility(View.VISIBLE);
        titleBackImage.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onPauseMethod() {
    }

    @Override
    protected void onResumeMethod() {
    }

    /**
     * Only the back id is bound, so a tap on the next area does nothing.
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
