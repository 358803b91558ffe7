/*
 * A demo screen that reuses the shared title bar and loops a Lottie loading animation. init fills
 * the title views, shows the back control and starts the animation. The back control's click
 * reaches onClick through the matching view binding, which closes the screen.
 */
package com.belrifen.travel.ui.activity.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.belrifen.travel.R;
import com.belrifen.travel.base.BaseActivity;

public class DemoActivity extends BaseActivity {

    TextView titleTxt;
    LinearLayout backLayout;
    LinearLayout nextLayout;
    ImageView backImage;
    TextView nextText;
    ImageView nextImage;

    @Override
    protected void onResumeMethod() {

    }

    @Override
    protected void onPauseMethod() {

    }

    @Override
    protected void init() {
        titleTxt = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        nextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);
        // The shared title bar starts with its back control hidden, so both the layout and its
        // image must be made visible for the back button to appear.
        titleTxt.setText("Demo");
        backLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);
        // The animation is loaded from the named JSON asset, set to repeat, then started; without
        // loop(true) it would play once and stop.
        LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        animationView.setAnimation("loding.json");
        animationView.loop(true);
        animationView.playAnimation();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_demo;
    }

    @OnClick({R.id.include_title_back})
    public void onClick(View view) {
        // Only the back control is wired to this handler, so every other id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
        }
    }
}
