/*
 * Binds the views of a PlayerView window to that object's fields by resource id, and later clears
 * those fields. The one-argument constructor passes the window's decor view as the lookup root to
 * the two-argument constructor. Every lookup is required, so a missing view or a view of the wrong
 * type fails when the binding is created. A call to unbind ends the binding and can be made only
 * once.
 */
package com.garvira.incitiestestapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.garvira.incitiestestapp.R;
import com.garvira.incitiestestapp.view.RevealBackgroundView;

public class PlayerView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null value means the bindings were already
   * cleared.
   */
  private PlayerView target;

  @UiThread
  public PlayerView_ViewBinding(PlayerView target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayerView_ViewBinding(PlayerView target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with the id, or if the view is not of the given
    // class; the quoted field name is used in that error message.
    target.vRevealBackground = Utils.findRequiredViewAsType(source, R.id.vRevealBackground, "field 'vRevealBackground'", RevealBackgroundView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.exoview_view, "field 'playerView'", SimpleExoPlayerView.class);
    target.feedTitle = Utils.findRequiredViewAsType(source, R.id.feedTitle, "field 'feedTitle'", TextView.class);
    target.sourceImage = Utils.findRequiredViewAsType(source, R.id.sourceImage, "field 'sourceImage'", ImageView.class);
    target.sourceTitle = Utils.findRequiredViewAsType(source, R.id.sourceTitle, "field 'sourceTitle'", TextView.class);
    target.postTime = Utils.findRequiredViewAsType(source, R.id.postTime, "field 'postTime'", TextView.class);
    target.btnLike = Utils.findRequiredViewAsType(source, R.id.btnLike, "field 'btnLike'", ImageButton.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", ImageButton.class);
    target.tsLikesCounter = Utils.findRequiredViewAsType(source, R.id.tsLikesCounter, "field 'tsLikesCounter'", TextSwitcher.class);
    target.pageProfile = Utils.findRequiredViewAsType(source, R.id.pageProfile, "field 'pageProfile'", RelativeLayout.class);
    target.btnVolume = Utils.findRequiredViewAsType(source, R.id.btnVolume, "field 'btnVolume'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerView target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so any later call fails the check above.
    this.target = null;

    // Drops the target's references to each bound view.
    target.vRevealBackground = null;
    target.playerView = null;
    target.feedTitle = null;
    target.sourceImage = null;
    target.sourceTitle = null;
    target.postTime = null;
    target.btnLike = null;
    target.btnShare = null;
    target.tsLikesCounter = null;
    target.pageProfile = null;
    target.btnVolume = null;
  }
}
