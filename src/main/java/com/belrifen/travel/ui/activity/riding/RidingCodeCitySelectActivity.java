/*
 * Shows a two-level list of cities and the riding code types each city offers, and returns the
 * tapped type to the calling screen as a result. init finds the shared title bar views, sets the
 * title and shows the back arrow, then setupCityList fills the ExpandableListView from two
 * parallel arrays. A child tap puts the chosen type string in an Intent, sets RESULT_OK and
 * finishes. The back button finishes without setting a result, so the caller receives the
 * platform's default canceled result.
 */
package com.belrifen.travel.ui.activity.riding;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.travel.R;
import com.belrifen.travel.adapter.RidingCodeListAdapter;
import com.belrifen.travel.base.BaseActivity;

/**
 * 乘车码城市选择
 */
public class RidingCodeCitySelectActivity extends BaseActivity {

    TextView titleText; //标题
    LinearLayout backButton;    //返回按钮
    LinearLayout nextButton;    //下一步按钮
    ImageView backImage;
    TextView nextText;
    ImageView nextImage;

    ExpandableListView cityListView;    //城市列表


    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_riding_code_city_select;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        backButton = (LinearLayout) findViewById(R.id.include_title_back);
        nextButton = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);
        cityListView = (ExpandableListView) findViewById(R.id.riding_code_city_expandableListView);
        titleText.setText("切换城市");
        backButton.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);

        setupCityList();
    }

    /**
     * 设置城市列表
     */
    private void setupCityList() {

        // The arrays are parallel: type[i] holds the entries shown under city[i], so both must
        // keep the same length and order.
        final String[] city = {"北京", "广州", "深圳"};
        final String[][] type = {{"北京市政一卡通"}, {"羊城通乘车码", "广州地铁乘车码"}, {"深圳通乘车码"}};

        cityListView.setAdapter(new RidingCodeListAdapter(city, type));
        cityListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                Intent intent = new Intent();
                // The entry is looked up by position. For example, groupPosition 1 and
                // childPosition 1 give type[1][1], the second entry under the second city.
                intent.putExtra("RIDING_CODE_TYPE", type[groupPosition][childPosition]);
                setResult(RESULT_OK, intent);
                finish();
                return false;
            }
        });
    }

    /**
     * The companion _ViewBinding class serves this annotation and attaches a debounced listener to
     * the back view only.
     */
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
