/*
 * Generated view binding for MinePageFragment01: it looks up nine clickable views in the inflated
 * layout and routes each click to the fragment's single onClick, which tells them apart by view
 * id. The constructor does the lookups and listener setup and keeps each view, so that unbind can
 * detach the listeners and drop the references. unbind may be called once; a second call throws.
 */
package com.belrifen.travel.ui.fargment.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class MinePageFragment01_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled in unbind, where the null value marks the binding as
     * already cleared.
     */
    private MinePageFragment01 target;

    /**
     * One field per bound view, kept only so unbind can remove its listener.
     */
    private View viewUserInfo;
    private View viewHelpCenter;
    private View viewPaymentConfig;
    private View viewContactHelp;
    private View viewRecharge;
    private View viewOrderRecord;
    private View viewWithdraw;
    private View viewSetting;
    private View viewTcard;

    /**
     * Runs once per inflated layout; if any of the nine ids is missing from source, construction
     * fails at that lookup.
     */
    public MinePageFragment01_ViewBinding(final MinePageFragment01 target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the string names the bound method in
        // that error message.
        view = Utils.findRequiredView(source, R.id.mine_user_info_ll, "method 'onClick'");
        viewUserInfo = view;
        // ButterKnife's debouncing listener forwards the click to doClick, which calls the
        // fragment's shared onClick with the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_help_center_ll, "method 'onClick'");
        viewHelpCenter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_payment_config_ll, "method 'onClick'");
        viewPaymentConfig = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_contact_help_ll, "method 'onClick'");
        viewContactHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_recharge_btn, "method 'onClick'");
        viewRecharge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_order_record_ll, "method 'onClick'");
        viewOrderRecord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_withdraw_btn, "method 'onClick'");
        viewWithdraw = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_setting_ll, "method 'onClick'");
        viewSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_tcard_ll, "method 'onClick'");
        viewTcard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied locally so the field can be cleared before the views are released.
        MinePageFragment01 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so any later unbind call hits the exception above.
        this.target = null;

        // Each view loses its listener before its reference is dropped, so later clicks no longer
        // reach the fragment.
        viewUserInfo.setOnClickListener(null);
        viewUserInfo = null;
        viewHelpCenter.setOnClickListener(null);
        viewHelpCenter = null;
        viewPaymentConfig.setOnClickListener(null);
        viewPaymentConfig = null;
        viewContactHelp.setOnClickListener(null);
        viewContactHelp = null;
        viewRecharge.setOnClickListener(null);
        viewRecharge = null;
        viewOrderRecord.setOnClickListener(null);
        viewOrderRecord = null;
        viewWithdraw.setOnClickListener(null);
        viewWithdraw = null;
        viewSetting.setOnClickListener(null);
        viewSetting = null;
        viewTcard.setOnClickListener(null);
        viewTcard = null;
    }
}
