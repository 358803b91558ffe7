/*
 * Connects the back and submit buttons of SettingFeedbackActivity to its onClick, and the content
 * box to editTextDetailChange, and removes those hooks in unbind. Clicks go through a
 * DebouncingOnClickListener. The content box gets a TextWatcher whose only active callback is
 * afterTextChanged, which passes the Editable on after every edit. unbind throws if target is
 * already null, so it may run only once.
 */
package com.belrifen.travel.ui.activity.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

/**
 * Binding SettingFeedbackActivity.
 */
public class SettingFeedbackActivity_ViewBinding implements Unbinder {
    private SettingFeedbackActivity target;

    /**
     * Kept in a field because removeTextChangedListener needs the same watcher instance that was
     * added.
     */
    private TextWatcher contentTextWatcher;

    private View backView;

    private View feedbackButtonView;

    private View contentView;

    /**
     * Constructor for binding SettingFeedbackActivity.
     *
     * @param target The {@link SettingFeedbackActivity} to bind to.
     * @param source The view hierarchy in which the target is being bound.
     */
    public SettingFeedbackActivity_ViewBinding(SettingFeedbackActivity target, View source) {
        this.target = target;

        View view;

        view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
        backView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.setting_feedback_btn, "method 'onClick'");
        feedbackButtonView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The view found here is cast to TextView to add the watcher, which holds because the
        // content box is an EditText.
        view = Utils.findRequiredView(source, R.id.setting_feedback_content_et, "method 'editTextDetailChange'");
        contentView = view;

        contentTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {
                // Only the after-change callback is forwarded, so the counter sees the final text
                // of each edit.
                target.editTextDetailChange(p0);
            }
        };

        ((TextView) view).addTextChangedListener(contentTextWatcher);
    }

    @Override
    public void unbind() {
        SettingFeedbackActivity target = this.target;
        // A second unbind throws here, before any listener is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        backView.setOnClickListener(null);
        backView = null;

        feedbackButtonView.setOnClickListener(null);
        feedbackButtonView = null;

        ((TextView) contentView).removeTextChangedListener(contentTextWatcher);
        // The watcher and view references are dropped only after the watcher has been removed from
        // the content box.
        contentTextWatcher = null;
        contentView = null;
    }
}
