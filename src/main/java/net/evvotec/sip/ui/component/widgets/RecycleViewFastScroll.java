/*
 * Draws a vertical fast-scroll track and thumb at the right edge of a RecyclerView and lets the
 * user drag the thumb to jump through the list. attachRecyclerView registers a scroll listener
 * that records scrollFraction, shows the bar when scrolling starts and schedules hideRunnable a
 * second after it stops; onDraw places the thumb from that fraction. A touch down on the thumb
 * sets dragging, which stops hideRunnable from hiding the bar, and widens it; moves map y to an
 * adapter position; up or cancel narrows it and schedules the hide. Separately, save, restore and
 * resetScrollPosition keep a position counted from the end of the list for a LinearLayoutManager.
 */
package net.evvotec.sip.ui.component.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shared.core.ui.widgets.BarWidthEvaluator;

import com.necam.mobileuc.R;

import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class RecycleViewFastScroll extends View {

    /**
     * Current drawn width of the bar, animated between hiddenOffset (half the full size) and
     * fullBarWidth.
     */
    public int animatedBarWidth;
    public int barHeight;
    public Paint backgroundPaint;
    public boolean dragging;
    public Paint foregroundPaint;
    public int fullBarWidth;
    /**
     * Half of fast_scroll_size; used both as the X translation while hidden and as the narrow bar
     * width.
     */
    public int hiddenOffset;
    public final Runnable hideRunnable;
    /**
     * Scroll progress clamped to 0..1, written by the scroll listener and read by drawing and by
     * the thumb hit test.
     */
    public float scrollFraction;
    public boolean shown;
    public int touchSize;
    public RecyclerView recyclerView;
    /**
     * pendingPosition counts from the end of the list (item count minus index); 0 means nothing is
     * saved.
     */
    public int pendingOffset;
    public int pendingPosition;

    public RecycleViewFastScroll(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.scrollFraction = 0.0f;
        this.pendingOffset = 0;
        this.pendingPosition = 0;
        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (!RecycleViewFastScroll.this.dragging) {
                    RecycleViewFastScroll.this.setViewShown(false);
                }
            }
        };
        init(context);
    }

    /**
     * Static bridge so the anonymous scroll listener can reach the private setViewShown.
     */
    public static void applyViewShown(RecycleViewFastScroll recycleViewFastScroll, boolean show) {
        recycleViewFastScroll.setViewShown(show);
    }

    private int getElementsSize() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return 0;
        }
        return this.recyclerView.getAdapter().getItemCount();
    }

    /**
     * Null when no list is attached or its layout manager is not linear; every scroll-position
     * method returns early in that case.
     */
    private LinearLayoutManager getLayoutManager() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null && (recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return (LinearLayoutManager) this.recyclerView.getLayoutManager();
        }
        return null;
    }

    private void setViewShown(boolean show) {
        // Drops any pending hide first, so a show request cancels a hide scheduled earlier.
        removeCallbacks(this.hideRunnable);
        if (show != this.shown) {
            this.shown = show;
            if (show) {
                setVisibility(View.VISIBLE);
            }
            // Slides in to translation 0 or out by hiddenOffset over 200 ms; visibility becomes
            // GONE only when a hide animation ends and the bar is still meant to be hidden.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, show ? 0.0f : this.hiddenOffset);
            animator.setInterpolator(new FastOutSlowInInterpolator());
            animator.setDuration(200L);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!RecycleViewFastScroll.this.shown) {
                        RecycleViewFastScroll.this.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }
            });
            animator.start();
        }
    }

    public final void animateBarWidth(boolean expand) {
        // Animates from the current width toward fullBarWidth when expanding, or back to the half
        // width otherwise; BarWidthEvaluator receives the animated values.
        ValueAnimator.ofObject(new BarWidthEvaluator(this), this.animatedBarWidth, expand ? this.fullBarWidth : this.hiddenOffset).setDuration(200L).start();
    }

    public final void init(Context context) {
        this.touchSize = context.getResources().getDimensionPixelSize(R.dimen.fast_scroll_touch_size);
        int barSize = context.getResources().getDimensionPixelSize(R.dimen.fast_scroll_size);
        this.fullBarWidth = barSize;
        int halfSize = barSize / 2;
        this.hiddenOffset = halfSize;
        this.animatedBarWidth = halfSize;
        this.barHeight = context.getResources().getDimensionPixelSize(R.dimen.fast_scroll_height);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint background = new Paint(1);
        this.backgroundPaint = background;
        background.setColor(ContextCompat.getColor(context, R.color.fast_scroll_bg));
        Paint foreground = new Paint(1);
        this.foregroundPaint = foreground;
        foreground.setColor(ContextCompat.getColor(context, R.color.fast_scroll_fg));
        this.shown = false;
        // Starts hidden: shifted right by half its size and GONE.
        setTranslationX(this.hiddenOffset);
        setVisibility(View.GONE);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Turns off the list's own vertical scrollbar so only this bar shows.
        recyclerView.setVerticalScrollBarEnabled(false);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // State 0 is SCROLL_STATE_IDLE (hide after 1000 ms) and 1 is SCROLL_STATE_DRAGGING
                // (show now); settling changes nothing.
                if (newState == 0) {
                    RecycleViewFastScroll.this.postDelayed(RecycleViewFastScroll.this.hideRunnable, 1000L);
                } else if (newState == 1) {
                    RecycleViewFastScroll.applyViewShown(RecycleViewFastScroll.this, true);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The scrollable range is content height minus visible height. Example: content
                // 3000, height 1000 and offset 500 give 500 / 2000 = 0.25; a range of 0 yields 0
                // instead of dividing by zero.
                float scrollRange = view.computeVerticalScrollRange() - view.getMeasuredHeight();
                RecycleViewFastScroll.this.scrollFraction = scrollRange != 0.0f ? Math.max(Math.min(view.computeVerticalScrollOffset() / scrollRange, 1.0f), 0.0f) : 0.0f;
                if (RecycleViewFastScroll.this.shown) {
                    RecycleViewFastScroll.this.postInvalidate();
                }
            }
        });
        postInvalidate();
    }

    public void restoreScrollPosition() {
        if (getLayoutManager() == null) {
            return;
        }
        // Brings back the item that sat pendingPosition places from the end, so items added at the
        // start keep the same item in view. Example: saved with 50 items at index 45 gives 5; with
        // 60 items it scrolls to 55.
        if (this.pendingPosition > 0) {
            getLayoutManager().scrollToPositionWithOffset(getLayoutManager().getItemCount() - this.pendingPosition, this.pendingOffset);
            return;
        }
        LinearLayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // With nothing saved, scrolls to the top and keeps pendingPosition at 0.
        this.pendingPosition = 0;
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    public void saveScrollPosition(boolean force) {
        int offset;
        // Unless forced, saves only when the last fully shown item is past 0 and the first shown
        // is not 0. In any other case, or when that item has no view, the saved position is cleared.
        if (getLayoutManager() != null && (force || (getLayoutManager().findLastCompletelyVisibleItemPosition() > 0 && getLayoutManager().findFirstVisibleItemPosition() != 0))) {
            int lastPosition = getLayoutManager().findLastCompletelyVisibleItemPosition();
            View lastView = getLayoutManager().findViewByPosition(lastPosition);
            if (lastView != null) {
                // Stored relative to the end of the list; see restoreScrollPosition.
                this.pendingPosition = getLayoutManager().getItemCount() - lastPosition;
                // With the layout manager's reverse layout set, the offset is measured from the list's
                // bottom edge; otherwise it is the view's top.
                if (getLayoutManager() != null && getLayoutManager().getReverseLayout()) {
                    offset = this.recyclerView.getMeasuredHeight() - lastView.getBottom();
                } else {
                    offset = lastView.getTop();
                }
                this.pendingOffset = offset;
                return;
            }
        }
        // Reached both when the condition fails and when the last item has no view.
        this.pendingPosition = 0;
    }

    public void resetScrollPosition() {
        if (getLayoutManager() != null) {
            this.pendingPosition = 0;
            getLayoutManager().scrollToPositionWithOffset(0, 0);
        }
    }

    public int getAnimatedBarWidth() {
        return this.animatedBarWidth;
    }

    public void scrollToPosition(int position, boolean smooth) {
        // Acts only when position lies outside the shown items; inside that range nothing moves.
        if (getLayoutManager() != null && (getLayoutManager().findFirstVisibleItemPosition() > position || getLayoutManager().findLastVisibleItemPosition() < position)) {
            // With smooth set, scrollToPosition moves only as far as needed to show the item;
            // otherwise the item is pinned to the top with offset 0.
            if (smooth) {
                getLayoutManager().scrollToPosition(position);
            } else {
                getLayoutManager().scrollToPositionWithOffset(position, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while the adapter is missing or empty.
        if (getElementsSize() > 0) {
            int width = getWidth();
            int height = getHeight();
            int barLeft = width - getAnimatedBarWidth();
            // The thumb travels over the height minus its own height. Example: height 800,
            // barHeight 80 and fraction 0.25 give a top of 180.
            float thumbTop = this.scrollFraction * (height - this.barHeight);
            float left = barLeft;
            float right = width;
            // Full-height track in backgroundPaint and thumb in foregroundPaint, both spanning
            // from the width minus the animated width to the right edge.
            canvas.drawRect(left, 0.0f, right, height, this.backgroundPaint);
            canvas.drawRect(left, thumbTop, right, thumbTop + this.barHeight, this.foregroundPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean result = false;
        if (motionEvent == null) {
            return false;
        }
        int actionMasked = motionEvent.getActionMasked();
        // Masked actions: 0 down, 1 up, 2 move, 3 cancel; any other action is not consumed.
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked == 2) {
                    // Takes y as a fraction of the view height, flips it for a reverse layout,
                    // clamps it to 0..1 and scales it by the item count. Example: 40 items and a
                    // touch at 30% give position 12.
                    float y = motionEvent.getY() / getMeasuredHeight();
                    if (getLayoutManager() != null && getLayoutManager().getReverseLayout()) {
                        result = true;
                    }
                    if (result) {
                        y = 1.0f - y;
                    }
                    RecyclerView recyclerView = this.recyclerView;
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        this.recyclerView.scrollToPosition((int) (Math.max(Math.min(y, 1.0f), 0.0f) * this.recyclerView.getAdapter().getItemCount()));
                    }
                    return true;
                }
                if (actionMasked != 3) {
                    return false;
                }
            }
            // Up and cancel end the drag, schedule the hide and shrink the bar back.
            this.dragging = false;
            postDelayed(this.hideRunnable, 1000L);
            animateBarWidth(false);
            return true;
        }
        float x = motionEvent.getX();
        float touchY = motionEvent.getY();
        if (this.recyclerView != null) {
            float thumbTop = this.scrollFraction * (getMeasuredHeight() - this.barHeight);
            // The translation is subtracted so the hit test works in the view's own coordinates
            // while it slides.
            float localX = x - getTranslationX();
            // Only a down inside the thumb's touch strip (touchSize wide at the right edge, over
            // the thumb's vertical span) starts a drag; other downs return false so the list gets
            // them.
            if (localX > getMeasuredWidth() - this.touchSize && localX < getMeasuredWidth() && touchY > thumbTop && touchY < this.barHeight + thumbTop) {
                result = true;
            }
        }
        if (result) {
            this.dragging = true;
            setViewShown(true);
            animateBarWidth(true);
        }
        return result;
    }

    /**
     * Setter for the drawn width; schedules a redraw.
     */
    public void setAnimatedBarWidth(int width) {
        this.animatedBarWidth = width;
        postInvalidate();
    }

    /**
     * Same setup as the two-argument constructor.
     */
    public RecycleViewFastScroll(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.scrollFraction = 0.0f;
        this.pendingOffset = 0;
        this.pendingPosition = 0;
        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (!RecycleViewFastScroll.this.dragging) {
                    RecycleViewFastScroll.this.setViewShown(false);
                }
            }
        };
        init(context);
    }
}
