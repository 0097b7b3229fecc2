/*
 * Binds nineteen views from the activity's layout into FullDescriptionActivity's fields and later
 * sets those same fields back to null. A binding is made once per target through either
 * constructor, both of which must run on the UI thread, and unbind may then be called only once.
 */
package com.garvira.incitiestestapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvira.incitiestestapp.R;
import com.garvira.incitiestestapp.view.RevealBackgroundView;

/**
 * Puts the views of FullDescriptionActivity's layout into its fields, and clears those fields
 * again in unbind. Each required lookup throws at bind time if the id is absent or the view has a
 * different type.
 */
public class FullDescriptionActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null means the bindings have already been cleared.
   */
  private FullDescriptionActivity target;

  /**
   * Looks views up under the window's decor view, so setContentView must already have run on the
   * activity.
   */
  @UiThread
  public FullDescriptionActivity_ViewBinding(FullDescriptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fields are assigned one by one in order, so an exception on one lookup leaves the earlier
   * fields set and the later ones untouched.
   */
  @UiThread
  public FullDescriptionActivity_ViewBinding(FullDescriptionActivity target, View source) {
    this.target = target;

    // Field names and view ids do not always match: linearLayout_image comes from fpgpProfileRoot,
    // coordinatorLayout from content, textTitle from textTitlef and linearLayoutBottom from
    // card_bottom_view.
    target.linearLayout_image = Utils.findRequiredViewAsType(source, R.id.fpgpProfileRoot, "field 'linearLayout_image'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", NestedScrollView.class);
    target.vRevealBackground = Utils.findRequiredViewAsType(source, R.id.vRevealBackground, "field 'vRevealBackground'", RevealBackgroundView.class);
    target.sourceImage = Utils.findRequiredViewAsType(source, R.id.sourceImage, "field 'sourceImage'", ImageView.class);
    target.sourceTitle = Utils.findRequiredViewAsType(source, R.id.sourceTitle, "field 'sourceTitle'", TextView.class);
    target.postTime = Utils.findRequiredViewAsType(source, R.id.postTime, "field 'postTime'", TextView.class);
    target.feedTitle = Utils.findRequiredViewAsType(source, R.id.feedTitle, "field 'feedTitle'", TextView.class);
    target.collapseingfeedImage = Utils.findRequiredViewAsType(source, R.id.collapseingfeedImage, "field 'collapseingfeedImage'", ImageView.class);
    target.feedDescription = Utils.findRequiredViewAsType(source, R.id.feedDescription, "field 'feedDescription'", TextView.class);
    // This is the only lookup with no type check, so collapse_toolbar receives a plain View.
    target.collapse_toolbar = Utils.findRequiredView(source, R.id.collapse_toolbar, "field 'collapse_toolbar'");
    target.wp = Utils.findRequiredViewAsType(source, R.id.wp, "field 'wp'", RelativeLayout.class);
    target.pageProfile = Utils.findRequiredViewAsType(source, R.id.pageProfile, "field 'pageProfile'", RelativeLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitlef, "field 'textTitle'", TextView.class);
    target.tsLikesCounter = Utils.findRequiredViewAsType(source, R.id.tsLikesCounter, "field 'tsLikesCounter'", TextSwitcher.class);
    target.btnLike = Utils.findRequiredViewAsType(source, R.id.btnLike, "field 'btnLike'", ImageButton.class);
    target.linearLayoutBottom = Utils.findRequiredViewAsType(source, R.id.card_bottom_view, "field 'linearLayoutBottom'", LinearLayout.class);
    target.readMore = Utils.findRequiredViewAsType(source, R.id.readMore, "field 'readMore'", Button.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FullDescriptionActivity target = this.target;
    // A second call to unbind throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared before the target's fields, so the check above
    // catches any later call.
    this.target = null;

    target.linearLayout_image = null;
    target.scrollView = null;
    target.vRevealBackground = null;
    target.sourceImage = null;
    target.sourceTitle = null;
    target.postTime = null;
    target.feedTitle = null;
    target.collapseingfeedImage = null;
    target.feedDescription = null;
    target.collapse_toolbar = null;
    target.wp = null;
    target.pageProfile = null;
    target.coordinatorLayout = null;
    target.textTitle = null;
    target.tsLikesCounter = null;
    target.btnLike = null;
    target.linearLayoutBottom = null;
    target.readMore = null;
    target.btnShare = null;
  }
}
