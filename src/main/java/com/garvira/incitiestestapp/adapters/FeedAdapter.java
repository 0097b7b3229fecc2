/*
 * Supplies a RecyclerView with post cards built from a list of Feed entries, plus one progress row
 * after the last entry while isLoadingAdded is true. Each holder gets its listeners once, when it
 * is created, and every listener looks up its row by adapter position when the event happens, then
 * reads or replaces entries in the shared items list. Taps open the post or a video through the
 * host activity, which the activity string selects, and likes swap the entry for a copy with a
 * changed liked flag and count before the row is redrawn. setOnFeedItemClickListener must be
 * called before any card is touched, because the handlers call the listener directly.
 */
package com.garvira.incitiestestapp.adapters;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvira.incitiestestapp.R;
import com.garvira.incitiestestapp.activity.MainActivity;
import com.garvira.incitiestestapp.activity.PageProfileActivity;
import com.garvira.incitiestestapp.data.Feed;
import com.garvira.incitiestestapp.interfaces.OnFeedItemClickListener;
import com.garvira.incitiestestapp.others.HeightWidth;
import com.garvira.incitiestestapp.others.ScreenshotSharer;
import com.garvira.incitiestestapp.utils.CircularTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Rows are of two kinds, selected by getItemViewType: a post card backed by CellFeedViewHolder, or
 * the progress footer backed by LoadViewholder.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder,
     * onBindViewHolder and onViewRecycled; the two must stay distinct.
     */
    public static final int Itemview = 0;
    public static final int Loadview = 1;
    /**
     * Payload strings passed to notifyItemChanged: the first on a double-tap like, the third on a
     * like-button like, the second on an unlike from the button.
     */
    public static final String ACTION_LIKE_IMAGE_CLICKED = "action_like_image_button";
    public static final String ACTION_UNLIKE_IMAGE_CLICKED = "action_unlike_image_button";
    public static final String ACTION_LIKE_BUTTON_CLICKED = "action_like_button_button";
    /**
     * Static, so one slot is shared by every adapter instance; it holds the card of the last row
     * whose share, title or single tap went through, so code outside the adapter can reach that
     * view.
     */
    public static View viewShare = null;
    private Context context;
    /**
     * Selects the host behaviour in the click handlers and bindView: "fpgp" and "querdb" are the
     * recognised values. It must not be null, since switching on a null String throws
     * NullPointerException.
     */
    protected String activity;
    private OnFeedItemClickListener onFeedItemClickListener;
    /**
     * One instance shared by all holders of this adapter and used in bindView to size vImageRoot.
     */
    private HeightWidth heightWidth = new HeightWidth();


    /**
     * One timestamp shared by the share button, single tap and page header of every row, so a
     * click on any of them also throttles the others; for example, a share at t=0 makes a single
     * tap at t=1500 ms return early.
     */
    private long mLastClickTime = 0;
    /**
     * When true, getItemCount reports one extra row and the position equal to items.size() becomes
     * the footer.
     */
    private boolean isLoadingAdded = false;
    /**
     * Starts empty and is never reassigned here, so it is mutated in place by addAll, addNewFeed
     * and the like handlers.
     */
    private List<Feed> items = new ArrayList<>();


    /**
     * The context is cast to PageProfileActivity or MainActivity in the tap and like handlers, so
     * it must be the matching activity for the activity string given here.
     */
    public FeedAdapter(Context cnt, String activity) {
        this.context = cnt;
        this.activity = activity;
    }

    /**
     * Inflates the layout for the requested type; any type other than the two codes leaves the
     * holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case Itemview:
                View viewItem = inflater.inflate(R.layout.item_feed, parent, false);
                final CellFeedViewHolder cellFeedViewHolder = new CellFeedViewHolder(viewItem);
                viewHolder = cellFeedViewHolder;
                // Listeners are attached here and not in onBindViewHolder, so a recycled holder
                // keeps the same listeners and they must read the current position at event time.
                setupClickableViews(viewItem, cellFeedViewHolder);
                break;
            case Loadview:
                View progressView = inflater.inflate(R.layout.progress, parent, false);
                viewHolder = new LoadViewholder(progressView);
                break;
        }
        return viewHolder;
    }

    /**
     * Only post cards are bound; the footer row shows a fixed progress layout and needs no data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case Itemview:
                CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
                holder.bindView(position);
                break;
        }
    }

    /**
     * Wires every interactive child of one card. view is the whole row; cellFeedViewHolder is
     * captured so each listener can ask for its current adapter position.
     */
    private void setupClickableViews(final View view, final CellFeedViewHolder cellFeedViewHolder) {

        //share button
        cellFeedViewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the throttle check so the value reflects where the row sits at the
                // moment of the click.
                int position = cellFeedViewHolder.getAdapterPosition();

                // mis-clicking prevention, using threshold of 3000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000){
                    return;
                }
                // The timestamp is updated only after the check passes, so a burst of clicks is
                // measured from the first accepted one.
                mLastClickTime = SystemClock.elapsedRealtime();

                // Without storage permission the adapter hands the card and position to the
                // listener and keeps the card in viewShare so the host can reach it; with
                // permission it captures the card itself.
                if (ActivityCompat.checkSelfPermission(FeedAdapter.this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    viewShare = cellFeedViewHolder.cardView;
                    onFeedItemClickListener.onSharesClick(cellFeedViewHolder.cardView,position);

                } else {
                    // Captures only the card view, not the whole screen.
                    ScreenshotSharer screenshotSharer = new ScreenshotSharer(FeedAdapter.this.context,false,"shares_click");
                    screenshotSharer.takeScreenShotOfView(cellFeedViewHolder.cardView);
                }
            }
        });

        // One detector per holder, fed by both ivFeedCenter and textTitle, so single and double
        // taps behave the same on the image and on the text-only title.
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
                // Declared final because the animation listener below reads it later, after the
                // animation ends.
                final int position = cellFeedViewHolder.getAdapterPosition();
                // "fpgp" casts the context to PageProfileActivity and "querdb" casts it to
                // MainActivity. Any other value makes the tap consumed with no action.
                switch (activity) {
                    case "fpgp":
                        //avoiding consecutive clicks
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                            // Returning false on a throttled tap leaves mLastClickTime unchanged,
                            // so the 2000 ms window still counts from the last accepted tap.
                            return false;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        // Video posts go straight to the activity; other posts open only when
                        // their source is RSS or facebook, and any other source consumes the tap
                        // with no action.
                        if (items.get(position).getPosttype().equals("PostTypeVideo")) {
                            //giving access for view in other activity
                                viewShare = cellFeedViewHolder.cardView;
                                //starting video
                                ((PageProfileActivity) context).videoPostClicked(view, items.get(position));

                        } else if (items.get(position).getSource_name().equals("RSS") || items.get(position).getSource_name().equals("facebook")) {
                                //giving access for view in other activity
                                viewShare = cellFeedViewHolder.cardView;
                                // The balloon view is reset to 0.1 scale and full opacity before
                                // animating, so a previous run that ended transparent does not
                                // hide this one.
                                final AnimatorSet animatorSet = new AnimatorSet();
                                //display like balloon top of viewholder
                                cellFeedViewHolder.vBgLike.setVisibility(View.VISIBLE);
                                cellFeedViewHolder.vBgLike.setScaleY(0.1f);
                                cellFeedViewHolder.vBgLike.setScaleX(0.1f);
                                cellFeedViewHolder.vBgLike.setAlpha(1f);

                                // Timeline: both scales grow from 0.1 to 1 over 0 to 200 ms, while
                                // alpha fades from 1 to 0 over 150 to 350 ms, so the balloon
                                // starts fading before it reaches full size.
                                ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(cellFeedViewHolder.vBgLike, "scaleY", 0.1f, 1f);
                                bgScaleYAnim.setDuration(200);
                                bgScaleYAnim.setInterpolator(FeedItemAnimator.DECELERATE_INTERPOLATOR);
                                ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(cellFeedViewHolder.vBgLike, "scaleX", 0.1f, 1f);
                                bgScaleXAnim.setDuration(200);
                                bgScaleXAnim.setInterpolator(FeedItemAnimator.DECELERATE_INTERPOLATOR);
                                ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(cellFeedViewHolder.vBgLike, "alpha", 1f, 0f);
                                bgAlphaAnim.setDuration(200);
                                bgAlphaAnim.setStartDelay(150);
                                bgAlphaAnim.setInterpolator(FeedItemAnimator.DECELERATE_INTERPOLATOR);
                                animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim);
                                // The post is opened only after the whole set ends, at about 350
                                // ms, so the balloon is seen before the activity reacts.
                                animatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        onFeedItemClickListener.onFeedTitleClick(view,position,items.get(position));

                                    }
                                });

                                animatorSet.start();

                        }
                        // A tap past the throttle is reported as handled whichever branch ran.
                        return true;
                    // Same flow as "fpgp", except the context is cast to MainActivity for video
                    // posts.
                    case "querdb":

                        //avoiding consecutive clicks
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                            return false;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        // Video posts here call MainActivity directly instead of going through the
                        // click listener.
                        if (items.get(position).getPosttype().equals("PostTypeVideo")) {


                                //giving access for view in other activity
                                viewShare = cellFeedViewHolder.cardView;
                                //starting video
                                ((MainActivity) context).videoPostClicked(view, items.get(position));

                        } else if (items.get(position).getSource_name().equals("RSS") || items.get(position).getSource_name().equals("facebook")) {


                                //giving access for view in other activity
                                viewShare = cellFeedViewHolder.cardView;

                                //display like balloon top of viewholder
                                cellFeedViewHolder.vBgLike.setVisibility(View.VISIBLE);
                                cellFeedViewHolder.vBgLike.setScaleY(0.1f);
                                cellFeedViewHolder.vBgLike.setScaleX(0.1f);
                                cellFeedViewHolder.vBgLike.setAlpha(1f);

                                // The balloon reset above runs before the set is built, which is
                                // equivalent to the "fpgp" order because nothing starts until
                                // animatorSet.start().
                                final AnimatorSet animatorSet = new AnimatorSet();


                                ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(cellFeedViewHolder.vBgLike, "scaleY", 0.1f, 1f);
                                bgScaleYAnim.setDuration(200);
                                bgScaleYAnim.setInterpolator(FeedItemAnimator.DECELERATE_INTERPOLATOR);
                                ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(cellFeedViewHolder.vBgLike, "scaleX", 0.1f, 1f);
                                bgScaleXAnim.setDuration(200);
                                bgScaleXAnim.setInterpolator(FeedItemAnimator.DECELERATE_INTERPOLATOR);
                                ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(cellFeedViewHolder.vBgLike, "alpha", 1f, 0f);
                                bgAlphaAnim.setDuration(200);
                                bgAlphaAnim.setStartDelay(150);
                                bgAlphaAnim.setInterpolator(FeedItemAnimator.DECELERATE_INTERPOLATOR);
                                animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim);
                                animatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        onFeedItemClickListener.onFeedTitleClick(view,position,items.get(position));
                                    }
                                });

                                // onFeedTitleClick receives the whole row view, not the card
                                // stored in viewShare.
                                animatorSet.start();


                        }
                        return true;
                    default:
                      break;
                }



                // Reached for any activity value other than the two recognised ones; the tap is
                // consumed with no effect.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double taps never unlike: an unliked entry becomes liked, and an already liked
                // one only reports its status to the activity.
                int position = cellFeedViewHolder.getAdapterPosition();


                switch (activity) {
                    case "fpgp":

                        // notifyItemChanged only marks the row; its rebind runs after this handler
                        // returns, so it reads the replacement Feed set just after, with liked
                        // true and the count raised by one, for example from 4 to 5.
                        if (!items.get(position).isLiked()) {
                            //if context is instance of PageProfileActivity
                            if (FeedAdapter.this.context instanceof PageProfileActivity) {
                                //change unlike to like image
                                notifyItemChanged(position, ACTION_LIKE_IMAGE_CLICKED);
                                //call activity callback
                                ((PageProfileActivity) context).showLikedSnackbar(items.get(position).getPostuuid());

                                //changing values
                                items.set(position, new Feed(items.get(position).getPostuuid(), items.get(position).getPosttitle(), items.get(position).getPostdescription(), items.get(position).getPostpubtime(), items.get(position).getPostpublink(), items.get(position).getPostimage(),items.get(position).getPostimagewidth(),items.get(position).getPostimageheight(), items.get(position).getPostlike() + 1, items.get(position).getPosttype(), items.get(position).getPostpageuuid(), items.get(position).getPostpagetitle(), items.get(position).getPostpageimage(), items.get(position).getPostpageabout(), true, items.get(position).getPage_facebook_id(), items.get(position).getFacebook_post_id(), items.get(position).getSource_name()));


                            }


                        } else {
                            // This check repeats the else condition and is always true here; the
                            // activity is told the entry is already liked.
                            if (items.get(position).isLiked()) {
                                if (FeedAdapter.this.context instanceof PageProfileActivity) {
                                    //call activity callback
                                    ((PageProfileActivity) context).showLikedStatus(items.get(position).isLiked(), items.get(position).getPostuuid());
                                }
                            }
                        }
                        // Unknown activity values skip both like branches and the double tap is
                        // still reported as handled.
                        break;
                    case "querdb":
                        // Same as "fpgp" with MainActivity; if the context is not a MainActivity,
                        // neither the image nor the entry changes.
                        if (!items.get(position).isLiked()) {
                            //if context is instance of MainActivity
                            if (FeedAdapter.this.context instanceof MainActivity) {

                                //change unlike to like image
                                notifyItemChanged(position, ACTION_LIKE_IMAGE_CLICKED);
                                //call activity callback
                                ((MainActivity) context).showLikedSnackbar(items.get(position).getPostuuid());

                                //changing values
                                items.set(position, new Feed(items.get(position).getPostuuid(), items.get(position).getPosttitle(), items.get(position).getPostdescription(), items.get(position).getPostpubtime(), items.get(position).getPostpublink(), items.get(position).getPostimage(),items.get(position).getPostimagewidth(),items.get(position).getPostimageheight(), items.get(position).getPostlike() + 1, items.get(position).getPosttype(), items.get(position).getPostpageuuid(), items.get(position).getPostpagetitle(), items.get(position).getPostpageimage(), items.get(position).getPostpageabout(), true, items.get(position).getPage_facebook_id(), items.get(position).getFacebook_post_id(), items.get(position).getSource_name()));
                            }


                        } else {
                            // Always true in this branch; only the liked status is reported, and
                            // the count is unchanged.
                            if (items.get(position).isLiked()) {
                                if (FeedAdapter.this.context instanceof MainActivity) {
                                    //call activity callback
                                    ((MainActivity) context).showLikedStatus(items.get(position).isLiked(), items.get(position).getPostuuid());
                                }
                            }
                        }

                }
                // Consuming the double tap stops onSingleTapConfirmed from also firing for it.
                return true;
            }
        });



        //feed center imageView
        cellFeedViewHolder.ivFeedCenter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result is returned, but the touch sequence continues either way
                // because the view is clickable.
                return gestureDetector.onTouchEvent(event);
            }
        });
        // An empty click listener makes the view clickable, so it keeps receiving the events after
        // ACTION_DOWN and the detector sees complete taps and double taps.
        cellFeedViewHolder.ivFeedCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //feed title
        cellFeedViewHolder.feedTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Unlike the image, the title has no throttle and no balloon; it opens the post at
                // once.
                int position = cellFeedViewHolder.getAdapterPosition();
                // Video titles are ignored here; videos open only through a single tap on the
                // image or text title.
                if (!items.get(position).getPosttype().equals("PostTypeVideo")) {

                    //giving access for view in other activity
                    viewShare = cellFeedViewHolder.cardView;
                    onFeedItemClickListener.onFeedTitleClick(view,position,items.get(position));
                }
            }
        });

        //feed title center
        cellFeedViewHolder.textTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Routes text-only cards through the same detector as image cards.
                return gestureDetector.onTouchEvent(event);
            }
        });
        // Empty listener for the same reason as on ivFeedCenter: it keeps the text view clickable
        // so the gesture stream is delivered.
        cellFeedViewHolder.textTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //like button
        cellFeedViewHolder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like button toggles, unlike a double tap: liked entries are unliked and
                // unliked ones are liked.
                int position = cellFeedViewHolder.getAdapterPosition();
                switch (activity) {
                    case "fpgp":

                        // Liking here uses the button payload instead of the image payload;
                        // otherwise it matches the double-tap path, with the same
                        // notify-then-replace order.
                        if (!items.get(position).isLiked()) {

                            if (FeedAdapter.this.context instanceof PageProfileActivity) {
                                //change unlike to like image
                                notifyItemChanged(position, ACTION_LIKE_BUTTON_CLICKED);
                                //call activity callback
                                ((PageProfileActivity) context).showLikedSnackbar(items.get(position).getPostuuid());

                                //changing values
                                items.set(position, new Feed(items.get(position).getPostuuid(), items.get(position).getPosttitle(), items.get(position).getPostdescription(), items.get(position).getPostpubtime(), items.get(position).getPostpublink(), items.get(position).getPostimage(), items.get(position).getPostimagewidth(),items.get(position).getPostimageheight(), items.get(position).getPostlike() + 1, items.get(position).getPosttype(), items.get(position).getPostpageuuid(), items.get(position).getPostpagetitle(), items.get(position).getPostpageimage(), items.get(position).getPostpageabout(), true, items.get(position).getPage_facebook_id(), items.get(position).getFacebook_post_id(), items.get(position).getSource_name()));

                            }

                        } else {
                            // Always true in this branch. When unliking, the entry is replaced
                            // before the notify, the opposite order from liking; both reach the
                            // rebind with the new value.
                            if (items.get(position).isLiked()) {

                                // The copy carries liked false and the count lowered by one, for
                                // example 5 becomes 4. Unlike the like path, this change happens
                                // even when the context is not a PageProfileActivity.
                                items.set(position, new Feed(items.get(position).getPostuuid(), items.get(position).getPosttitle(), items.get(position).getPostdescription(), items.get(position).getPostpubtime(), items.get(position).getPostpublink(), items.get(position).getPostimage(),items.get(position).getPostimagewidth(),items.get(position).getPostimageheight(), items.get(position).getPostlike() - 1, items.get(position).getPosttype(), items.get(position).getPostpageuuid(), items.get(position).getPostpagetitle(), items.get(position).getPostpageimage(), items.get(position).getPostpageabout(), false, items.get(position).getPage_facebook_id(), items.get(position).getFacebook_post_id(), items.get(position).getSource_name()));

                                notifyItemChanged(position, ACTION_UNLIKE_IMAGE_CLICKED);

                                // isLiked() now reads the replaced entry, so the activity receives
                                // false.
                                if (FeedAdapter.this.context instanceof PageProfileActivity) {


                                    //call activity callback
                                    ((PageProfileActivity) context).showLikedStatus(items.get(position).isLiked(), items.get(position).getPostuuid());


                                }
                            }
                        }

                        break;
                    case "querdb":
                        // If the context is not a MainActivity, a like tap does nothing.
                        if (!items.get(position).isLiked()) {

                            //if context is instance of MainActivity
                            if (FeedAdapter.this.context instanceof MainActivity) {


                                //change unlike to like image
                                notifyItemChanged(position, ACTION_LIKE_BUTTON_CLICKED);
                                //call activity callback
                                ((MainActivity) context).showLikedSnackbar(items.get(position).getPostuuid());

                                //changing values
                                items.set(position, new Feed(items.get(position).getPostuuid(), items.get(position).getPosttitle(), items.get(position).getPostdescription(), items.get(position).getPostpubtime(), items.get(position).getPostpublink(), items.get(position).getPostimage(),items.get(position).getPostimagewidth(),items.get(position).getPostimageheight(), items.get(position).getPostlike() + 1, items.get(position).getPosttype(), items.get(position).getPostpageuuid(), items.get(position).getPostpagetitle(), items.get(position).getPostpageimage(), items.get(position).getPostpageabout(), true, items.get(position).getPage_facebook_id(), items.get(position).getFacebook_post_id(), items.get(position).getSource_name()));

                            }

                        } else {
                            // Always true here; the entry is unliked and redrawn before the
                            // activity is told.
                            if (items.get(position).isLiked()) {
                                //changing values
                                items.set(position, new Feed(items.get(position).getPostuuid(), items.get(position).getPosttitle(), items.get(position).getPostdescription(), items.get(position).getPostpubtime(), items.get(position).getPostpublink(), items.get(position).getPostimage(),items.get(position).getPostimagewidth(),items.get(position).getPostimageheight(), items.get(position).getPostlike() - 1, items.get(position).getPosttype(), items.get(position).getPostpageuuid(), items.get(position).getPostpagetitle(), items.get(position).getPostpageimage(), items.get(position).getPostpageabout(), false, items.get(position).getPage_facebook_id(), items.get(position).getFacebook_post_id(), items.get(position).getSource_name()));

                                //change like to unlike image
                                notifyItemChanged(position, ACTION_UNLIKE_IMAGE_CLICKED);

                                // Only the activity callback depends on the context type; the
                                // entry and image have already changed.
                                if (FeedAdapter.this.context instanceof MainActivity) {


                                    //call activity callback
                                    ((MainActivity) context).showLikedStatus(items.get(position).isLiked(), items.get(position).getPostuuid());


                                }
                            }
                        }

                        // Unknown activity values fall through with no change.
                        break;
                }

            }
        });

        //page header
        cellFeedViewHolder.pageHeader.setOnClickListener(new View.OnClickListener() {
            // Opens the page profile for the post's page, using the shared 3000 ms throttle.
            @Override
            public void onClick(View v) {

                // mis-clicking prevention, using threshold of 3000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000){
                    return;
                }
                // The position is read after the throttle so a rejected click never touches items.
                mLastClickTime = SystemClock.elapsedRealtime();

                int position = cellFeedViewHolder.getAdapterPosition();
                // Only the page fields of the entry are passed; the post itself is not.
                onFeedItemClickListener.onPageProfileClick(view,items.get(position).getPostpageuuid(),items.get(position).getPostpageimage(),items.get(position).getPostpagetitle(),items.get(position).getPostpageabout());

            }
        });
    }

    /**
     * Frees a card before reuse; the footer holder has nothing to release.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        switch (holder.getItemViewType()) {
            case Itemview:
                CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
                // Cancels pending image loads so a late download cannot land on the row after it
                // shows another post.
                cellFeedViewHolder.clear();
                break;
        }
    }

    /**
     * Example: 10 entries with the footer added give 11 rows.
     */
    @Override
    public int getItemCount() {
        // An empty or null list gives zero rows; the loading footer adds a row of its own.
        return (items == null) ? 0 : items.size() + (isLoadingAdded ? 1 : 0);
    }

    /**
     * Example: with 10 entries and the footer present, position 10 is Loadview and positions 0 to
     * 9 are Itemview; without the footer, every position is Itemview.
     */
    @Override
    public int getItemViewType(int position) {
        // While isLoadingAdded is true, the row after the last entry of items is the progress
        // footer.
        return (position == items.size() && isLoadingAdded) ? Loadview : Itemview;
    }

    /**
     * Appends a page of posts. Example: with 20 entries, adding 10 announces rows 20 to 29 as
     * inserted, giving 30.
     */
    public void addAll(List<Feed> posts) {
        int previousDataSize = items.size();
        this.items.addAll(posts);
        notifyItemRangeInserted(previousDataSize, posts.size());
        // Logs the sizes before and after the append.
        Log.d("ResponseURL", previousDataSize + " " + posts.size() + " " + items.size());

    }

    /**
     * Puts the new posts at the front, so every existing entry moves down by posts.size().
     */
    public void addNewFeed(List<Feed> posts) {
        int previousDataSize = items.size();
        this.items.addAll(0,posts);
        notifyItemRangeInserted(previousDataSize, posts.size());
        // Makes every visible row rebind, so cards pick up their new entries after the shift.
        notifyDataSetChanged();

    }

    /**
     * Adds the footer as a row of its own after the last entry.
     */
    public void addLoadingFooter() {
        // The flag is set before the notify so getItemCount and getItemViewType already count the
        // footer when the insert is announced.
        isLoadingAdded = true;
        // The footer's position equals the current entry count, for example 10 when there are 10
        // entries.
        notifyItemInserted(items.size());
    }

    public void removeLoadingFooter() {
        // Removes the footer row only; the entries of items stay.
        if (isLoadingAdded) {
            // Cleared first so the count no longer includes the footer when its removal at
            // position items.size() is announced. Calling this again with no footer does nothing.
            isLoadingAdded = false;
            notifyItemRemoved(items.size());
        }


    }

    /**
     * Example: with 5 entries, position 5 (the footer) returns the entry at index 4. A negative
     * position is passed to get unchanged and throws IndexOutOfBoundsException.
     */
    public Feed getItem(int position) {
        // Returns null only for an empty list. The footer's position gives the last entry.
        return items.size() == 0 ? null : items.get(Math.min(position, items.size() - 1));
    }


    /**
     * Holds only the inflated progress layout; it has no bound views or data.
     */
    public class LoadViewholder extends RecyclerView.ViewHolder {
        public LoadViewholder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Field-bound card view. Its bindView and getItem read the adapter's items list directly, so
     * they see every change the handlers make.
     */
    public class CellFeedViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hex color strings without the leading '#'; bindView picks one at random as the
         * background of text-only cards.
         */
        public String[] mColors = {
                "EF5350", "F44336", "E53935", "D32F2F", "C62828", "B71C1C",
                "FF5252", "FF1744", "D50000",
                "EC407A", "E91E63", "D81B60", "C2185B", "AD1457", "880E4F",
                "FF4081", "F50057", "C51162",
                "AB47BC", "9C27B0", "8E24AA", "7B1FA2", "6A1B9A", "4A148C",
                "E040FB", "D500F9", "AA00FF",
                "9575CD", "7E57C2", "673AB7", "5E35B1", "512DA8", "4527A0", "311B92",
                "B388FF", "7C4DFF", "651FFF", "6200EA",
                "7986CB", "5C6BC0", "3F51B5", "3949AB", "303F9F", "283593", "1A237E",
                "536DFE", "3D5AFE", "304FFE",
                "42A5F5", "2196F3", "1E88E5", "1976D2", "1565C0", "0D47A1",
                "448AFF", "2979FF", "2962FF",
                "29B6F6", "03A9F4", "039BE5", "0288D1", "0277BD", "01579B",
                "00B0FF", "0091EA",
                "40C4FF",
                "26C6DA", "00BCD4", "00ACC1", "0097A7", "00838F", "006064",
                "00B8D4", "26A69A", "009688", "00897B", "00796B", "00695C", "004D40",
                "64FFDA", "1DE9B6", "00BFA5",
                "64FFDA",
                "81C784", "66BB6A", "4CAF50", "43A047", "388E3C", "2E7D32", "1B5E20",
                "00E676", "00C853",
                "9CCC65", "8BC34A", "7CB342", "689F38", "558B2F", "33691E",
                "B2FF59", "64DD17",
                "D4E157", "CDDC39", "C0CA33", "AFB42B", "9E9D24", "827717",
                "AEEA00",
                "FDD835", "FBC02D", "F9A825", "F57F17", "FFD600",
                "FFCA28", "FFC107", "FFB300", "FFA000", "FF8F00", "FF6F00",
                "FFD740", "FFC400", "FFAB00",
                "FFA726", "FF9800", "FB8C00", "F57C00", "EF6C00", "E65100",
                "FFAB40", "FF9100", "FF6D00", "E65100",
                "FF7043", "FF5722", "F4511E", "E64A19", "D84315", "BF360C",
                "FF9E80", "FF6E40", "FF3D00", "DD2C00",
                "A1887F", "8D6E63", "795548", "6D4C41", "5D4037", "4E342E", "3E2723",
                "757575", "9E9E9E", "616161", "424242", "212121",
                "78909C", "607D8B", "546E7A", "455A64", "37474F", "263238"};
        /**
         * Each field is filled by ButterKnife.bind in the constructor from the view with the
         * matching id in the item layout.
         */
        @BindView(R.id.sourceImage)
        ImageView sourceImage;
        @BindView(R.id.sourceTitle)
        TextView sourceTitle;
        @BindView(R.id.btnLike)
        ImageButton btnLike;
        @BindView(R.id.btnShare)
        ImageButton btnShare;
        @BindView(R.id.vImageRoot)
        FrameLayout vImageRoot;
        @BindView(R.id.ivFeedCenter)
        ImageView ivFeedCenter;
        @BindView(R.id.pageProfile)
        RelativeLayout pageHeader;
        @BindView(R.id.feedTitle)
        TextView feedTitle;
        @BindView(R.id.textTitle)
        TextView textTitle;
        @BindView(R.id.ivLike)
        ImageView ivLike;
        @BindView(R.id.vBgLike)
        View vBgLike;
        @BindView(R.id.tsLikesCounter)
        TextSwitcher tsLikesCounter;
        @BindView(R.id.playButton)
        ImageView playButton;
        @BindView(R.id.postTime)
        TextView postTime;
        @BindView(R.id.card_view)
        CardView cardView;

        public CellFeedViewHolder(View view) {
            super(view);
            // Must run before any bound field is used; setupClickableViews reads them right after
            // construction.
            ButterKnife.bind(this, view);
        }

        /**
         * Fills the card for the entry at position and sets the visibility of every part whose
         * state can differ between posts, so a recycled card loses the previous post's layout.
         */
        public void bindView(int position) {
            Feed item = items.get(position);
            if ("fpgp".equals(activity)) {
                // The header is hidden for every card of a "fpgp" adapter; since the activity
                // value never changes, there is no branch that shows it again.
                itemView.findViewById(R.id.header).setVisibility(View.GONE);
            }
            // The page avatar is fetched at 200 by 200 and passed through CircularTransform; an
            // IllegalArgumentException from the load chain is printed and the rest of the bind
            // goes on.
            try {
                Picasso.with(sourceImage.getContext())
                        .load(item.getPostpageimage())
                        .resize(200, 200)
                        .placeholder(R.drawable.placeholder)
                        .transform(new CircularTransform())
                        .into(sourceImage);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }


            // A post image equal to the literal text "null" means a text-only card. A null
            // reference here would throw NullPointerException, because switching on a null String
            // does.
            switch (item.getPostimage()) {
                case "null":
                    ivFeedCenter.setVisibility(View.GONE);
                    feedTitle.setVisibility(View.GONE);
                    textTitle.setVisibility(View.VISIBLE);
                    // Sizing mode "text" takes no image dimensions, so empty strings fill those
                    // arguments.
                    heightWidth.setHeightWidth("","","text",vImageRoot,"");
                    textTitle.setMaxLines(3);
                    textTitle.setText(item.getPosttitle());
                    // A new Random on every bind means a text card's color can change whenever the
                    // row is rebound, including the rebind a like triggers.
                    GradientDrawable gd = new GradientDrawable();
                    // Any entry of mColors can be picked. The entries have no '#', so it is added
                    // before parsing.
                    gd.setColor(Color.parseColor("#" + mColors[new Random().nextInt(mColors.length)]));
                    textTitle.setBackground(gd);
                    break;

                // Every other value is treated as an image URL; both titles' visibility is reset
                // here because the text branch hides feedTitle.
                default:
                    textTitle.setVisibility(View.GONE);
                    feedTitle.setVisibility(View.VISIBLE);
                    ivFeedCenter.setVisibility(View.VISIBLE);
                    try {
                        // The frame is sized from the post's image dimensions before the image
                        // arrives, so the placeholder fills the final area.
                        heightWidth.setHeightWidth(item.getPostimagewidth(),item.getPostimageheight(),"image",vImageRoot,"");
                        Picasso.with(ivFeedCenter.getContext())
                                .load(item.getPostimage())
                                .placeholder(R.drawable.placeholder)
                                .into(ivFeedCenter);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Page title and publish time are set for every kind of post.
            sourceTitle.setText(item.getPostpagetitle());

            postTime.setText(item.getPostpubtime());
            // The play icon is set again on each bind because clear() removes it from recycled
            // visible cards.
            if (item.getPosttype().equals("PostTypeVideo")) {
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.play);
            } else {
                playButton.setVisibility(View.GONE);
            }
            // For facebook and video posts the title is limited to three lines and hidden when it
            // is the text "undefined"; this runs after the image switch, so hiding wins over the
            // VISIBLE set there.
            if (item.getSource_name().equals("facebook") || item.getPosttype().equals("PostTypeVideo")) {
                if (item.getPosttitle().equals("undefined")) {
                    feedTitle.setVisibility(View.GONE);
                } else {
                    feedTitle.setMaxLines(3);
                    feedTitle.setText(item.getPosttitle());
                }
            } else {
                feedTitle.setText(item.getPosttitle());
            }
            // The heart reflects the entry's liked flag, which is why the like handlers replace
            // the entry before the rebind happens.
            btnLike.setImageResource(item.isLiked() ? R.drawable.ic_heart_red : R.drawable.ic_heart_outline_grey);

            // The like count is both the plural quantity and the format argument, so 1 and 5 can
            // get different wording; setCurrentText changes the value without the switcher's
            // animation.
            tsLikesCounter.setCurrentText(vImageRoot.getResources().getQuantityString(
                    R.plurals.likes_count, item.getPostlike(), item.getPostlike()));
        }

        /**
         * Called from onViewRecycled; only image state is reset, and text and visibility are
         * rewritten by the next bindView.
         */
        public void clear() {
            Picasso.with(sourceImage.getContext()).cancelRequest(sourceImage);
            sourceImage.setImageDrawable(null);
            Picasso.with(ivFeedCenter.getContext()).cancelRequest(ivFeedCenter);
            ivFeedCenter.setImageDrawable(null);
            // The play drawable is cleared only when the button is shown; hidden buttons keep
            // theirs until the next bind sets them.
            if (playButton.getVisibility() == View.VISIBLE)
                playButton.setImageDrawable(null);
        }

        /**
         * Unlike the adapter's getItem, no clamping is done, so a footer or out-of-range position
         * throws.
         */
        public Feed getItem(int position) {
            return items.get(position);
        }

    }

    /**
     * Must be called before any share, title, single tap or page header click, since those
     * handlers call the listener directly.
     */
    public void setOnFeedItemClickListener(OnFeedItemClickListener onFeedItemClickListener) {
        this.onFeedItemClickListener = onFeedItemClickListener;
    }

}
