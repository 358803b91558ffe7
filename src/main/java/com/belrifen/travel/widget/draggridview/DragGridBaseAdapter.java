package com.belrifen.travel.widget.draggridview;

import android.widget.BaseAdapter;

/**
 * 可拖动排序的 GridView 适配器
 */
public abstract class DragGridBaseAdapter extends BaseAdapter {

    /**
     * 把 oldPosition 的数据移到 newPosition
     */
    public abstract void reorderItem(int oldPosition, int newPosition);
}
