package com.vallelia.projection.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b;
import butterknife.a.c;

import com.vallelia.shadow.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements c<T> {
  @Override
  public Unbinder a(b finder, T target, Object source) {
    return new Bindings<T>(target, finder, source);
  }

  /**
   * Holds the target and the clickable back view until unbind. Unbind may run only once, and a
   * second call throws.
   */
  protected static class Bindings<T extends GuideActivity> implements Unbinder {
    protected T target;

    /**
     * The back view is kept so unbind can detach its click listener after the target field is
     * cleared.
     */
    private View titleBackView;

    protected Bindings(final T target, b finder, Object source) {
      this.target = target;

      target.mainTitleTxt = finder.a(source, R.id.main_title_txt, "field 'mainTitleTxt'", TextView.class);
      View view;
      view = finder.a(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
      target.titleBack = (RelativeLayout) finder.a(view, R.id.title_back, "field 'titleBack'");
      titleBackView = view;
      // Clicks go to GuideActivity.onClick, which finishes the activity for this id.
      view.setOnClickListener(new butterknife.a.a_2() {
        @Override
        public void a(View __view) {
          target.onClick(__view);
        }
      });
      target.titleSearchLyt = finder.a(source, R.id.title_search_lyt, "field 'titleSearchLyt'", RelativeLayout.class);
      target.mainTitleLyt = finder.a(source, R.id.main_title_lyt, "field 'mainTitleLyt'", RelativeLayout.class);
    }

	@Override
	public void unbind() {
      T target = this.target;
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }

      target.mainTitleTxt = null;
      target.titleBack = null;
      target.titleSearchLyt = null;
      target.mainTitleLyt = null;

      titleBackView.setOnClickListener(null);
      titleBackView = null;

      // Clearing target marks these bindings as used up, which the null check above relies on.
      this.target = null;
	}
  }
}
