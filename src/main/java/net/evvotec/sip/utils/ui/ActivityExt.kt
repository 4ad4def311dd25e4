package net.evvotec.sip.utils.ui

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.launch
import com.google.android.material.color.MaterialColors
import com.necam.mobileuc.R
import net.evvotec.sip.ui.BaseActivity

/**
 * The method tries to find Activity instance for the view
 */
fun View.findActivity(): Activity? {
    val context = context
    if (context is Activity) {
        return context
    } else if (context is ContextWrapper) {
        // The base context chain is walked until an activity is found
        var base = context.baseContext
        while (base is ContextWrapper && base !is Activity) {
            base = base.baseContext
        }
        return base as? Activity
    } else {
        return null
    }
}

/**
 * Sets the status bar color from the given theme attribute and lets the window draw the system bar backgrounds.
 */
fun Activity.applyTransparentStatusBar(
    resId: Int
) {
    // The flag is needed for statusBarColor to take effect.
    this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    // Falls back to blue when the theme does not resolve the attribute.
    this.window.statusBarColor = MaterialColors.getColor(
        this,
        resId,
        Color.BLUE
    )
}

/**
 * Sets the transparent active call toolbar color on the status bar.
 * The window background is also set.
 */
fun Activity.setStatusBarAndBackground(
    backgroundResId: Int
) {
    // The flag is needed for statusBarColor to take effect.
    this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    this.window.statusBarColor = MaterialColors.getColor(
        this,
        R.attr.colorActiveCallToolBarTransparent,
        Color.BLUE
    )
    this.window.setBackgroundDrawable(ContextCompat.getDrawable(this, backgroundResId))
}

/**
 * The show call runs in the activity's lifecycle coroutine scope, which is cancelled when the
 * activity is destroyed.
 */
fun BaseActivity.showDialogIfNeededWithLifecycle(dialog: Dialog) {
    lifecycle.coroutineScope.launch {
        dialog.show()
    }
}

/** Shows the dialog that [factory] makes unless the activity is already going away. */
fun BaseActivity.showDialogIfNeeded(factory: () -> Dialog) {
    if (!isFinishing && !isDestroyed) {
        showDialogIfNeededWithLifecycle(factory())
    }
}
