/*
 * Binds eight clickable views in MinePageFragment's root view to the fragment's single onClick,
 * each through its own debouncing listener. The clicked view is passed on, so onClick must switch
 * on its id to tell them apart. Each found view is stored in a field, which lets unbind detach
 * every listener and drop every reference. unbind is valid once; afterwards target is null and a
 * repeat call throws.
 */
package com.belrifen.travel.ui.fargment.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class MinePageFragment_ViewBinding implements Unbinder {
    private MinePageFragment target;

    /**
     * One field per bound view; the names mirror the ids they were found by and exist only so
     * unbind can reach them.
     */
    private View viewTitleNext;
    private View viewUserInfo;
    private View viewPaymentConfig;
    private View viewRecharge;
    private View viewOrderRecord;
    private View viewContactHelp;
    private View viewHelpCenter;
    private View viewWithdraw;

    /**
     * source is the root view searched for every id, and target receives each click.
     */
    public MinePageFragment_ViewBinding(final MinePageFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, so the fragment layout must contain all
        // eight views, including the title bar's next control.
        view = Utils.findRequiredView(source, R.id.include_title_next, "method 'onClick'");
        viewTitleNext = view;
        // Each listener drops a click that arrives while a previous debounced click is still
        // pending, so a double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The user info row shares the same handler; only the id differs.
        view = Utils.findRequiredView(source, R.id.mine_user_info_ll, "method 'onClick'");
        viewUserInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The payment configuration row is bound the same way.
        view = Utils.findRequiredView(source, R.id.mine_payment_config_ll, "method 'onClick'");
        viewPaymentConfig = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The recharge button is routed through onClick like the rows.
        view = Utils.findRequiredView(source, R.id.mine_recharge_btn, "method 'onClick'");
        viewRecharge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The order record row uses the same pattern.
        view = Utils.findRequiredView(source, R.id.mine_order_record_ll, "method 'onClick'");
        viewOrderRecord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The contact help row uses the same pattern.
        view = Utils.findRequiredView(source, R.id.mine_contact_help_ll, "method 'onClick'");
        viewContactHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The help center row uses the same pattern.
        view = Utils.findRequiredView(source, R.id.mine_help_center_ll, "method 'onClick'");
        viewHelpCenter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The withdraw button is the last of the eight views.
        view = Utils.findRequiredView(source, R.id.mine_withdraw_btn, "method 'onClick'");
        viewWithdraw = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    /**
     * Clearing listeners stops clicks after the fragment's view is released, and nulling the
     * fields lets those views be collected.
     */
    @Override
    public void unbind() {
        MinePageFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first so any later call fails the null check above.
        this.target = null;

        // Each view is detached in turn; adding a binding means adding a field, a find, and a pair
        // of lines here.
        viewTitleNext.setOnClickListener(null);
        viewTitleNext = null;
        viewUserInfo.setOnClickListener(null);
        viewUserInfo = null;
        viewPaymentConfig.setOnClickListener(null);
        viewPaymentConfig = null;
        viewRecharge.setOnClickListener(null);
        viewRecharge = null;
        viewOrderRecord.setOnClickListener(null);
        viewOrderRecord = null;
        viewContactHelp.setOnClickListener(null);
        viewContactHelp = null;
        viewHelpCenter.setOnClickListener(null);
        viewHelpCenter = null;
        viewWithdraw.setOnClickListener(null);
        viewWithdraw = null;
    }
}
