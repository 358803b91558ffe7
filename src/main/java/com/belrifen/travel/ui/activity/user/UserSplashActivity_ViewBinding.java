/*
 * Connects the splash_timer view in the inflated layout to UserSplashActivity.onClick through a
 * debouncing click listener; unbind removes the listener and drops both references.
 */
package com.belrifen.travel.ui.activity.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class UserSplashActivity_ViewBinding implements Unbinder {
    private UserSplashActivity target;

    private View splashTimerView;

    public UserSplashActivity_ViewBinding(final UserSplashActivity target, View source) {
        this.target = target;
        splashTimerView = Utils.findRequiredView(source, R.id.splash_timer, "method 'onClick'");
        splashTimerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // target is nulled on the first call, so a second unbind throws.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        this.splashTimerView.setOnClickListener(null);
        this.splashTimerView = null;
    }
}
