/*
 * Fills the three view fields of a popup-list row holder from a source view and later clears them.
 * Each lookup is by resource ID and checks the view's type, failing if the view is absent or of
 * the wrong type. unbind nulls all three fields and drops the holder reference, after which a
 * further unbind throws.
 */
package com.belrifen.travel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class CityListPopAdapter$ListPopHolder_ViewBinding implements Unbinder {
  private CityListPopAdapter.ListPopHolder target;

  public CityListPopAdapter$ListPopHolder_ViewBinding(CityListPopAdapter.ListPopHolder target,
      View source) {
    this.target = target;

    target.mListPopImg = Utils.findRequiredViewAsType(source, R.id.list_pop_img, "field 'mListPopImg'", ImageView.class);
    target.mListPopNameTv = Utils.findRequiredViewAsType(source, R.id.list_pop_name_tv, "field 'mListPopNameTv'", TextView.class);
    target.mListPopStatusTv = Utils.findRequiredViewAsType(source, R.id.list_pop_status_tv, "field 'mListPopStatusTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CityListPopAdapter.ListPopHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListPopImg = null;
    target.mListPopNameTv = null;
    target.mListPopStatusTv = null;
  }
}
