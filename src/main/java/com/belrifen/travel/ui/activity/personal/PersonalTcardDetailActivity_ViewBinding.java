/*
 * Wires the five clickable views of the transit card detail screen (both record tabs, the back
 * button, recharge and withdraw) to the activity's single onClick method, and removes that wiring
 * on unbind. Each click goes through a DebouncingOnClickListener, which passes on the clicked view
 * so onClick can branch on its id.
 */
package com.belrifen.travel.ui.activity.personal;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class PersonalTcardDetailActivity_ViewBinding implements Unbinder {
    private PersonalTcardDetailActivity target;

    private View consumptionTabView;
    private View rechargeTabView;
    private View backView;
    private View rechargeView;
    private View withdrawView;

    /**
     * Each view is looked up as required, so a layout without one of these ids fails here, when
     * the binding is created, not later on a click. The views are kept in fields so unbind can
     * clear their listeners.
     */
    public PersonalTcardDetailActivity_ViewBinding(final PersonalTcardDetailActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.personal_consumption_record_tv, "method 'onClick'");
        consumptionTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_recharge_record_tv, "method 'onClick'");
        rechargeTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tcard_detail_recharge_tv, "method 'onClick'");
        rechargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tcard_detail_withdraw_tv, "method 'onClick'");
        withdrawView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is already null. Clearing each listener stops a
        // late click from reaching an activity that has been unbound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        consumptionTabView.setOnClickListener(null);
        consumptionTabView = null;
        rechargeTabView.setOnClickListener(null);
        rechargeTabView = null;
        backView.setOnClickListener(null);
        backView = null;
        rechargeView.setOnClickListener(null);
        rechargeView = null;
        withdrawView.setOnClickListener(null);
        withdrawView = null;
    }
}
