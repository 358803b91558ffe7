/*
 * Looks up the icon, name and status views of a popup-list row holder by resource ID and assigns
 * them, and fails if a view is missing or of another type. unbind reverses this by nulling the
 * three fields. It throws if called again, because it clears the holder reference first.
 */
package com.belrifen.travel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class ListPopAdapter$ListPopHolder_ViewBinding implements Unbinder {
  private ListPopAdapter.ListPopHolder target;

  public ListPopAdapter$ListPopHolder_ViewBinding(ListPopAdapter.ListPopHolder target,
      View source) {
    this.target = target;

    target.mListPopImg = Utils.findRequiredViewAsType(source, R.id.list_pop_img, "field 'mListPopImg'", ImageView.class);
    target.mListPopNameTv = Utils.findRequiredViewAsType(source, R.id.list_pop_name_tv, "field 'mListPopNameTv'", TextView.class);
    target.mListPopStatusTv = Utils.findRequiredViewAsType(source, R.id.list_pop_status_tv, "field 'mListPopStatusTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ListPopAdapter.ListPopHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListPopImg = null;
    target.mListPopNameTv = null;
    target.mListPopStatusTv = null;
  }
}
