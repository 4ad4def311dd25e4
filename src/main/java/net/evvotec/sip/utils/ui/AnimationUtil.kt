package net.evvotec.sip.utils.ui

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import android.transition.Fade

object AnimationUtil {

    private const val SLIDE_DURATION_MS = 250L

    /** The leaving fragment fades out while the new one fades in (framework transitions, as the shared elements' are). */
    @JvmStatic
    fun applyTransition(activity: Activity, previousFragment: Fragment, fragment: Fragment) {
        val duration = activity.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        previousFragment.exitTransition = Fade().setDuration(duration)
        fragment.enterTransition = Fade().setDuration(duration)
    }

    /** The activity of [context] fades out when it starts the next screen; [view], the row tapped, stays. */
    @JvmStatic
    fun applyActivityTransition(context: Context, view: View) {
        val activity = context as? Activity ?: return
        activity.window.exitTransition = android.transition.Fade().excludeTarget(view, true)
    }

    /** Moves the view vertically from [fromY] to [toY] (pixels of translation) after [startDelay] ms. */
    @JvmStatic
    fun slideVertically(view: View, fromY: Float, toY: Float, startDelay: Long, listener: Animator.AnimatorListener?) {
        view.translationY = fromY
        view.animate()
            .translationY(toY)
            .setStartDelay(startDelay)
            .setDuration(SLIDE_DURATION_MS)
            .setListener(listener)
            .start()
    }
}
