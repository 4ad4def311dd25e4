/*
 * RelativeLayout that paints shadow drawables along its top and/or bottom edge, chosen by bit
 * flags read from XML. setLayoutParams pulls the layout outward by shadowSize on each shadowed
 * side through negative margins and adds the same amount of padding, so content stays in place and
 * onDraw paints the shadow strip inside that extra area.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.shared.core.StyleableIndexes;

import com.necam.mobileuc.R;

public class RelativeLayoutWithShadow extends RelativeLayout {
    public Drawable bottomShadow;
    public Rect clipBounds;
    public int shadowFlags;
    public int shadowSize;
    public Drawable topShadow;
    // Params whose margins were already reduced, and whether the padding was already added.
    private ViewGroup.LayoutParams insetLayoutParams;
    private boolean insetPaddingApplied;

    // Flag 1 draws the top shadow, flag 2 the bottom one.
    public final boolean hasShadowFlag(int flag) {
        return (flag & this.shadowFlags) != 0;
    }

    public final void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = null;
            try {
                typedArray = context.obtainStyledAttributes(attributeSet, StyleableIndexes.RelativeLayoutWithShadow);
                // Attribute indexes: 0 flags, 1 bottom drawable, 2 top drawable, 3 size; the size
                // and both drawables fall back to app resources.
                this.shadowSize = typedArray.getDimensionPixelSize(3, context.getResources().getDimensionPixelSize(R.dimen.shadow_size));
                this.bottomShadow = typedArray.hasValue(1) ? typedArray.getDrawable(1) : context.getResources().getDrawable(R.drawable.shadow_bg_bottom, null);
                this.topShadow = typedArray.hasValue(2) ? typedArray.getDrawable(2) : context.getResources().getDrawable(R.drawable.shadow_bg_top, null);
                this.shadowFlags = typedArray.getInteger(0, 0);
            } catch (Throwable th) {
                if (typedArray != null) {
                    typedArray.recycle();
                }
                throw th;
            }
            typedArray.recycle();
        }
        // A ViewGroup skips onDraw by default; this enables it even when there is no attribute
        // set.
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shadows are placed against the current clip rectangle, not the view's own bounds.
        canvas.getClipBounds(this.clipBounds);
        if (hasShadowFlag(1)) {
            Rect rect = this.clipBounds;
            // The top strip is shadowSize tall from the clip top, and the bottom strip ends at the
            // clip bottom; a flags value of 3 draws both.
            this.topShadow.setBounds(rect.left, rect.top, rect.right, rect.top + this.shadowSize);
            this.topShadow.draw(canvas);
        }
        if (hasShadowFlag(2)) {
            Rect rect = this.clipBounds;
            this.bottomShadow.setBounds(rect.left, rect.bottom - this.shadowSize, rect.right, rect.bottom);
            this.bottomShadow.draw(canvas);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            int topInset = hasShadowFlag(1) ? this.shadowSize : 0;
            int bottomInset = hasShadowFlag(2) ? this.shadowSize : 0;
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // Keeps the same params object from being shrunk twice when it is set again. Example:
            // shadowSize 8, flag 1 and topMargin 0 give topMargin -8 only once.
            if (marginLayoutParams != this.insetLayoutParams) {
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin - topInset, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin - bottomInset);
                this.insetLayoutParams = marginLayoutParams;
            }
            // Padding is added only on the first call, even if different params arrive later.
            if (!this.insetPaddingApplied) {
                setPadding(getPaddingLeft(), getPaddingTop() + topInset, getPaddingRight(), getPaddingBottom() + bottomInset);
                this.insetPaddingApplied = true;
            }
        }
        // Params without margins pass through unchanged.
        super.setLayoutParams(layoutParams);
    }

    public RelativeLayoutWithShadow(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.clipBounds = new Rect();
        readAttributes(context, attributeSet);
    }

    public RelativeLayoutWithShadow(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.clipBounds = new Rect();
        readAttributes(context, attributeSet);
    }
}
