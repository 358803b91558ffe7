/*
 * Supplies the cells of a 12-key numeric keypad grid from a list of maps whose "name" entry holds
 * each key's label. getView inflates one cell layout, caches its label TextView and delete-key
 * layout in a ViewHolder stored as the view tag, then picks what to show by position: index 11
 * shows the delete layout, index 9 shows its label on a grey background, and every other index
 * shows its label.
 */
package com.belrifen.travel.widget.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrifen.travel.R;

import java.util.ArrayList;
import java.util.Map;

public class KeyboardAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference; its size is the cell count, and getView reads "name"
     * from each entry.
     */
    private ArrayList<Map<String, String>> valueList;
    private Context context;

    public KeyboardAdapter(Context context, ArrayList<Map<String, String>> paramList){
        this.context = context;
        this.valueList = paramList;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public Object getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view already carries its ViewHolder as tag, so the id lookups run only when a
        // cell is first inflated.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_grid_virtual_keyboard, null);
            viewHolder = new ViewHolder();
            //显示数字0~9的TextView和退格键布局
            viewHolder.keyText = (TextView) convertView.findViewById(R.id.btn_keys);
            viewHolder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.imgDelete);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 填充每一项数据
        if (position == 9){
            // Position 9 is the bottom-left cell of a 4x3 grid; it gets its label and a fixed grey
            // background.
            viewHolder.deleteLayout.setVisibility(View.INVISIBLE);
            viewHolder.keyText.setVisibility(View.VISIBLE);
            viewHolder.keyText.setText(valueList.get(position).get("name"));
            viewHolder.keyText.setBackgroundColor(Color.parseColor("#e0e0e0"));
        }else if (position == 11){
            //退格键，隐藏TextView
            viewHolder.keyText.setBackgroundResource(R.drawable.img_keyboard_delete);
            // The delete drawable is set on the label, but the label is hidden and the delete
            // layout is shown in its place.
            viewHolder.deleteLayout.setVisibility(View.VISIBLE);
            viewHolder.keyText.setVisibility(View.INVISIBLE);
        }else {
            // Each branch sets both visibilities because a recycled cell may come from position 11
            // with its label hidden.
            viewHolder.deleteLayout.setVisibility(View.INVISIBLE);
            viewHolder.keyText.setVisibility(View.VISIBLE);
            viewHolder.keyText.setText(valueList.get(position).get("name"));
        }

        return convertView;
    }

    public final class ViewHolder{
        // 数字键显示TextView，退格键显示deleteLayout
        public TextView keyText;
        public RelativeLayout deleteLayout;
    }
}
