/*
 * Attaches debounced click listeners to the back, refund and recall views of
 * AccountBalanceWithdrawTestActivity, so each click passes the clicked View to its onClick, which
 * dispatches on the id. The views are kept only so that unbind can remove those listeners.
 */
package com.belrifen.travel.ui.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class AccountBalanceWithdrawTestActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private AccountBalanceWithdrawTestActivity target;

    private View titleBackView;
    private View refundView;
    private View recallView;

    public AccountBalanceWithdrawTestActivity_ViewBinding(final AccountBalanceWithdrawTestActivity target, View source) {
        this.target = target;

        View view;
        // Fails with the description text if the layout lacks this id, so all three ids must exist
        // in the test layout.
        view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
        titleBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.refund_test_btn, "method 'onClick'");
        refundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.refund_recall_test_btn, "method 'onClick'");
        recallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Throws on a second call; otherwise it detaches all three listeners and drops the view
        // references so the views can no longer reach the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        titleBackView.setOnClickListener(null);
        titleBackView = null;
        refundView.setOnClickListener(null);
        refundView = null;
        recallView.setOnClickListener(null);
        recallView = null;
    }
}
