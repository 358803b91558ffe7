/*
 * Wires the three news entries of HomePageFragment to its onClick method and undoes that wiring on
 * unbind. All listeners are ButterKnife debouncing listeners, and the constructor fails through
 * findRequiredView if any view id is missing from the source layout.
 */
package com.belrifen.travel.ui.fargment.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class HomePageFragment_ViewBinding implements Unbinder {

    private HomePageFragment target;

    private View trafficColumnView;
    private View announcementView;
    private View newsMoreView;

    public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.home_traffic_column, "method 'onClick'");
        trafficColumnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.home_official_announcement, "method 'onClick'");
        announcementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.home_news_more, "method 'onClick'");
        newsMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * A second call throws, because the first call clears target. The listeners are detached so
     * the views no longer hold a reference to the fragment.
     */
    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target = null;

        trafficColumnView.setOnClickListener(null);
        trafficColumnView = null;
        announcementView.setOnClickListener(null);
        announcementView = null;
        newsMoreView.setOnClickListener(null);
        newsMoreView = null;
    }
}
