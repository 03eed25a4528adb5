/*
 * Connects a GuideActivity to its inflated layout. The nested Bindings looks up four views by id
 * in its constructor, stores them in the activity's fields and sends clicks on the back area to
 * the activity's onClick. unbind reverses each step and may run only once.
 */
package com.vallelia.projection.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each call creates a fresh Bindings, so the returned Unbinder holds only the views found for
    // this target.
    return new Bindings<T>(target, finder, source);
  }

  protected static class Bindings<T extends GuideActivity> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the target's field so that unbind can still detach the click listener after
     * that field has been nulled.
     */
    private View titleBackView;

    protected Bindings(final T target, Finder finder, Object source) {
      this.target = target;

      target.mainTitleTxt = finder.findRequiredViewAsType(source, R.id.main_title_txt, "field 'mainTitleTxt'", TextView.class);
      View view;
      // The description string is what the lookup reports when R.id.title_back is absent from the
      // source or has the wrong type.
      view = finder.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
      target.titleBack = finder.castView(view, R.id.title_back, "field 'titleBack'");
      titleBackView = view;
      // The debouncing listener collapses rapid repeat taps into a single onClick call.
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View __view) {
          target.onClick(__view);
        }
      });
      target.titleSearchLyt = finder.findRequiredViewAsType(source, R.id.title_search_lyt, "field 'titleSearchLyt'", RelativeLayout.class);
      target.mainTitleLyt = finder.findRequiredViewAsType(source, R.id.main_title_lyt, "field 'mainTitleLyt'", RelativeLayout.class);
    }

	@Override
	public void unbind() {
      T target = this.target;
      if (target == null) {
        // A second unbind lands here, because the first one ends by setting target to null.
        throw new IllegalStateException("Bindings already cleared.");
      }

      target.mainTitleTxt = null;
      target.titleBack = null;
      target.titleSearchLyt = null;
      target.mainTitleLyt = null;

      titleBackView.setOnClickListener(null);
      titleBackView = null;

      this.target = null;
	}
  }
}
