/*
 * Backs an expandable list of groups whose headers show a group name and whose children show plain
 * strings. groupNames and childNames are public parallel arrays: childNames[g] lists the children
 * of groupNames[g], so childNames needs a row for every group. Headers use a ButterKnife-bound
 * holder and an up or down arrow for the expanded state. Children cache one text view in a plain
 * holder.
 */
package com.belrifen.travel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrifen.travel.R;

public class RidingCodeListAdapter extends BaseExpandableListAdapter {

    public String[] groupNames;

    public String[][] childNames;

    public RidingCodeListAdapter(String[] groupNames, String[][] childNames) {
        this.groupNames = groupNames;
        this.childNames = childNames;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the String itself as an Object. getChildView turns it back into text with
        // toString, so a null entry throws there.
        return childNames[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child ID is only the position within the group, so the same ID appears under every
        // group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RidingCodeChildHolder childHolder;
        // Only a new row is inflated and has its text view cached. Recycled rows take the holder
        // from their tag.
        if(convertView == null){
            childHolder = new RidingCodeChildHolder();

            convertView = View.inflate(parent.getContext(),R.layout.item_riding_code_city_code,null);
            childHolder.cityCodeTv = (TextView) convertView.findViewById(R.id.item_riding_code_city_code_txt);

            convertView.setTag(childHolder);
        }else{
            childHolder = (RidingCodeChildHolder) convertView.getTag();
        }

        childHolder.cityCodeTv.setText(getChild(groupPosition,childPosition).toString());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty row gives a group with no children. When childNames is shorter than groupNames,
        // the missing row throws ArrayIndexOutOfBoundsException.
        return childNames[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groupNames.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        RidingCodeGroupHolder holder;
        if(convertView == null){
            convertView = View.inflate(parent.getContext(),R.layout.item_riding_code_city,null);
            holder = new RidingCodeGroupHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (RidingCodeGroupHolder) convertView.getTag();
        }

        // The arrow is set on every call because a recycled header view may still show another
        // group's arrow.
        if(isExpanded){
            holder.mItemRidingCodeCityImg.setImageResource(R.drawable.img_icon_up);
        }else{
            holder.mItemRidingCodeCityImg.setImageResource(R.drawable.img_icon_down);
        }
        // getGroup returns the name string, so toString yields it unchanged. A null name throws
        // here.
        holder.mItemRidingCodeCityTxt.setText(getGroup(groupPosition).toString());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * ButterKnife.bind fills the header's name and arrow fields from the inflated group view.
     */
    static class RidingCodeGroupHolder {
        @BindView(R.id.item_riding_code_city_txt)
        TextView mItemRidingCodeCityTxt;
        @BindView(R.id.item_riding_code_city_img)
        ImageView mItemRidingCodeCityImg;

        RidingCodeGroupHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class RidingCodeChildHolder {
        TextView cityCodeTv;
    }
}
