package net.evvotec.sip.ui.component.widgets.floatingbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Swaps the button's icon to its current mode once the scale-down half of the swap animation ends.
 */
public final class FloatingActionButtonModeAnimatorListener extends AnimatorListenerAdapter {
    public final FloatingActionButtonExt button;

    public FloatingActionButtonModeAnimatorListener(FloatingActionButtonExt button) {
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        button.setImageDrawable(button.mode.ordinal() == 1 ? button.chatDrawable : button.dialPadDrawable);
    }
}
