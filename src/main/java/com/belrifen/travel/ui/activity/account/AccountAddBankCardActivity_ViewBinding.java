/*
 * Wires the back row, the submit button and the branch-address row of AccountAddBankCardActivity
 * to its single onClick, each through a DebouncingOnClickListener that filters repeated taps.
 * unbind removes the three listeners and clears every reference.
 */
package com.belrifen.travel.ui.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class AccountAddBankCardActivity_ViewBinding implements Unbinder {
    private AccountAddBankCardActivity target;

    private View backView;

    private View submitView;

    /**
     * Despite sharing its name with the activity's TextView field, this holds the clickable row
     * add_bank_branch_address_ll, not the text view.
     */
    private View branchAddressView;

    public AccountAddBankCardActivity_ViewBinding(final AccountAddBankCardActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_bank_btn, "method 'onClick'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Throws if the row is absent from the layout, just as the two lookups above do.
        view = Utils.findRequiredView(source, R.id.add_bank_branch_address_ll, "method 'onClick'");
        branchAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Calling unbind a second time throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the target first means the activity is no longer held even while the listeners
        // are being cleared.
        target = null;

        backView.setOnClickListener(null);
        backView = null;
        submitView.setOnClickListener(null);
        submitView = null;
        branchAddressView.setOnClickListener(null);
        branchAddressView = null;
    }
}
