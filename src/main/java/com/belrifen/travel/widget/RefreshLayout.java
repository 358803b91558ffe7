/*
 * Adds load-more to SwipeRefreshLayout. The first layout pass finds the ListView child and makes
 * this its scroll listener. onScroll then fires OnLoadListener.onLoad once when a user scroll
 * reaches the last item. The loading flag is set just before that callback, and the caller must
 * clear it with setLoading(false) when the load ends, or no further loads fire. No load starts
 * while a pull-to-refresh is running.
 */
package com.belrifen.travel.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新 + 上拉加载：子 ListView 被滑到底部且未在加载时回调 OnLoadListener.onLoad，
 * 加载结束后由调用方 setLoading(false)
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private ListView listView;
    private OnLoadListener onLoadListener;
    private boolean loading;
    private int scrollState = SCROLL_STATE_IDLE;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search runs only while no list is known. With several ListView children, each gets
        // this listener and the last one is kept.
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    listView = (ListView) getChildAt(i);
                    // This replaces any scroll listener the list already had.
                    listView.setOnScrollListener(this);
                }
            }
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Kept so that onScroll can ignore the calls ListView makes during layout, when no one is
        // scrolling.
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 仅在用户滑动时触发，避免列表未占满一屏时反复加载
        if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !loading && !isRefreshing() && onLoadListener != null) {
            // Set before onLoad so that further onScroll calls during the same fling don't fire
            // again. Example: first 10 + visible 5 >= total 15 fires once.
            loading = true;
            onLoadListener.onLoad();
        }
    }
}
