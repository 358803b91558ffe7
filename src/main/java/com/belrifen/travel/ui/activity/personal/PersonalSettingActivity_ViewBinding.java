/*
 * Wires the activity's back control to its onClick through a debouncing listener, and detaches it
 * again on unbind. The constructor keeps the found view so unbind can remove its listener. unbind
 * may run once: a second call finds target already null and throws.
 */
package com.belrifen.travel.ui.activity.personal;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class PersonalSettingActivity_ViewBinding implements Unbinder {
    private PersonalSettingActivity target;

    private View viewBack;

    public PersonalSettingActivity_ViewBinding(final PersonalSettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout has no view with this id; the text names the bound
        // method in that error.
        view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        PersonalSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call hit the exception above.
        this.target = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
