/*
 * Shows ListPopModel entries as popup list rows, each with a name, an icon resource and optional
 * status text. The caller's list is stored as given and read on every call. Rows are recycled
 * through a ButterKnife-bound holder kept in the view's tag, so each getView call must reset every
 * field it may have changed for an earlier item.
 */
package com.belrifen.travel.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belrifen.travel.R;
import com.belrifen.travel.bean.entity.ListPopModel;

import java.util.List;

public class ListPopAdapter extends BaseAdapter {

    private List<ListPopModel> items;
    private Activity activity;

    public ListPopAdapter(Activity activity, List<ListPopModel> items) {
        this.items = items;
        this.activity = activity;
    }

    public ListPopModel getItemAt(int position) {
        return items.get(position);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ListPopHolder holder;

        if(convertView == null){
            convertView = View.inflate(parent.getContext(),R.layout.item_list_pop,null);
            holder = new ListPopHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ListPopHolder) convertView.getTag();
        }

        holder.mListPopNameTv.setText(items.get(i).getItemName());
        // An icon of 0 is not a valid resource ID, so the launcher drawable is loaded in its
        // place. Any other value is boxed into an Integer and passed to Glide's load as a
        // drawable resource ID.
        if(items.get(i).getItemIcon() == 0){
            Glide.with(activity).load(Integer.valueOf(R.drawable.ic_launcher)).into(holder.mListPopImg);
        }else{
            Glide.with(activity).load(Integer.valueOf(items.get(i).getItemIcon())).into(holder.mListPopImg);
        }
        // Null or empty status text hides the view with GONE, so the row gives up that space. The
        // other branch must set VISIBLE again, because a recycled row may still be hidden from an
        // earlier item.
        if(TextUtils.isEmpty(items.get(i).getItemTv())){
            holder.mListPopStatusTv.setVisibility(View.GONE);
        }else{
            holder.mListPopStatusTv.setVisibility(View.VISIBLE);
            holder.mListPopStatusTv.setText(items.get(i).getItemTv());
        }

        return convertView;
    }

    /**
     * ButterKnife.bind in the constructor fills the image, name and status fields from the
     * inflated row.
     */
    static class ListPopHolder {
        @BindView(R.id.list_pop_img)
        ImageView mListPopImg;
        @BindView(R.id.list_pop_name_tv)
        TextView mListPopNameTv;
        @BindView(R.id.list_pop_status_tv)
        TextView mListPopStatusTv;

        ListPopHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
