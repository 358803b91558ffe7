/*
 * Binds eight clickable views in ServePageFragment's root view to the fragment's single onClick,
 * each through its own debouncing listener. Besides the ids also bound for ServePageFragment01, it
 * binds a riding mode tab and two extra buttons. onClick receives the clicked view and must switch
 * on its id. The views are kept so unbind can detach them. unbind is valid once.
 */
package com.belrifen.travel.ui.fargment.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class ServePageFragment_ViewBinding implements Unbinder {
    private ServePageFragment target;

    /**
     * One field per bound view, each kept only so unbind can clear it.
     */
    private View viewTitleNext;
    private View viewPayModeTab;
    private View viewRidingModeTab;
    private View viewQrCode;
    private View viewCity;
    private View viewButton1;
    private View viewButton2;
    private View viewOpen;

    /**
     * source is searched for each id in turn; if any id is missing, findRequiredView throws and
     * binding stops there.
     */
    public ServePageFragment_ViewBinding(final ServePageFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.include_title_next, "method 'onClick'");
        viewTitleNext = view;
        // The debounced listener forwards one click of a quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The pay mode tab shares the handler with the riding mode tab below, so onClick must tell
        // them apart by id.
        view = Utils.findRequiredView(source, R.id.riding_code_pay_mode_tab_ll, "method 'onClick'");
        viewPayModeTab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The riding mode tab is bound only here, not in the ServePageFragment01 binding.
        view = Utils.findRequiredView(source, R.id.riding_code_riding_mode_tab_ll, "method 'onClick'");
        viewRidingModeTab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The code image is clickable and routed to onClick.
        view = Utils.findRequiredView(source, R.id.riding_code_img, "method 'onClick'");
        viewQrCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The city row is bound the same way.
        view = Utils.findRequiredView(source, R.id.riding_code_city_ll, "method 'onClick'");
        viewCity = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The first extra button is bound the same way.
        view = Utils.findRequiredView(source, R.id.riding_code_btn1, "method 'onClick'");
        viewButton1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The second extra button is bound the same way.
        view = Utils.findRequiredView(source, R.id.riding_code_btn2, "method 'onClick'");
        viewButton2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The open button is bound last.
        view = Utils.findRequiredView(source, R.id.riding_code_open_btn, "method 'onClick'");
        viewOpen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    /**
     * After this runs, no bound view forwards clicks to the fragment, and the fields no longer
     * keep the views reachable.
     */
    @Override
    public void unbind() {
        ServePageFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the views means any repeat call throws at the null check.
        this.target = null;

        viewTitleNext.setOnClickListener(null);
        viewTitleNext = null;
        viewPayModeTab.setOnClickListener(null);
        viewPayModeTab = null;
        viewRidingModeTab.setOnClickListener(null);
        viewRidingModeTab = null;
        viewQrCode.setOnClickListener(null);
        viewQrCode = null;
        viewCity.setOnClickListener(null);
        viewCity = null;
        viewButton1.setOnClickListener(null);
        viewButton1 = null;
        viewButton2.setOnClickListener(null);
        viewButton2 = null;
        viewOpen.setOnClickListener(null);
        viewOpen = null;
    }
}
