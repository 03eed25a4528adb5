/*
 * Connects MusicFragment to its inflated layout: bind returns an InnerUnbinder whose constructor
 * looks up each required view by id and stores it in the fragment's package-visible fields. The
 * three playback buttons are hooked to the fragment's single onClick. unbind later nulls those
 * fields and detaches the listeners, so it must run once per bind, and the fragment must not touch
 * the views after that.
 */
package com.vallelia.shadow.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;
import com.vallelia.shadow.view.AutofitTextView;

public class MusicFragment$$ViewBinder<T extends com.vallelia.shadow.fragment.MusicFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Each call creates a fresh unbinder; MusicFragment keeps it and calls unbind from
    // onDestroyView.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.vallelia.shadow.fragment.MusicFragment> implements Unbinder {
    protected T target;

    /**
     * The three button views are kept here, not only in the target, so unbind can still clear
     * their listeners after it has nulled the target's fields.
     */
    private View btnAudioPreView;

    private View btnAudioStartPauseView;

    private View btnAudioNextView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // The findRequired lookups throw when the id is absent from the layout, with the quoted
      // description in the message, so a layout lacking any of these ids fails at bind time
      // instead of leaving a null field.
      target.musicAuthorTxt = finder.findRequiredViewAsType(source, R.id.music_author_txt, "field 'musicAuthorTxt'", TextView.class);
      View view = finder.findRequiredView(source, R.id.btn_audio_pre, "field 'btnAudioPre' and method 'onClick'");
      target.btnAudioPre = finder.castView(view, R.id.btn_audio_pre, "field 'btnAudioPre'");
      btnAudioPreView = view;
      // A debounced listener ignores a click on any debounced view until a reset posted after the
      // previous click has run; all three buttons route to the same onClick, which tells them
      // apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_audio_start_pause, "field 'btnAudioStartPause' and method 'onClick'");
      target.btnAudioStartPause = finder.castView(view, R.id.btn_audio_start_pause, "field 'btnAudioStartPause'");
      btnAudioStartPauseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_audio_next, "field 'btnAudioNext' and method 'onClick'");
      target.btnAudioNext = finder.castView(view, R.id.btn_audio_next, "field 'btnAudioNext'");
      btnAudioNextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.musicReceyclerView = finder.findRequiredViewAsType(source, R.id.music_receycler_view, "field 'musicReceyclerView'", RecyclerView.class);
      target.musicProgressBar = finder.findRequiredViewAsType(source, R.id.music_progress_bar, "field 'musicProgressBar'", ProgressBar.class);
      target.musicProgressLyt = finder.findRequiredViewAsType(source, R.id.music_progress_lyt, "field 'musicProgressLyt'", RelativeLayout.class);
      target.musicNameTxt = finder.findRequiredViewAsType(source, R.id.music_name_txt, "field 'musicNameTxt'", AutofitTextView.class);
      target.musicNoLyt = finder.findRequiredViewAsType(source, R.id.music_no_lyt, "field 'musicNoLyt'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws, so callers must unbind exactly once.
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

      btnAudioPreView.setOnClickListener(null);
      btnAudioPreView = null;
      btnAudioStartPauseView.setOnClickListener(null);
      btnAudioStartPauseView = null;
      btnAudioNextView.setOnClickListener(null);
      btnAudioNextView = null;

      // Nulling target last marks this unbinder as spent.
      this.target = null;
    }
  }
}
