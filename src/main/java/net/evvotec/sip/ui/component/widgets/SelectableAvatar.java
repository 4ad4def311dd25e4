/*
 * Image view that shows defaultDrawable while activated and the image set by the caller otherwise.
 * setImageDrawable wraps every image in a ForwardingStateDrawable keyed on state_activated.
 * setActivated either switches the state directly or, when animationEnabled is set and the state
 * differs, starts a to-middle animation whose FlipAnimationListener takes it from there. The
 * animation flag covers one call only.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import app.shared.core.StyleableIndexes;
import app.shared.core.ui.widgets.FlipAnimationListener;

import com.necam.mobileuc.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectableAvatar extends AppCompatImageView {
    /**
     * State set used as the key for the default drawable.
     */
    public static final int[] activatedStateSet = {android.R.attr.state_activated};
    public boolean animationEnabled;
    public Drawable defaultDrawable;
    public Animation fromMiddleAnimation;
    public Animation toMiddleAnimation;

    /**
     * StateListDrawable that also passes its bounds to every drawable it holds through weak
     * references, so the state not currently shown is already sized when it appears.
     */
    public static class ForwardingStateDrawable extends StateListDrawable {
        public List<WeakReference<Drawable>> boundDrawables = new ArrayList<>(2);

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            for (WeakReference<Drawable> reference : this.boundDrawables) {
                Drawable drawable = reference.get();
                if (drawable != null) {
                    drawable.setBounds(left, top, right, bottom);
                }
            }
        }
    }

    // Applies the activated state directly, bypassing the animated override.
    public static void setActivatedWithoutAnimation(SelectableAvatar avatar, boolean activated) {
        avatar.superSetActivated(activated);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        Animation animation = this.toMiddleAnimation;
        if (animation != null) {
            animation.cancel();
        }
        Animation animation2 = this.fromMiddleAnimation;
        if (animation2 != null) {
            animation2.cancel();
        }
    }

    public final void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attributeSet, StyleableIndexes.SelectableAvatar);
            // Index 0; stays null when there are no attributes.
            this.defaultDrawable = typedArray.getDrawable(0);
        } catch (Throwable th) {
            if (typedArray != null) {
                typedArray.recycle();
            }
            throw th;
        }
        typedArray.recycle();
    }

    @Override
    public void setActivated(boolean activated) {
        clearAnimation();
        // Switches directly when animation is off or the state would not change.
        if (!this.animationEnabled || activated == isActivated()) {
            super.setActivated(activated);
        } else {
            // Both animations are loaded on the first animated change.
            if (this.toMiddleAnimation == null) {
                this.fromMiddleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.from_middle);
                Animation toMiddle = AnimationUtils.loadAnimation(getContext(), R.anim.to_middle);
                this.toMiddleAnimation = toMiddle;
                toMiddle.setAnimationListener(new FlipAnimationListener(this));
            }
            startAnimation(this.toMiddleAnimation);
        }
        // Reset after every call, so the next change is instant unless animationEnabled is set
        // again.
        this.animationEnabled = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        ForwardingStateDrawable forwardingStateDrawable = new ForwardingStateDrawable();
        Drawable activatedDrawable = this.defaultDrawable;
        // The activated entry goes in before the wildcard because StateListDrawable picks the
        // first matching state.
        forwardingStateDrawable.boundDrawables.clear();
        forwardingStateDrawable.boundDrawables.add(new WeakReference<>(activatedDrawable));
        forwardingStateDrawable.addState(activatedStateSet, activatedDrawable);
        forwardingStateDrawable.boundDrawables.add(new WeakReference<>(drawable));
        forwardingStateDrawable.addState(StateSet.WILD_CARD, drawable);
        super.setImageDrawable(forwardingStateDrawable);
    }

    public SelectableAvatar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        readAttributes(context, attributeSet);
    }

    public SelectableAvatar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    /**
     * Lets the static helper reach View.setActivated without going through this class's animated
     * override.
     */
    private void superSetActivated(boolean activated) {
        super.setActivated(activated);
    }
}
