/*
 * Binds five clickable views in ServePageFragment01's root view to the fragment's single onClick,
 * each through its own debouncing listener. The clicked view is passed on, so onClick must tell
 * them apart by id. The views are stored so unbind can detach every listener and drop every
 * reference. unbind is valid once; a repeat call throws because target was cleared.
 */
package com.belrifen.travel.ui.fargment.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class ServePageFragment01_ViewBinding implements Unbinder {
    private ServePageFragment01 target;

    private View viewCity;
    private View viewPayModeTab;
    private View viewOpen;
    private View viewQrCode;
    private View viewTitleNext;

    /**
     * source is the root view searched for each id; a missing one makes findRequiredView throw, so
     * the layout must hold all five.
     */
    public ServePageFragment01_ViewBinding(final ServePageFragment01 target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.riding_code_city_ll, "method 'onClick'");
        viewCity = view;
        // The debouncing listener passes one click of a quick double tap to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The pay mode tab is bound the same way as the city row.
        view = Utils.findRequiredView(source, R.id.riding_code_pay_mode_tab_ll, "method 'onClick'");
        viewPayModeTab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The open button uses the same pattern.
        view = Utils.findRequiredView(source, R.id.riding_code_open_btn, "method 'onClick'");
        viewOpen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The code image is itself clickable and routed to onClick.
        view = Utils.findRequiredView(source, R.id.riding_code_img, "method 'onClick'");
        viewQrCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The title bar's next control is bound last.
        view = Utils.findRequiredView(source, R.id.include_title_next, "method 'onClick'");
        viewTitleNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ServePageFragment01 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a second unbind fail at the null check.
        this.target = null;

        // Each listener is removed and its field nulled, so the released view tree is not kept
        // reachable.
        viewCity.setOnClickListener(null);
        viewCity = null;
        viewPayModeTab.setOnClickListener(null);
        viewPayModeTab = null;
        viewOpen.setOnClickListener(null);
        viewOpen = null;
        viewQrCode.setOnClickListener(null);
        viewQrCode = null;
        viewTitleNext.setOnClickListener(null);
        viewTitleNext = null;
    }
}
