/*
 * Plays like and unlike feedback on a feed card in place of RecyclerView's default change
 * animation. canReuseUpdatedViewHolder keeps the same holder whenever there are payloads.
 * recordPreLayoutInformation copies the String payloads into a FeedItemHolderInfo. animateChange
 * then sees the same holder with actions and runs animateLikeChange instead of the default
 * cross-fade. likeAnimations is the shared state: an entry is added when a set starts and removed
 * when it ends. isRunning, endAnimation and endAnimations all read it, so RecyclerView waits for
 * these sets and can cancel them like its own.
 */
package com.garvira.incitiestestapp.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.garvira.incitiestestapp.R;
import com.garvira.incitiestestapp.data.Feed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item animator of the feed lists. FeedAdapter sends its like changes as notifyItemChanged
 * payloads; they are played on the card already shown. Other changes use the default animations.
 */
public class FeedItemAnimator extends DefaultItemAnimator {
    public static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    /**
     * Tension 4 makes the button scale go past 1 and then settle back.
     */
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);

    /**
     * The like animation running on each card, until it ends or is cancelled.
     */
    private final Map<RecyclerView.ViewHolder, AnimatorSet> likeAnimations = new HashMap<>();

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        // With a payload the same card is kept, so the like can be played on it.
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    @NonNull
    @Override
    public ItemHolderInfo recordPreLayoutInformation(@NonNull RecyclerView.State state,
                                                     @NonNull RecyclerView.ViewHolder viewHolder,
                                                     int changeFlags, @NonNull List<Object> payloads) {
        // Only change notifications are recorded here. Adds, moves and removals keep the default
        // records.
        if ((changeFlags & FLAG_CHANGED) != 0) {
            FeedItemHolderInfo info = new FeedItemHolderInfo();
            for (Object payload : payloads) {
                // Payloads that are not Strings are dropped. A change with only such payloads
                // leaves actions empty and falls through to the default animation.
                if (payload instanceof String) {
                    info.actions.add((String) payload);
                }
            }
            // Records the bounds too, so the default path still has the positions it needs.
            info.setFrom(viewHolder);
            return info;
        }
        return super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads);
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder,
                                 @NonNull RecyclerView.ViewHolder newHolder,
                                 @NonNull ItemHolderInfo preInfo,
                                 @NonNull ItemHolderInfo postInfo) {
        // oldHolder == newHolder holds only because canReuseUpdatedViewHolder returned true for a
        // change with payloads.
        if (oldHolder == newHolder && newHolder instanceof FeedAdapter.CellFeedViewHolder
                && preInfo instanceof FeedItemHolderInfo && !((FeedItemHolderInfo) preInfo).actions.isEmpty()) {
            animateLikeChange((FeedAdapter.CellFeedViewHolder) newHolder, ((FeedItemHolderInfo) preInfo).actions);
            // Returns false because nothing is queued for runPendingAnimations; the like set
            // starts on its own.
            return false;
        }
        return super.animateChange(oldHolder, newHolder, preInfo, postInfo);
    }

    /**
     * Plays the payloads in order on the card. The holder is reported finished once when its
     * animation ends or is cancelled.
     */
    private void animateLikeChange(final FeedAdapter.CellFeedViewHolder holder, List<String> actions) {
        // A second like on the same card cancels the first. The cancel runs the old set's end
        // listener while the map still holds that set, so its entry is removed and the holder is
        // reported finished before the new set is stored.
        AnimatorSet running = likeAnimations.get(holder);
        if (running != null) {
            running.cancel();
        }

        List<Animator> animators = new ArrayList<>();
        // Example: actions [LIKE_IMAGE_CLICKED] add the heart and the button bounce, two
        // animators. [UNLIKE_IMAGE_CLICKED] adds none and only swaps the icon.
        for (String action : actions) {
            if (FeedAdapter.ACTION_LIKE_IMAGE_CLICKED.equals(action)) {
                animators.add(heartAnimation(holder));
                animators.add(likeButtonAnimation(holder));
            } else if (FeedAdapter.ACTION_LIKE_BUTTON_CLICKED.equals(action)) {
                animators.add(likeButtonAnimation(holder));
            } else if (FeedAdapter.ACTION_UNLIKE_IMAGE_CLICKED.equals(action)) {
                holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
            }
        }
        // Only the last action decides which way the count moves. actions is never empty here,
        // because animateChange checked it.
        updateLikesCounter(holder, actions.get(actions.size() - 1));

        // With nothing to play, for example an unlike alone, the holder is reported finished at
        // once and no entry is stored.
        if (animators.isEmpty()) {
            dispatchAnimationFinished(holder);
            return;
        }

        final AnimatorSet animatorSet = new AnimatorSet();
        // All the animators start together. If an action appears twice, two copies animate the
        // same properties at the same time.
        animatorSet.playTogether(animators);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the entry only while it is still this set, so a newer set stored for the
                // holder stays in place.
                if (likeAnimations.get(holder) == animatorSet) {
                    likeAnimations.remove(holder);
                }
                // Restores the like views also when the set was cancelled partway.
                resetLikeViews(holder);
                dispatchAnimationFinished(holder);
                // Once no like set and no default animation remain, RecyclerView's listeners hear
                // that everything has finished.
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }
        });
        // Stored before start, so isRunning already counts this set.
        likeAnimations.put(holder, animatorSet);
        animatorSet.start();
    }

    /**
     * The ivLike heart over the image grows in, then shrinks and fades out.
     */
    private Animator heartAnimation(FeedAdapter.CellFeedViewHolder holder) {
        // Set before animating, so the heart starts small and opaque even after a run that left it
        // hidden or faded.
        holder.ivLike.setVisibility(View.VISIBLE);
        holder.ivLike.setScaleX(0.1f);
        holder.ivLike.setScaleY(0.1f);
        holder.ivLike.setAlpha(1f);

        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(holder.ivLike, "scaleX", 0.1f, 1f);
        scaleUpX.setDuration(300);
        scaleUpX.setInterpolator(DECELERATE_INTERPOLATOR);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(holder.ivLike, "scaleY", 0.1f, 1f);
        scaleUpY.setDuration(300);
        scaleUpY.setInterpolator(DECELERATE_INTERPOLATOR);
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(holder.ivLike, "scaleX", 1f, 0f);
        scaleDownX.setDuration(300);
        scaleDownX.setInterpolator(ACCELERATE_INTERPOLATOR);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(holder.ivLike, "scaleY", 1f, 0f);
        scaleDownY.setDuration(300);
        scaleDownY.setInterpolator(ACCELERATE_INTERPOLATOR);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(holder.ivLike, "alpha", 1f, 0f);
        fadeOut.setDuration(300);
        fadeOut.setInterpolator(ACCELERATE_INTERPOLATOR);

        // Grows over 0-300 ms, then shrinks and fades over 300-600 ms.
        AnimatorSet heart = new AnimatorSet();
        heart.play(scaleUpX).with(scaleUpY);
        // after(scaleUpX) ties the shrink and fade to the end of the grow step.
        heart.play(scaleDownX).with(scaleDownY).with(fadeOut).after(scaleUpX);
        return heart;
    }

    /**
     * btnLike turns to the red heart with a small bounce.
     */
    private Animator likeButtonAnimation(FeedAdapter.CellFeedViewHolder holder) {
        // The red icon appears at once; the animators below only scale it.
        holder.btnLike.setImageResource(R.drawable.ic_heart_red);

        ObjectAnimator bounceX = ObjectAnimator.ofFloat(holder.btnLike, "scaleX", 0.2f, 1f);
        bounceX.setDuration(300);
        bounceX.setInterpolator(OVERSHOOT_INTERPOLATOR);
        ObjectAnimator bounceY = ObjectAnimator.ofFloat(holder.btnLike, "scaleY", 0.2f, 1f);
        bounceY.setDuration(300);
        bounceY.setInterpolator(OVERSHOOT_INTERPOLATOR);

        AnimatorSet bounce = new AnimatorSet();
        bounce.playTogether(bounceX, bounceY);
        return bounce;
    }

    /**
     * Switches the likes text from the count before the change to the post's current count. The
     * adapter has already bound the current count; this only animates the switch.
     */
    private void updateLikesCounter(FeedAdapter.CellFeedViewHolder holder, String lastAction) {
        // NO_POSITION means the holder has no current adapter item. The count is then left as
        // bound.
        int position = holder.getAdapterPosition();
        // setText needs the switcher's second TextView.
        if (position == RecyclerView.NO_POSITION || holder.tsLikesCounter.getChildCount() < 2) {
            return;
        }
        Feed item = holder.getItem(position);
        int likes = item.getPostlike();
        // Example: after a like the post shows 5, so the old text reads 4. After an unlike showing
        // 4, the old text reads 5.
        int likesBefore = FeedAdapter.ACTION_UNLIKE_IMAGE_CLICKED.equals(lastAction) ? likes + 1 : likes - 1;
        // setCurrentText shows the old count without animating. setText then plays the switcher's
        // animations to reach the new count.
        holder.tsLikesCounter.setCurrentText(holder.tsLikesCounter.getResources().getQuantityString(
                R.plurals.likes_count, likesBefore, likesBefore));
        holder.tsLikesCounter.setText(holder.tsLikesCounter.getResources().getQuantityString(
                R.plurals.likes_count, likes, likes));
    }

    /**
     * Returns the heart and the button to rest, so a recycled card shows no leftover heart or
     * scale.
     */
    private void resetLikeViews(FeedAdapter.CellFeedViewHolder holder) {
        holder.ivLike.setVisibility(View.INVISIBLE);
        holder.ivLike.setScaleX(1f);
        holder.ivLike.setScaleY(1f);
        holder.ivLike.setAlpha(1f);
        holder.btnLike.setScaleX(1f);
        holder.btnLike.setScaleY(1f);
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder item) {
        // Cancelling runs the set's end listener, which removes the entry and reports the holder
        // finished, before the default animations are ended.
        AnimatorSet running = likeAnimations.get(item);
        if (running != null) {
            running.cancel();
        }
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        // Iterates over a copy, because each cancel's end listener removes its own entry from the
        // map.
        for (AnimatorSet running : new ArrayList<>(likeAnimations.values())) {
            running.cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        // Counts running like sets, so RecyclerView does not consider animations done while a like
        // is still playing.
        return !likeAnimations.isEmpty() || super.isRunning();
    }

    /**
     * Pre-layout information that also keeps the change payloads.
     */
    public static class FeedItemHolderInfo extends ItemHolderInfo {
        /**
         * The String payloads in the order they arrived; empty when there were none.
         */
        public List<String> actions = new ArrayList<>();
    }
}
