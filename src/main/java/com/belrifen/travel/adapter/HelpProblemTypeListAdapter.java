/*
 * Backs an expandable help list whose groups are category names and whose children are
 * question-and-answer entries. groupNames and childInfos are parallel, so childInfos[g] holds the
 * children of groupNames[g]. Both are public fields that keep the caller's arrays and are read on
 * every call. Group rows use a ButterKnife-bound holder and show an up or down arrow for the
 * expanded state. Child rows cache two text views in a plain holder filled by findViewById.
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
import com.belrifen.travel.bean.entity.HelpProblemInfo;

public class HelpProblemTypeListAdapter extends BaseExpandableListAdapter {

    public String[] groupNames;

    public HelpProblemInfo[][] childInfos;

    /**
     * childInfos needs at least groupNames.length rows, because getChildrenCount indexes it with
     * every group position. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    public HelpProblemTypeListAdapter(String[] groupNames, HelpProblemInfo[][] childInfos) {
        this.groupNames = groupNames;
        this.childInfos = childInfos;
    }

    //得到某一个组某一个孩子的HelpProblemInfo
    public HelpProblemInfo getChildInfo(int groupPosition, int childPosition){
        // Indexes are used as given. For example, groupPosition 1 and childPosition 0 return the
        // first entry of childInfos[1].
        return childInfos[groupPosition][childPosition];
    }

    //得到某一个组的名字
    public String getGroupName(int groupPosition){
        return groupNames[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildInfo(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs repeat across groups because only the child position is used: child 0 of group
        // 0 and child 0 of group 1 both get 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HelpProblemChildHolder childHolder;

        // Only a fresh row is inflated and has its question and answer views cached. Recycled rows
        // reuse the holder from their tag.
        if(convertView == null){
            childHolder = new HelpProblemChildHolder();

            convertView = View.inflate(parent.getContext(),R.layout.item_help_problem_info,null);
            childHolder.questionTv = (TextView) convertView.findViewById(R.id.item_help_problem_q_tv);
            childHolder.answerTv = (TextView) convertView.findViewById(R.id.item_help_problem_a_tv);

            convertView.setTag(childHolder);
        }else{
            childHolder = (HelpProblemChildHolder) convertView.getTag();
        }

        childHolder.questionTv.setText(getChildInfo(groupPosition, childPosition).getProblem());
        childHolder.answerTv.setText(getChildInfo(groupPosition, childPosition).getAnswer());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty childInfos row gives a group with zero children, so expanding it shows nothing
        // under the header.
        return childInfos[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupName(groupPosition);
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
        HelpProblemGroupHolder holder;
        if(convertView == null){
            convertView = View.inflate(parent.getContext(),R.layout.item_help_problem_type,null);
            holder = new HelpProblemGroupHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (HelpProblemGroupHolder) convertView.getTag();
        }

        // The arrow is set on every call, not just when the row is inflated, because a recycled
        // header may have belonged to a group in the other state.
        if(isExpanded){
            holder.mItemHelpProblemTypeIv.setImageResource(R.drawable.img_icon_up);
        }else{
            holder.mItemHelpProblemTypeIv.setImageResource(R.drawable.img_icon_down);
        }
        holder.mItemHelpProblemTypeTv.setText(getGroupName(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be selected and clicked.
        return true;
    }

    /**
     * Built with the inflated header view. ButterKnife.bind fills the name and arrow fields.
     */
    static class HelpProblemGroupHolder {
        @BindView(R.id.item_help_problem_type_tv)
        TextView mItemHelpProblemTypeTv;
        @BindView(R.id.item_help_problem_type_iv)
        ImageView mItemHelpProblemTypeIv;

        HelpProblemGroupHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class HelpProblemChildHolder {
        TextView questionTv;
        TextView answerTv;
    }
}
