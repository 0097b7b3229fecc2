/*
 * Fills MainActivity's view fields once the parent binding has filled its own, then clears them in
 * unbind in the reverse order. A missing id or a view of the wrong type throws at bind time.
 */
package com.garvira.incitiestestapp.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.garvira.incitiestestapp.R;

/**
 * Binds MainActivity's own fields on top of the views bound by BaseDrawerActivity_ViewBinding.
 */
public class MainActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no root given, views are searched under the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    // The parent binds first, so its views are in place before these fields are filled.
    super(target, source);

    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", TextView.class);
    // clContent comes from content and brefresh from refresh.
    target.clContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'clContent'", CoordinatorLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.error_message_notify = Utils.findRequiredViewAsType(source, R.id.error_message_notify, "field 'error_message_notify'", RelativeLayout.class);
    target.brefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'brefresh'", Button.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes a second unbind throw before any field is touched.
    this.target = null;

    target.ivLogo = null;
    target.clContent = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.error_message_notify = null;
    target.brefresh = null;

    // The parent's fields are cleared last, the reverse of the constructor's binding order.
    super.unbind();
  }
}
