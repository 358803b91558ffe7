/*
 * Hosts a three-tab screen whose FrameLayout shows one fragment at a time. init looks up the
 * views, highlights the serve tab and shows its fragment. Each tab click restyles the tabs through
 * selectTab and swaps in a new fragment via changeFragment, passing the tab's label as "title".
 * MainActivity_ViewBinding routes the tab clicks to onClick, and the back key must be pressed
 * twice within two seconds to finish.
 */
package com.belrifen.travel.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.travel.R;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.ui.fargment.main.HomePageFragment;
import com.belrifen.travel.ui.fargment.main.MinePageFragment01;
import com.belrifen.travel.ui.fargment.main.ServePageFragment01;
import com.belrifen.travel.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    ImageView serveIcon;
    TextView serveText;
    ImageView homeIcon;
    TextView homeText;
    ImageView mineIcon;
    TextView mineText;
    FrameLayout container;
    LinearLayout serveLayout;
    LinearLayout homeLayout;
    LinearLayout mineLayout;
    LinearLayout tabLayout;

    /**
     * One Bundle is refilled for every tab switch; onClick clears it first so only the current
     * title is in it.
     */
    private Bundle args = new Bundle();
    /**
     * Starting at 0 makes the first back press always show the hint, since the elapsed time far
     * exceeds 2000 ms.
     */
    private long lastBackPressTime = 0;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_main;
    }
    @Override
    protected void init() {
        container = (FrameLayout) findViewById(R.id.main_container_frame);
        homeIcon = (ImageView) findViewById(R.id.main_home_img);
        homeText = (TextView) findViewById(R.id.main_home_txt);
        homeLayout = (LinearLayout) findViewById(R.id.main_home_lay);
        serveIcon = (ImageView) findViewById(R.id.main_serve_img);
        serveText = (TextView) findViewById(R.id.main_serve_txt);
        serveLayout = (LinearLayout) findViewById(R.id.main_serve_lay);
        mineIcon = (ImageView) findViewById(R.id.main_mine_img);
        mineText = (TextView) findViewById(R.id.main_mine_txt);
        mineLayout = (LinearLayout) findViewById(R.id.main_mine_lay);
        tabLayout = (LinearLayout) findViewById(R.id.main_tab_layout);
        // Index 1 is the serve tab, matching the home, serve, mine order that selectTab builds its
        // lists in.
        selectTab(1);
        args.putString("title", serveText.getText().toString());
        changeFragment(R.id.main_container_frame, new ServePageFragment01(), args);
    }

    @OnClick({R.id.main_home_lay, R.id.main_serve_lay, R.id.main_mine_lay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_home_lay:
                selectTab(0);
                args.clear();
                args.putString("title", homeText.getText().toString());
                changeFragment(R.id.main_container_frame, new HomePageFragment(), args);
                break;
            case R.id.main_serve_lay:
                selectTab(1);
                args.clear();
                args.putString("title", serveText.getText().toString());
                changeFragment(R.id.main_container_frame, new ServePageFragment01(), args);
                break;
            case R.id.main_mine_lay:
                selectTab(2);
                args.clear();
                args.putString("title", mineText.getText().toString());
                changeFragment(R.id.main_container_frame, new MinePageFragment01(), args);
                break;
        }
    }

    /**
     * Positions 0 to 2 map to home, serve and mine in the parallel lists and arrays below. For
     * example, selectTab(2) gives the mine tab theme_blue text and img_mine_select while the
     * others go gray with their normal icons. An index outside 0 to 2 leaves every tab idle.
     */
    public void selectTab(int index) {
        List<TextView> texts = new ArrayList<>();
        texts.add(homeText);
        texts.add(serveText);
        texts.add(mineText);
        List<ImageView> icons = new ArrayList<>();
        icons.add(homeIcon);
        icons.add(serveIcon);
        icons.add(mineIcon);
        int[] idle = {R.drawable.img_home_normal,
                R.drawable.img_service_normal,
                R.drawable.img_mine_normal};
        int[] active = {R.drawable.img_home_select,
                R.drawable.img_service_select,
                R.drawable.img_mine_select};
        for (int i = 0; i < texts.size(); i++) {
            if (i == index) {
                texts.get(i).setTextColor(getResources().getColor(R.color.theme_blue));
                icons.get(i).setImageResource(active[i]);
            } else {
                texts.get(i).setTextColor(Color.GRAY);
                icons.get(i).setImageResource(idle[i]);
            }
        }
    }

    @Override
    protected void onPauseMethod() {
    }
    @Override
    protected void onResumeMethod() {
    }
    //按两下退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Traced: with lastBackPressTime at 0, a press at 10000 ms shows the toast and stores 10000. A
            // press at 11500 (1500 ms later) then finishes, while one at 12500 (2500 ms later)
            // shows the toast again.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtil.show("再按一次退出应用");
                lastBackPressTime = System.currentTimeMillis();
            }else {
                finish();
            }
            // Returning true consumes the back press so the default handling does not also close
            // the activity.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
