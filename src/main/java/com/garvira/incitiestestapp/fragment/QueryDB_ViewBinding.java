/*
 * Butter Knife binding for QueryDB: the constructor finds the refresh layout, recycler and
 * connection text by id in the inflated view and assigns them to the fragment's public fields,
 * throwing if any is missing or of another type; unbind nulls those fields.
 */
package com.garvira.incitiestestapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvira.incitiestestapp.R;

public class QueryDB_ViewBinding implements Unbinder {
  private QueryDB target;

  @UiThread
  public QueryDB_ViewBinding(QueryDB target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.post_recycler = Utils.findRequiredViewAsType(source, R.id.post_recycler, "field 'post_recycler'", RecyclerView.class);
    target.connection = Utils.findRequiredViewAsType(source, R.id.connection, "field 'connection'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QueryDB target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.post_recycler = null;
    target.connection = null;
  }
}
