/*
 * Wires the back control and the open button of TcardOpenActivity to its one onClick, each through
 * a debouncing listener so rapid repeated taps are dropped. onClick tells the two apart by view
 * id. Both views are kept so unbind can remove their listeners. unbind is valid once; a second
 * call throws.
 */
package com.belrifen.travel.ui.activity.riding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class TcardOpenActivity_ViewBinding implements Unbinder {
    private TcardOpenActivity target;

    private View viewBack;
    private View viewOpen;

    public TcardOpenActivity_ViewBinding(final TcardOpenActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id, so the layout must contain both the
        // back control and the open button.
        view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tcard_open_btn, "method 'onClick'");
        viewOpen = view;
        // Debouncing here also limits how often a quick double tap can start a second openTcard
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        TcardOpenActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled before the views so a repeated unbind fails fast instead of touching
        // views that were already cleared.
        this.target = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
        viewOpen.setOnClickListener(null);
        viewOpen = null;
    }
}
