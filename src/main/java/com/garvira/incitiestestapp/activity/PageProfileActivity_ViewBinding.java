/*
 * Looks up eleven of PageProfileActivity's view fields after the parent binding has bound its own,
 * and clears them before passing unbind to the parent. Both constructors must run on the UI
 * thread, after the layout has been set.
 */
package com.garvira.incitiestestapp.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.garvira.incitiestestapp.R;
import com.garvira.incitiestestapp.view.RevealBackgroundView;

/**
 * Binds PageProfileActivity's own fields on top of the views bound by
 * BaseDrawerActivity_ViewBinding.
 */
public class PageProfileActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
  /**
   * Set after the parent constructor returns and set to null by unbind; null marks bindings that
   * were already cleared.
   */
  private PageProfileActivity target;

  @UiThread
  public PageProfileActivity_ViewBinding(PageProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PageProfileActivity_ViewBinding(PageProfileActivity target, View source) {
    // The parent binds its fields first, so an exception there stops the constructor before any
    // lookup in this class runs.
    super(target, source);

    this.target = target;

    // Two fields come from ids with other names: clContent from relative_fpgp and vProgressBg from
    // moreprogress.
    target.vRevealBackground = Utils.findRequiredViewAsType(source, R.id.vRevealBackground, "field 'vRevealBackground'", RevealBackgroundView.class);
    target.fpgpRecycler = Utils.findRequiredViewAsType(source, R.id.fpgpRecycler, "field 'fpgpRecycler'", RecyclerView.class);
    target.fpgpPageProfile = Utils.findRequiredViewAsType(source, R.id.fpgpPageProfile, "field 'fpgpPageProfile'", ImageView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", TextView.class);
    target.fpgpPageTitle = Utils.findRequiredViewAsType(source, R.id.fpgpPageTitle, "field 'fpgpPageTitle'", TextView.class);
    // fpgpPageDetails, fpgpProfileRoot and clContent are fetched without a type check, as plain
    // Views.
    target.fpgpPageDetails = Utils.findRequiredView(source, R.id.fpgpPageDetails, "field 'fpgpPageDetails'");
    target.fpgpPagePostCount = Utils.findRequiredViewAsType(source, R.id.fpgpPagePostCount, "field 'fpgpPagePostCount'", Button.class);
    target.fpgpProfileRoot = Utils.findRequiredView(source, R.id.fpgpProfileRoot, "field 'fpgpProfileRoot'");
    target.clContent = Utils.findRequiredView(source, R.id.relative_fpgp, "field 'clContent'");
    target.feedDescription = Utils.findRequiredViewAsType(source, R.id.feedDescription, "field 'feedDescription'", TextView.class);
    target.vProgressBg = Utils.findRequiredViewAsType(source, R.id.moreprogress, "field 'vProgressBg'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PageProfileActivity target = this.target;
    // A repeated unbind throws here, before the parent's unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRevealBackground = null;
    target.fpgpRecycler = null;
    target.fpgpPageProfile = null;
    target.ivLogo = null;
    target.fpgpPageTitle = null;
    target.fpgpPageDetails = null;
    target.fpgpPagePostCount = null;
    target.fpgpProfileRoot = null;
    target.clContent = null;
    target.feedDescription = null;
    target.vProgressBg = null;

    // The parent clears its own fields last, after this class has cleared its fields.
    super.unbind();
  }
}
