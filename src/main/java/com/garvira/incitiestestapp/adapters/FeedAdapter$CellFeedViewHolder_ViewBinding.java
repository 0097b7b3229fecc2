/*
 * Fills every view field of a feed card holder from the card's item view when it is constructed,
 * and sets them all back to null in unbind. The constructor looks up each id under source and
 * casts it to the field's type. A missing id or a wrong type ends construction with an error that
 * quotes the field name. The holder is kept only so that unbind can clear the same fields later.
 * Unbind works once: after it, target is null and a second call throws.
 */
package com.garvira.incitiestestapp.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvira.incitiestestapp.R;

/**
 * Binds the views of one item_feed card to its holder. ButterKnife finds this class by the
 * holder's binary name, FeedAdapter$CellFeedViewHolder, plus "_ViewBinding".
 */
public class FeedAdapter$CellFeedViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder that was filled. It becomes null in unbind, which is how a repeated unbind is
   * detected.
   */
  private FeedAdapter.CellFeedViewHolder target;

  @UiThread
  public FeedAdapter$CellFeedViewHolder_ViewBinding(FeedAdapter.CellFeedViewHolder target, View source) {
    this.target = target;

    // Each lookup searches only below source, so every id below must be in the card layout that
    // the holder was created from.
    target.sourceImage = Utils.findRequiredViewAsType(source, R.id.sourceImage, "field 'sourceImage'", ImageView.class);
    target.sourceTitle = Utils.findRequiredViewAsType(source, R.id.sourceTitle, "field 'sourceTitle'", TextView.class);
    target.btnLike = Utils.findRequiredViewAsType(source, R.id.btnLike, "field 'btnLike'", ImageButton.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", ImageButton.class);
    target.vImageRoot = Utils.findRequiredViewAsType(source, R.id.vImageRoot, "field 'vImageRoot'", FrameLayout.class);
    target.ivFeedCenter = Utils.findRequiredViewAsType(source, R.id.ivFeedCenter, "field 'ivFeedCenter'", ImageView.class);
    // pageHeader comes from pageProfile and cardView from card_view.
    target.pageHeader = Utils.findRequiredViewAsType(source, R.id.pageProfile, "field 'pageHeader'", RelativeLayout.class);
    // feedTitle and textTitle are both TextViews, so swapping their ids would pass the type check
    // and show text in the wrong place.
    target.feedTitle = Utils.findRequiredViewAsType(source, R.id.feedTitle, "field 'feedTitle'", TextView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
    // Bound as a plain View, so its type is never checked.
    target.vBgLike = Utils.findRequiredView(source, R.id.vBgLike, "field 'vBgLike'");
    target.tsLikesCounter = Utils.findRequiredViewAsType(source, R.id.tsLikesCounter, "field 'tsLikesCounter'", TextSwitcher.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.playButton, "field 'playButton'", ImageView.class);
    target.postTime = Utils.findRequiredViewAsType(source, R.id.postTime, "field 'postTime'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.CellFeedViewHolder target = this.target;
    // A second call fails loudly instead of quietly clearing a holder that may have been bound
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer points at the holder even if a later
    // step fails.
    this.target = null;

    // Nulling each field leaves the holder with no references to the old card views.
    target.sourceImage = null;
    target.sourceTitle = null;
    target.btnLike = null;
    target.btnShare = null;
    target.vImageRoot = null;
    target.ivFeedCenter = null;
    target.pageHeader = null;
    target.feedTitle = null;
    target.textTitle = null;
    target.ivLike = null;
    target.vBgLike = null;
    target.tsLikesCounter = null;
    target.playButton = null;
    target.postTime = null;
    target.cardView = null;
  }
}
