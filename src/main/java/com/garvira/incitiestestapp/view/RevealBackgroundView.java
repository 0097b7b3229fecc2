/*
 * Draws a white circle that grows from a start point until it covers the view, then paints the
 * whole view white. startFromLocation picks the start point in view coordinates and works out the
 * radius that reaches the farthest corner. It then animates "currentRadius" from 0 to that radius
 * through setCurrentRadius, which redraws on every frame. When the animator ends, the state
 * becomes finished and onDraw fills a rectangle instead of a circle. changeState tells the
 * listener only about real changes. setToFinishedFrame skips straight to the full fill.
 */
package com.garvira.incitiestestapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Background that grows a filled circle from a point on the screen until it covers the view.
 * Listeners hear each state: 0 not started, 1 filling, 2 finished.
 */
public class RevealBackgroundView extends View {
    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_FILL_STARTED = 1;
    public static final int STATE_FINISHED = 2;

    private static final Interpolator INTERPOLATOR = new AccelerateInterpolator();
    /**
     * Length of the reveal in milliseconds.
     */
    private static final int FILL_TIME = 400;

    private int state = STATE_NOT_STARTED;
    private Paint fillPaint;
    /**
     * Written by the animator and drawn only while the state is not finished.
     */
    private int currentRadius;
    private ObjectAnimator revealAnimator;
    private int startLocationX;
    private int startLocationY;
    private OnStateChangeListener onStateChangeListener;

    public RevealBackgroundView(Context context) {
        super(context);
        init();
    }

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RevealBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
    }

    /**
     * tapLocationOnScreen is an x,y pair in screen coordinates. Without one, the circle grows from
     * the centre of the view.
     */
    public void startFromLocation(int[] tapLocationOnScreen) {
        // The listener hears state 1 before any start point or animator is set up.
        changeState(STATE_FILL_STARTED);
        if (tapLocationOnScreen != null) {
            int[] viewLocation = new int[2];
            getLocationOnScreen(viewLocation);
            // Converted to view-local coordinates, because drawing uses the view's own origin.
            // Example: a tap at (300, 900) on a view placed at (0, 200) gives (300, 700).
            startLocationX = tapLocationOnScreen[0] - viewLocation[0];
            startLocationY = tapLocationOnScreen[1] - viewLocation[1];
        } else {
            // Before layout, width and height are 0, so the start point is (0, 0) and the covering
            // radius is 0.
            startLocationX = getWidth() / 2;
            startLocationY = getHeight() / 2;
        }
        // The name "currentRadius" is matched to setCurrentRadius, so renaming that setter stops
        // the circle from growing.
        revealAnimator = ObjectAnimator.ofInt(this, "currentRadius", 0, coveringRadius()).setDuration(FILL_TIME);
        revealAnimator.setInterpolator(INTERPOLATOR);
        revealAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This listener also runs after a cancel, so a cancelled reveal still ends in
                // state 2 with the view fully drawn.
                changeState(STATE_FINISHED);
            }
        });
        revealAnimator.start();
    }

    /**
     * Jumps to the covered state without animating.
     */
    public void setToFinishedFrame() {
        changeState(STATE_FINISHED);
        invalidate();
    }

    /**
     * The distance from the start point to the farthest corner, so the circle covers the view.
     */
    private int coveringRadius() {
        // Example: in a 400x800 view starting at (100, 200), dx=300 and dy=600, so the radius is
        // ceil(670.8)=671.
        int dx = Math.max(startLocationX, getWidth() - startLocationX);
        int dy = Math.max(startLocationY, getHeight() - startLocationY);
        return (int) Math.ceil(Math.hypot(dx, dy));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once finished, the whole view is filled whatever the radius is.
        if (state == STATE_FINISHED) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        } else {
            canvas.drawCircle(startLocationX, startLocationY, currentRadius, fillPaint);
        }
    }

    private void changeState(int state) {
        // A repeated state is not reported again, for example setToFinishedFrame after the reveal
        // has already ended.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(state);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        // Holds a single listener: setting a new one replaces the old, and null stops the
        // callbacks.
        this.onStateChangeListener = onStateChangeListener;
    }

    /**
     * Called by the reveal animator.
     */
    public void setCurrentRadius(int radius) {
        this.currentRadius = radius;
        // Triggers a redraw for each animation frame.
        invalidate();
    }

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }
}
