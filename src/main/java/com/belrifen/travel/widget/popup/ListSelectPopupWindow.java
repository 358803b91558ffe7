/*
 * A full-width list picker built from popup_list_select, which gets its rows from ListPopAdapter
 * over items. The constructor itself shows it, at the bottom over the anchorRootId view. Tapping a
 * row dismisses the popup and then passes the click arguments unchanged to the listener if one is
 * set. Tapping outside only dismisses it, with no callback.
 */
package com.belrifen.travel.widget.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrifen.travel.R;
import com.belrifen.travel.adapter.ListPopAdapter;
import com.belrifen.travel.bean.entity.ListPopModel;

import java.util.List;

/**
 * 列表选择弹框：创建后立即显示在 anchorRootId 视图的底部；点选一项后关闭并回调监听
 */
public class ListSelectPopupWindow extends PopupWindow {

    public interface OnItemSelectListener {
        void onItemSelect(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemSelectListener onItemSelectListener;

    public ListSelectPopupWindow(Activity activity, int anchorRootId, String title, List<ListPopModel> items) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_list_select, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.popup_list_title_tv)).setText(title);
        ListView listView = (ListView) view.findViewById(R.id.popup_list_lv);
        listView.setAdapter(new ListPopAdapter(activity, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so position is the index into items and the
                // listener can read items.get(position).
                dismiss();
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelect(parent, view, position, id);
                }
            }
        });
        // 点击弹框外部时关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // As with the confirm popup, the anchor must already be attached to a window when the
        // constructor runs.
        showAtLocation((View) activity.findViewById(anchorRootId), Gravity.BOTTOM, 0, 0);
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }
}
