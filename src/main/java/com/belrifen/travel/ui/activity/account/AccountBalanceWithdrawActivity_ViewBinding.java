/*
 * Connects AccountBalanceWithdrawActivity.onClick to four views found under the given root view,
 * each through a DebouncingOnClickListener, so a click on the back row, bank-card row, confirm
 * button or "withdraw all" text passes the clicked View to onClick, which dispatches on its id.
 * The views are kept in fields only so that unbind can detach their listeners later.
 */
package com.belrifen.travel.ui.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class AccountBalanceWithdrawActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind sees null and throws.
     */
    private AccountBalanceWithdrawActivity target;

    private View titleBackView;
    private View bankCardView;
    private View okButtonView;
    private View allMoneyView;

    public AccountBalanceWithdrawActivity_ViewBinding(final AccountBalanceWithdrawActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description in its error message if the layout
        // lacks this id, so every one of the four ids must exist in the activity's layout.
        view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
        titleBackView = view;
        // The debouncing listener drops a repeated tap that arrives before the previous click has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.withdraw_bank_card_ll, "method 'onClick'");
        bankCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.withdraw_ok_btn, "method 'onClick'");
        okButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.withdraw_all_money_tv, "method 'onClick'");
        allMoneyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first marks the binding as used, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing each listener and dropping each view reference stops the views from calling
        // back into the activity after unbind.
        titleBackView.setOnClickListener(null);
        titleBackView = null;
        bankCardView.setOnClickListener(null);
        bankCardView = null;
        okButtonView.setOnClickListener(null);
        okButtonView = null;
        allMoneyView.setOnClickListener(null);
        allMoneyView = null;
    }
}
