/*
 * Wires the three tab layouts found in source to MainActivity.onClick and keeps each view so
 * unbind can detach it. unbind may run only once: it drops the target, then clears each listener
 * and view reference.
 */
package com.belrifen.travel.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View homeView;
    private View serveView;
    private View mineView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        // findRequiredView fails when the layout lacks this id; the text names the bound method
        // for that error.
        View homeViewFind = Utils.findRequiredView(source, R.id.main_home_lay, "method 'onClick'");
        this.homeView = homeViewFind;
        // The debouncing listener drops repeat clicks that arrive in quick succession before
        // forwarding to onClick.
        homeViewFind.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        View serveViewFind = Utils.findRequiredView(source, R.id.main_serve_lay, "method 'onClick'");
        this.serveView = serveViewFind;
        serveViewFind.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        View mineViewFind = Utils.findRequiredView(source, R.id.main_mine_lay, "method 'onClick'");
        this.mineView = mineViewFind;
        mineViewFind.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws because target was already nulled.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
        }

        // Removing the listeners stops views that outlive the binding from calling into the
        // activity.
        this.homeView.setOnClickListener(null);
        this.homeView = null;

        this.serveView.setOnClickListener(null);
        this.serveView = null;

        this.mineView.setOnClickListener(null);
        this.mineView = null;
    }
}
