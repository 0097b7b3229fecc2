package com.garvira.incitiestestapp.view;

/**
 * Holds the callbacks of the feed item context menu.
 */
public class FeedContextMenu {

    public interface OnFeedContextMenuItemClickListener {
        void onReportClick(int feedItem);

        void onSharePhotoClick(int feedItem);

        void onCopyShareUrlClick(int feedItem);

        void onCancelClick(int feedItem);
    }
}
