/*
 * Shows a swipeable first-run guide of four pages: three full-screen images and an inflated
 * closing layout that holds a login button. onCreate builds the pages and then the row of
 * indicator dots, one per page. The page-change listener fills the dot of the current page, and on
 * the last page it hides all the dots and shows the button. Pressing the button stores
 * JUDGE_IS_FIRST_LOGIN as false in PrefsHelper, opens UserLoginActivity and closes the guide.
 */
package com.belrifen.travel.ui.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrifen.travel.R;
import com.belrifen.travel.adapter.GuidePagerAdapter;
import com.belrifen.travel.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * [引导页]
 */
public class UserGuideActivity extends Activity {

    private ViewPager viewPager;    //viewpager容器
    private GuidePagerAdapter pagerAdapter;   //自定义的适配器
    private List<View> pageViews;    //生成图片数组
    /**
     * Holds one dot per entry of pageViews, matched by index; initIndicators creates them.
     */
    private ImageView[] dotViews;   //小点图片数组
    private Button loginButton; //登录按钮
    private RelativeLayout indicatorLayout = null;  //引导页指示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        initViews();
        // Must run after initViews, because it sizes dotViews from pageViews and adds the dots to
        // indicatorLayout, both of which initViews sets.
        initIndicators();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        indicatorLayout = (RelativeLayout) findViewById(R.id.activity_guide_layout);
        pageViews = new ArrayList<>();
        ImageView imageView1 = new ImageView(this);
        // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView1.setImageResource(R.drawable.img_guide01);
        pageViews.add(imageView1);

        ImageView imageView2 = new ImageView(this);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView2.setImageResource(R.drawable.img_guide02);
        pageViews.add(imageView2);

        ImageView imageView3 = new ImageView(this);
        imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView3.setImageResource(R.drawable.img_guide03);
        pageViews.add(imageView3);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The end page is inflated with no parent and added as the last entry, and the code below
        // relies on it staying last.
        pageViews.add(inflater.inflate(R.layout.activity_user_guide_pager_end, null));

        // Found in the last page rather than in the activity layout, because the button exists
        // only in the inflated end view.
        loginButton = (Button) pageViews.get(pageViews.size() - 1).findViewById(R.id.guide_login_btn);
        pagerAdapter = new GuidePagerAdapter(this, pageViews);
        viewPager = (ViewPager) findViewById(R.id.activity_guide_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example with 4 pages: selecting position 2 fills dot 2 and empties dots 0, 1 and
                // 3.
                for (int i = 0; i < pageViews.size(); i++) {
                    if (position == i) {
                        dotViews[i].setImageResource(R.drawable.shape_guide_bottom_point_full);
                    } else {
                        dotViews[i].setImageResource(R.drawable.shape_guide_bottom_point_empty);
                    }
                }

                // position equals size-1 (3 of 4) only on the end page, where the dots go away and
                // the button shows. Swiping back to an earlier page reverses both.
                if (position == pageViews.size() - 1) {
                    for (int i = 0; i < pageViews.size(); i++) {
                        dotViews[i].setVisibility(View.GONE);
                        loginButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    for (int i = 0; i < pageViews.size(); i++) {
                        dotViews[i].setVisibility(View.VISIBLE);
                        loginButton.setVisibility(View.GONE);
                    }
                }
            }

        });

        //最后一个页面的按钮，绑定登录事件
        pageViews.get(pageViews.size() - 1).findViewById(R.id.guide_login_btn).setOnClickListener(new View.OnClickListener() {
            // Starting login and then finishing the guide removes it from the back stack, so Back
            // on the login screen does not return here.
            @Override
            public void onClick(View v) {
                PrefsHelper.put("JUDGE_IS_FIRST_LOGIN", Boolean.FALSE);//是否首次登录：否
                startActivity(new Intent(UserGuideActivity.this, UserLoginActivity.class));
                UserGuideActivity.this.finish();
            }
        });
    }

    private void initIndicators() {
        dotViews = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            dotViews[i] = new ImageView(this);
            // Dot 0 starts filled because the pager opens on the first page, and onPageSelected
            // does not fire for that initial page.
            if (i == 0) {
                dotViews[i].setImageResource(R.drawable.shape_guide_bottom_point_full);
            } else {
                dotViews[i].setImageResource(R.drawable.shape_guide_bottom_point_empty);
            }
            dotViews[i].setScaleType(ImageView.ScaleType.FIT_XY);

            //获取屏幕宽高
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;

            // 定义底部标签图片大小和位置
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Places the dots 17/20 of the way down the screen; a height of 1920 gives a topMargin
            // of 1632.
            layoutParams.topMargin = (screenHeight * 17) / 20;
            // Spaces the dots width/20 apart, starting size/2 steps left of the center. With a
            // width of 1080 and 4 pages (size/2 = 2), the left margins are 432, 486, 540 and 594.
            layoutParams.leftMargin = (screenWidth / 2) + (screenWidth * (i - pageViews.size() / 2)) / 20;
            indicatorLayout.addView(dotViews[i], layoutParams);
        }
    }

}
