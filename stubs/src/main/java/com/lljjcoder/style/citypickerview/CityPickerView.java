// Stand-in for the city picker library's CityPickerView (library not served): a small working
// replacement. A plain dialog with a province list and a city list from a small built-in table,
// opening on the configured province/city; OK hands the picks on, cancel calls onCancel.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.Arrays;

/**
 * Shows a dialog with two spinners: the provinces of a nine-row built-in table, and the cities of
 * the chosen province. It opens on the configured province and city, or on the first entry when a
 * name is not found. OK passes the picks with a null district, while cancelling or dismissing
 * calls onCancel. The library's own picker offers every province from its bundled area data, not
 * this short table.
 */
public class CityPickerView {

    /** Each row: the province, then its cities. */
    private static final String[][] AREAS = {
            {"北京市", "北京市"},
            {"天津市", "天津市"},
            {"上海市", "上海市"},
            {"重庆市", "重庆市"},
            {"河北省", "石家庄市", "唐山市", "保定市"},
            {"江苏省", "南京市", "苏州市", "无锡市"},
            {"浙江省", "杭州市", "宁波市", "温州市"},
            {"广东省", "广州市", "深圳市", "珠海市", "东莞市"},
            {"四川省", "成都市", "绵阳市", "宜宾市"},
    };

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        final Spinner provinceSpinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        final Spinner citySpinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        String[] provinces = new String[AREAS.length];
        int provinceIndex = 0;
        for (int i = 0; i < AREAS.length; i++) {
            provinces[i] = AREAS[i][0];
            if (provinces[i].equals(config.getDefaultProvinceName())) {
                provinceIndex = i;
            }
        }
        provinceSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, provinces));
        provinceSpinner.setSelection(provinceIndex);
        showCities(citySpinner, provinceIndex, config.getDefaultCityName());
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != (Integer) citySpinner.getTag()) {
                    showCities(citySpinner, position, null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        content.addView(provinceSpinner, half);
        content.addView(citySpinner, half);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(config.getTitle())
                .setView(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSelected(new ProvinceBean((String) provinceSpinner.getSelectedItem()),
                                    new CityBean((String) citySpinner.getSelectedItem()), null);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
        dialog.show();
        if (!TextUtils.isEmpty(config.getConfirmTextColor())) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(config.getConfirmTextColor()));
        }
        if (!TextUtils.isEmpty(config.getCancelTextColor())) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(config.getCancelTextColor()));
        }
    }

    /** Fills the city list with the cities of AREAS[provinceIndex], selecting city when it is one. */
    private void showCities(Spinner citySpinner, int provinceIndex, String city) {
        String[] cities = Arrays.copyOfRange(AREAS[provinceIndex], 1, AREAS[provinceIndex].length);
        citySpinner.setTag(provinceIndex);
        citySpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, cities));
        int cityIndex = Arrays.asList(cities).indexOf(city);
        citySpinner.setSelection(Math.max(cityIndex, 0));
    }
}
