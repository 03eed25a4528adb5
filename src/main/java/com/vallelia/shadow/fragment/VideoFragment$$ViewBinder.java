/*
 * Finds five views of the fragment's layout by id and stores them in the fragment's fields, then
 * sets those fields back to null when released. bind() hands the work to ViewUnbinder, whose
 * constructor does every lookup at once, and the returned Unbinder must be called once, after
 * which the fragment's view fields read null.
 */
package com.vallelia.shadow.fragment;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;

public class VideoFragment$$ViewBinder<T extends VideoFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target,
      Object source) {
    // The views are assigned inside the constructor, so they are already set on the fragment when
    // bind returns.
    return new ViewUnbinder<>(target, finder, source);
  }

  /**
   * Holds the fragment until unbind(); a null target marks the bindings as released.
   */
  protected static class ViewUnbinder<T extends VideoFragment> implements Unbinder {
    protected T target;

    protected ViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted field name goes into the error raised when the id is absent from source or its
      // view is not of the given class.
      target.videoProgressBar = finder.findRequiredViewAsType(source, R.id.video_progress_bar, "field 'videoProgressBar'", ProgressBar.class);
      target.videoProgressLyt = finder.findRequiredViewAsType(source, R.id.video_progress_lyt, "field 'videoProgressLyt'", RelativeLayout.class);
      target.videoReceyclerView = finder.findRequiredViewAsType(source, R.id.video_receycler_view, "field 'videoReceyclerView'", RecyclerView.class);
      target.videoNoImg = finder.findRequiredViewAsType(source, R.id.video_no_img, "field 'videoNoImg'", ImageView.class);
      target.videoNoLyt = finder.findRequiredViewAsType(source, R.id.video_no_lyt, "field 'videoNoLyt'", RelativeLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind() throws, since the first one cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fields drops the fragment's references to the unbound views.
      target.videoProgressBar = null;
      target.videoProgressLyt = null;
      target.videoReceyclerView = null;
      target.videoNoImg = null;
      target.videoNoLyt = null;

      this.target = null;
    }
  }
}
