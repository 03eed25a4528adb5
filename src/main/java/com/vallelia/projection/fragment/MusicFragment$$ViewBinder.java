/*
 * Connects a MusicFragment to its layout. The constructor looks up nine required views in source,
 * checks or casts each one to the type of the fragment's field, and routes clicks on the three
 * buttons to the fragment's onClick. The bindings also keep their own reference to each of the
 * three buttons, because unbind has to clear those listeners. The other six views only need the
 * fragment field nulled. unbind nulls every field, detaches the listeners and then clears target,
 * so a second call throws.
 */
package com.vallelia.projection.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.projection.view.AutofitTextView;
import com.vallelia.shadow.R;

public class MusicFragment$$ViewBinder<T extends MusicFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new MusicFragmentBindings<>(target, finder, source);
  }

  protected static class MusicFragmentBindings<T extends MusicFragment> implements Unbinder {
    protected T target;

    /**
     * This and the two fields after it hold the raw button views so that unbind can remove their
     * listeners.
     */
    private View btnAudioPreView;

    private View btnAudioStartPauseView;

    private View btnAudioNextView;

    protected MusicFragmentBindings(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType finds the view and checks its class in a single step. It is used
      // where no listener needs the raw View.
      target.musicAuthorTxt = finder.findRequiredViewAsType(source, R.id.music_author_txt, "field 'musicAuthorTxt'", TextView.class);
      // Each button goes through findRequiredView and then castView, so the same View object can
      // get a listener and be saved for unbind.
      view = finder.findRequiredView(source, R.id.btn_audio_pre, "field 'btnAudioPre' and method 'onClick'");
      target.btnAudioPre = finder.castView(view, R.id.btn_audio_pre, "field 'btnAudioPre'");
      btnAudioPreView = view;
      // The listener captures the final target, so the fragment stays reachable until unbind
      // removes it.
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_audio_start_pause, "field 'btnAudioStartPause' and method 'onClick'");
      target.btnAudioStartPause = finder.castView(view, R.id.btn_audio_start_pause, "field 'btnAudioStartPause'");
      btnAudioStartPauseView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_audio_next, "field 'btnAudioNext' and method 'onClick'");
      target.btnAudioNext = finder.castView(view, R.id.btn_audio_next, "field 'btnAudioNext'");
      btnAudioNextView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.musicReceyclerView = finder.findRequiredViewAsType(source, R.id.music_receycler_view, "field 'musicReceyclerView'", RecyclerView.class);
      target.musicProgressBar = finder.findRequiredViewAsType(source, R.id.music_progress_bar, "field 'musicProgressBar'", ProgressBar.class);
      target.musicProgressLyt = finder.findRequiredViewAsType(source, R.id.music_progress_lyt, "field 'musicProgressLyt'", RelativeLayout.class);
      // The view must be an AutofitTextView to match the fragment field, and a view of another
      // class fails the type check.
      target.musicNameTxt = finder.findRequiredViewAsType(source, R.id.music_name_txt, "field 'musicNameTxt'", AutofitTextView.class);
      target.musicNoLyt = finder.findRequiredViewAsType(source, R.id.music_no_lyt, "field 'musicNoLyt'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is cleared at the end of unbind, so unbinding twice throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");


      target.musicAuthorTxt = null;
      target.btnAudioPre = null;
      target.btnAudioStartPause = null;
      target.btnAudioNext = null;
      target.musicReceyclerView = null;
      target.musicProgressBar = null;
      target.musicProgressLyt = null;
      target.musicNameTxt = null;
      target.musicNoLyt = null;

      // Only the three buttons received listeners, so they are the only views detached here.
      btnAudioPreView.setOnClickListener(null);
      btnAudioPreView = null;
      btnAudioStartPauseView.setOnClickListener(null);
      btnAudioStartPauseView = null;
      btnAudioNextView.setOnClickListener(null);
      btnAudioNextView = null;

      this.target = null;
    }
  }
}
