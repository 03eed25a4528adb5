/*
 * Binds the ImageView with id sp into SplashActivity.sp. unbind clears that field and then the
 * target, so a second unbind throws.
 */
package com.vallelia.shadow.activity;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;

// Generated code from Butter Knife. Do not modify!
public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SplashActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.sp = finder.findRequiredViewAsType(source, R.id.sp, "field 'sp'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks bindings already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.sp = null;

      this.target = null;
    }
  }
}
