/*
 * Fills the name text and arrow image fields of a help-category header holder from a source view,
 * and clears them in unbind. Each lookup checks the view's ID and type and fails if either does
 * not match. unbind can run only once, because it nulls the holder reference before it clears the
 * fields.
 */
package com.belrifen.travel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class HelpProblemTypeListAdapter$HelpProblemGroupHolder_ViewBinding implements Unbinder {
  private HelpProblemTypeListAdapter.HelpProblemGroupHolder target;

  public HelpProblemTypeListAdapter$HelpProblemGroupHolder_ViewBinding(HelpProblemTypeListAdapter.HelpProblemGroupHolder target,
      View source) {
    this.target = target;

    target.mItemHelpProblemTypeTv = Utils.findRequiredViewAsType(source, R.id.item_help_problem_type_tv, "field 'mItemHelpProblemTypeTv'", TextView.class);
    target.mItemHelpProblemTypeIv = Utils.findRequiredViewAsType(source, R.id.item_help_problem_type_iv, "field 'mItemHelpProblemTypeIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    HelpProblemTypeListAdapter.HelpProblemGroupHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemHelpProblemTypeTv = null;
    target.mItemHelpProblemTypeIv = null;
  }
}
