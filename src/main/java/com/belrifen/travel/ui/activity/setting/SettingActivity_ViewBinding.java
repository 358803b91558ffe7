/*
 * Wires the back button and the six setting rows of SettingActivity to its single onClick method,
 * and undoes that wiring on unbind. The constructor looks up each view with
 * Utils.findRequiredView, which fails when the id is missing from source. It keeps a reference to
 * each view and installs a DebouncingOnClickListener that passes the view to target.onClick, where
 * the id switch picks the action. unbind clears target first and throws on a second call, so it
 * may run only once; it then detaches every listener and drops the view references.
 */
package com.belrifen.travel.ui.activity.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

/**
 * Binding SettingActivity.
 */
public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. The click listeners capture the constructor parameter rather than
     * this field, so clearing it does not stop them; detaching them does.
     */
    private SettingActivity target;

    /**
     * Each view reference is kept only so that unbind can remove its listener.
     */
    private View backView;

    private View loginOffView;

    private View aboutUsView;

    private View passwordView;

    private View feedbackView;

    private View updateView;

    private View noSecretPayView;

    /**
     * Constructor for binding SettingActivity.
     *
     * @param target The {@link SettingActivity} to bind to.
     * @param source The view hierarchy in which the target is being bound.
     */
    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        View view;

        // The description string names the bound method for the error raised when the id is not
        // found in source.
        view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
        backView = view;

        // This debounce comes before the activity's own ClickUtil check, so a tap must pass both
        // before a screen opens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.setting_login_off_ll, "method 'onClick'");
        loginOffView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.setting_about_us_ll, "method 'onClick'");
        aboutUsView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.setting_password_ll, "method 'onClick'");
        passwordView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.setting_feedback_ll, "method 'onClick'");
        feedbackView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.setting_update_ll, "method 'onClick'");
        updateView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.setting_no_secret_pay_ll, "method 'onClick'");
        noSecretPayView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // Reading the field into a local before nulling it lets a repeated unbind fail fast with a
        // clear message.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Listeners are removed before the references are dropped, so the views no longer point
        // back into the activity.
        backView.setOnClickListener(null);
        backView = null;

        loginOffView.setOnClickListener(null);
        loginOffView = null;

        aboutUsView.setOnClickListener(null);
        aboutUsView = null;

        passwordView.setOnClickListener(null);
        passwordView = null;

        feedbackView.setOnClickListener(null);
        feedbackView = null;

        updateView.setOnClickListener(null);
        updateView = null;

        noSecretPayView.setOnClickListener(null);
        noSecretPayView = null;
    }
}
