/*
 * Binds the four views of a video folder row to the VideoRececAdapter.ViewHolder fields by
 * resource id and clears them on unbind. bind creates an InnerUnbinder whose constructor performs
 * the lookups with findRequiredViewAsType, which requires each id to exist with the stated class.
 * Calling unbind twice throws, because the first call leaves target null.
 */
package com.vallelia.shadow.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;

public class VideoRececAdapter$ViewHolder$$ViewBinder<T extends VideoRececAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends VideoRececAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      // Kept so that unbind can later null the same holder's fields.
      this.target = target;

      target.videoFragmentImg = finder.findRequiredViewAsType(source, R.id.video_fragment_img, "field 'videoFragmentImg'", ImageView.class);
      target.videoNameTxt = finder.findRequiredViewAsType(source, R.id.video_name_txt, "field 'videoNameTxt'", TextView.class);
      target.videoSizeTxt = finder.findRequiredViewAsType(source, R.id.video_size_txt, "field 'videoSizeTxt'", TextView.class);
      target.videoItemLyt = finder.findRequiredViewAsType(source, R.id.video_item_lyt, "field 'videoItemLyt'", LinearLayout.class);
    }

    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.videoFragmentImg = null;
      target.videoNameTxt = null;
      target.videoSizeTxt = null;
      target.videoItemLyt = null;

      // A null target is the cleared state that the guard at the top of unbind checks for.
      this.target = null;
    }
  }
}
