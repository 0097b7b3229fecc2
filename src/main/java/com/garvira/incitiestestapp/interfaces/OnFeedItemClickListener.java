/*
 * Callback contract through which a feed list reports taps on an item's share controls, its title,
 * and the page profile it belongs to.
 */
package com.garvira.incitiestestapp.interfaces;

import android.view.View;

import com.garvira.incitiestestapp.data.Feed;

public interface OnFeedItemClickListener {
    void onSharesClick(View view, int position);

    void onFeedTitleClick(View view, int position, Feed feed);

    void onShareMoreClick(View view, int position);

    void onPageProfileClick(View view, String uuid, String thumb, String title, String about);
}
