/*
 * Horizontal row of star image views whose selected state shows an integer rating. initAttributes,
 * run from both constructors, reads the star drawable, padding, minimum, count and starting rating
 * from XML and builds one ImageView per star, marking the first `rating` stars selected. Touches
 * map the x position onto a star count and go through setRating, which clamps the value, reselects
 * every child and tells the listener. Nothing is built without an attribute set, so such a bar has
 * no stars.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.necam.mobileuc.R;

public class RatingBar extends LinearLayout {

    /** Told the rating each time it is set. */
    public interface OnRatingChangedListener {
        void onRatingChanged(int rating);
    }

    /**
     * Optional; called from setRating with the clamped value, including when the value did not
     * change.
     */
    public OnRatingChangedListener onRatingChangedListener;
    public int minRating;
    public int rating;
    public int starCount;
    public int starPadding;
    public int starResId;

    public final void initAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        if (attributeSet == null) {
            return;
        }
        setOrientation(HORIZONTAL);
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RatingBar, defStyleAttr, 0);
            this.starResId = typedArray.getResourceId(R.styleable.RatingBar_ratingBarStarDrawable, 0);
            this.starPadding = typedArray.getDimensionPixelSize(R.styleable.RatingBar_ratingBarStarPadding, 0);
            // A negative minimum becomes 0, and the count is then raised to at least the minimum,
            // so starCount >= minRating >= 0.
            int min = Math.max(0, typedArray.getInt(R.styleable.RatingBar_ratingBarMinRating, 0));
            this.minRating = min;
            this.starCount = Math.max(min, typedArray.getInt(R.styleable.RatingBar_ratingBarStarCount, min));
            // Without an explicit rating, all stars start selected.
            this.rating = Math.max(0, typedArray.getInt(R.styleable.RatingBar_ratingBarRating, this.starCount));
        } catch (Throwable th) {
            // On failure the array is recycled here and the error rethrown; the normal path
            // recycles it after the try.
            if (typedArray != null) {
                typedArray.recycle();
            }
            throw th;
        }
        typedArray.recycle();
        // Clears earlier stars so a repeated call does not append a second row.
        removeAllViews();
        for (int index = 0; index < this.starCount; index++) {
            // Each star wraps its content in width and matches the parent's height.
            LayoutParams layoutParams = new LayoutParams(-2, -1);
            // Each star is built with default view attributes.
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(this.starResId);
            int padding = this.starPadding;
            imageView.setPadding(padding, 0, padding, 0);
            imageView.setSelected(index < getRating());
            addView(imageView, index, layoutParams);
            // The tag holds the star's zero-based index.
            imageView.setTag(Integer.valueOf(index));
        }
    }

    public int getRating() {
        return this.rating;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Handled only once stars exist, which also keeps starCount above zero for the division
        // below.
        if (getChildCount() > 0) {
            float left = getChildAt(0).getLeft();
            float right = getChildAt(getChildCount() - 1).getRight();
            if (motionEvent.getX() < left) {
                setRating(0);
            } else if (motionEvent.getX() > right) {
                setRating(this.starCount);
            } else {
                // Each star spans (right - left) / starCount pixels, and rounding up means any
                // touch inside a star selects it. Example: stars spanning 0..200 with 5 stars and
                // x = 85 give ceil(85 / 40) = 3.
                setRating((int) Math.ceil((motionEvent.getX() - left) / ((right - left) / this.starCount)));
            }
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setRating(int rating) {
        // Clamped to minRating..starCount, then every child is reselected to match and the listener told.
        this.rating = Math.min(Math.max(this.minRating, rating), this.starCount);
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).setSelected(index < getRating());
        }
        if (this.onRatingChangedListener != null) {
            this.onRatingChangedListener.onRatingChanged(this.rating);
        }
        invalidate();
    }

    public RatingBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttributes(context, attributeSet, defStyleAttr);
    }

    public RatingBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet, 0);
    }
}
