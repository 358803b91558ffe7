/*
 * Connects the title-bar back and next views to the ride-record activity's onClick through
 * debouncing listeners, keeping each view so unbind can remove its listener. The constructor
 * requires both ids to exist in the layout. unbind may be called only once, since a repeat throws,
 * and after it neither view references the activity through its listener.
 */
package com.belrifen.travel.ui.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class AccountPaymentOrderActivity_ViewBinding implements Unbinder {
    private AccountPaymentOrderActivity target;

    public AccountPaymentOrderActivity_ViewBinding(AccountPaymentOrderActivity target, View source) {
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
        // The lookup throws if the layout lacks this id, even though onClick has no case for it.
        view = Utils.findRequiredView(source, R.id.include_title_next, "method 'onClick'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        backView.setOnClickListener(null);
        backView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }

    private View backView;
    private View nextView;
}
