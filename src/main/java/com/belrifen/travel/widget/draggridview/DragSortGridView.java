/*
 * Lets the user reorder grid items by holding and dragging. ACTION_DOWN records the touched
 * position and, if that item may move, schedules startDragTask. Moving beyond the touch slop
 * before the task runs cancels it. While dragging, each move onto another movable item calls
 * adapter.reorderItem and refreshes the grid. ACTION_UP or ACTION_CANCEL ends the drag, reports
 * onDrop and passes the event on as a cancel. Dragging works only when the adapter was set through
 * the DragGridBaseAdapter overload of setAdapter, because adapter stays null otherwise.
 */
package com.belrifen.travel.widget.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 拖动排序 GridView：按住（dragModel 1 为长按 dragLongPressTime 毫秒，0 为按下即可）选中一项，
 * 拖到别的项上时交换顺序（adapter.reorderItem）；头部、尾部各有若干项位置固定
 */
public class DragSortGridView extends GridView {

    public interface OnDragSelectListener {
        void onSelected(View view);

        void onDrop(View view);
    }

    private DragGridBaseAdapter adapter;
    private OnDragSelectListener onDragSelectListener;
    /**
     * 1 waits dragLongPressTime milliseconds (1000 by default) before dragging; 0 posts with no
     * delay. Any other value behaves like 1.
     */
    private int dragModel = 1;
    private long dragLongPressTime = 1000;
    /**
     * These count the fixed items at the head and at the tail of the grid; isMovable uses both.
     */
    private int noPositionChangeItemCount;
    private int footNoPositionChangeItemCount;
    private int dragPosition = INVALID_POSITION;
    private boolean dragging;
    private float downX, downY;
    private final int touchSlop;

    private final Runnable startDragTask = new Runnable() {
        @Override
        public void run() {
            dragging = true;
            if (onDragSelectListener != null) {
                // Converts the adapter position to a child index, because getChildAt counts only
                // the visible children. Example: position 12 with first visible 8 is child 4.
                onDragSelectListener.onSelected(getChildAt(dragPosition - getFirstVisiblePosition()));
            }
        }
    };

    public DragSortGridView(Context context) {
        this(context, null);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(DragGridBaseAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    public void setDragModel(int dragModel) {
        this.dragModel = dragModel;
    }

    public void setDragLongPressTime(long dragLongPressTime) {
        this.dragLongPressTime = dragLongPressTime;
    }

    public void setNoPositionChangeItemCount(int count) {
        this.noPositionChangeItemCount = count;
    }

    public void setFootNoPositionChangeItemCount(int count) {
        this.footNoPositionChangeItemCount = count;
    }

    public void setOnDragSelectListener(OnDragSelectListener onDragSelectListener) {
        this.onDragSelectListener = onDragSelectListener;
    }

    private boolean isMovable(int position) {
        // Example: with 10 items, 1 fixed at the head and 2 at the tail, positions 1 to 7 can
        // move. INVALID_POSITION, a touch between items, never can.
        return position != INVALID_POSITION && position >= noPositionChangeItemCount
                && position < getCount() - footNoPositionChangeItemCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragPosition = pointToPosition((int) downX, (int) downY);
                if (adapter != null && isMovable(dragPosition)) {
                    // A zero delay still runs the task after this event has been handled, not
                    // inside it.
                    postDelayed(startDragTask, dragModel == 0 ? 0 : dragLongPressTime);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                    // dragPosition is updated after each move, so the held item follows the finger
                    // one item at a time.
                    if (isMovable(position) && position != dragPosition) {
                        adapter.reorderItem(dragPosition, position);
                        adapter.notifyDataSetChanged();
                        dragPosition = position;
                    }
                    // Moves are consumed without calling super during a drag, which keeps the grid
                    // from scrolling.
                    return true;
                }
                // Moving past the touch slop before the delay runs out counts as a scroll, so the
                // pending drag is dropped.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    removeCallbacks(startDragTask);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removes a drag that is still pending, so a short tap never starts one after the
                // finger is up.
                removeCallbacks(startDragTask);
                if (dragging) {
                    dragging = false;
                    if (onDragSelectListener != null) {
                        onDragSelectListener.onDrop(getChildAt(dragPosition - getFirstVisiblePosition()));
                    }
                    // 拖动结束：让 GridView 取消这次点击
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
