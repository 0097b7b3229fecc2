/*
 * Finds the toolbar and logo by id under a source view and stores them in a BaseDrawerActivity's
 * fields, then clears them in unbind. The one-argument constructor searches the window's decor
 * view, and unbind may run only once per binding.
 */
package com.garvira.incitiestestapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvira.incitiestestapp.R;

/**
 * Binds the toolbar and logo that every BaseDrawerActivity layout has. Subclass bindings call
 * this constructor first and this unbind last.
 */
public class BaseDrawerActivity_ViewBinding implements Unbinder {
  private BaseDrawerActivity target;

  @UiThread
  public BaseDrawerActivity_ViewBinding(BaseDrawerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseDrawerActivity_ViewBinding(BaseDrawerActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here. The quoted field name labels that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseDrawerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any second unbind throw at the check above.
    this.target = null;

    target.toolbar = null;
    target.ivLogo = null;
  }
}
