/*
 * Floating action button that hides itself in mode NONE and otherwise shows a dial-pad or chat
 * icon. setVisibility records the caller's requested visibility, and setMode restores it when
 * leaving NONE. A mode change while the button is visible plays a shrink-then-grow animation;
 * otherwise the icon is swapped directly.
 */
package net.evvotec.sip.ui.component.widgets.floatingbutton;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.necam.mobileuc.R;

public class FloatingActionButtonExt extends FloatingActionButton {

    public FloatingActionButtonMode mode = FloatingActionButtonMode.DIAL_PAD;
    public Drawable dialPadDrawable;
    public Drawable chatDrawable;
    public AnimatorSet animatorSet;
    public int requestedVisibility = View.VISIBLE;

    public FloatingActionButtonExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDrawables(context);
    }

    public FloatingActionButtonExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupDrawables(context);
    }

    /**
     * Both constructors start in DIAL_PAD, showing a TransitionDrawable that holds both icons with
     * the dial pad first.
     */
    public final void setupDrawables(Context context) {
        mode = FloatingActionButtonMode.DIAL_PAD;

        dialPadDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_dialpad_24, null);
        chatDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_create_chat, null);

        setImageDrawable(new TransitionDrawable(new Drawable[]{dialPadDrawable, chatDrawable}));
    }

    public void setMode(FloatingActionButtonMode mode) {
        // Setting the current mode again does nothing and starts no animation.
        if (this.mode != mode) {
            this.mode = mode;

            // Captured before show() or hide() run, so the animation choice reflects whether the
            // button was visible before this change.
            final int oldVisibility = getVisibility();
            boolean needShow = mode != FloatingActionButtonMode.NONE;
            if (needShow) {
                // Restores the visibility last passed to setVisibility. If a caller asked for
                // INVISIBLE and the mode goes from NONE to DIAL_PAD, the button becomes INVISIBLE
                // through super.setVisibility, which leaves requestedVisibility unchanged.
                if (requestedVisibility == View.VISIBLE && getVisibility() != requestedVisibility) {
                    show();
                } else if (requestedVisibility != getVisibility()) {
                    super.setVisibility(requestedVisibility);
                }
            } else {
                hide();
            }
            if (needShow) {
                if (oldVisibility == View.VISIBLE) {
                    // A running animation is cancelled first, so two sets never drive scaleX and
                    // scaleY at once.
                    if (animatorSet != null && animatorSet.isRunning()) {
                        animatorSet.cancel();
                        animatorSet = null;
                    }
                    ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(FloatingActionButtonExt.this, "scaleX", 0.4f);
                    ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(FloatingActionButtonExt.this, "scaleY", 0.4f);
                    ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(FloatingActionButtonExt.this, "scaleX", 1.0f);
                    ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(FloatingActionButtonExt.this, "scaleY", 1.0f);
                    scaleDownX.addListener(new FloatingActionButtonModeAnimatorListener(FloatingActionButtonExt.this));
                    AnimatorSet newAnimatorSet = new AnimatorSet();
                    // Each child animation lasts 250 ms: scale to 0.4, then back to 1.0, about 500
                    // ms in all. The listener on the scale-down step receives this button.
                    newAnimatorSet.setDuration(250);
                    newAnimatorSet.play(scaleDownX).with(scaleDownY);
                    newAnimatorSet.play(scaleUpX).with(scaleUpY).after(scaleDownX);
                    newAnimatorSet.start();
                    animatorSet = newAnimatorSet;
                } else {
                    // Relies on FloatingActionButtonMode's declaration order: ordinal 1 shows the chat icon.
                    // Reordering the enum swaps the icons.
                    setImageDrawable(this.mode.ordinal() == 1 ? chatDrawable : dialPadDrawable);
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Records every visibility passed here so setMode can restore it; setMode calls
        // super.setVisibility so its own changes leave this record alone.
        super.setVisibility(visibility);
        requestedVisibility = visibility;
    }

    public FloatingActionButtonMode getMode() {
        return mode;
    }
}
