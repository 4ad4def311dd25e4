/*
 * Shows toasts from a string resource or from given text, and shows nothing when the context is
 * null.
 */
package net.evvotec.sip.utils.ui

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Short messages shown in a toast.
 */
object ToastExt {

    @JvmStatic
    fun show(activity: Context?, @StringRes resId: Int, duration: Int) {
        // With no context, returns before building a toast.
        activity ?: return
        Toast.makeText(activity, resId, duration).show()
    }

    /**
     * Same toast as show, under another name.
     */
    @JvmStatic
    fun showToast(activity: Context?, @StringRes resId: Int, duration: Int) = show(activity, resId, duration)

    @JvmStatic
    fun showTextToast(duration: Int, context: Context?, text: CharSequence?) {
        context ?: return
        Toast.makeText(context, text, duration).show()
    }

    /**
     * Shows the same plain text toast as showTextToast.
     */
    @JvmStatic
    fun showCustomToast(duration: Int, context: Context?, text: CharSequence?) = showTextToast(duration, context, text)
}
