/*
 * Binds the four views of a music list row to the matching MusicRecyclerAdapter.ViewHolder fields
 * by resource id, and clears them again on unbind. bind creates an InnerUnbinder, and its
 * constructor does the lookups; findRequiredViewAsType expects each view to exist with the given
 * type, and the quoted field name labels it in a failure message. unbind may run only once per
 * binding, because a second call finds target null and throws.
 */
package com.vallelia.shadow.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;
import com.vallelia.shadow.view.AutofitTextView;

public class MusicRecyclerAdapter$ViewHolder$$ViewBinder<T extends MusicRecyclerAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MusicRecyclerAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      // Kept so that unbind can later reach the same holder.
      this.target = target;

      target.musicPlaystate = finder.findRequiredViewAsType(source, R.id.music_playstate, "field 'musicPlaystate'", ImageView.class);
      target.musicItemName = finder.findRequiredViewAsType(source, R.id.music_item_name, "field 'musicItemName'", AutofitTextView.class);
      target.musicItemAuther = finder.findRequiredViewAsType(source, R.id.music_item_auther, "field 'musicItemAuther'", TextView.class);
      target.musicItemLyt = finder.findRequiredViewAsType(source, R.id.music_item_lyt, "field 'musicItemLyt'", RelativeLayout.class);
    }

    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.musicPlaystate = null;
      target.musicItemName = null;
      target.musicItemAuther = null;
      target.musicItemLyt = null;

      // Nulling target marks the bindings as cleared, which the check at the top of unbind relies
      // on.
      this.target = null;
    }
  }
}
