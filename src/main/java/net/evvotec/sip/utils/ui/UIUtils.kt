package net.evvotec.sip.utils.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Keyboard and main-thread helpers of the screens.
 */
object UIUtils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs [action] now when on the main thread, else posts it there. */
    @JvmStatic
    fun runOnMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post(action)
    }

    /**
     * Shows or hides the soft keyboard for [view]. Unless [noVirtualFix], it is done once the view
     * is laid out (a keyboard asked for before that does not show).
     */
    @JvmStatic
    fun setKeyboardVisible(view: View?, isResumed: Boolean, noVirtualFix: Boolean) {
        view ?: return
        val change = Runnable {
            val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                ?: return@Runnable
            if (isResumed) {
                view.requestFocus()
                manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            } else {
                manager.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
        if (noVirtualFix) change.run() else view.post(change)
    }

    @JvmStatic
    fun setKeyboardVisibility(view: View?, isResumed: Boolean, noVirtualFix: Boolean) =
        setKeyboardVisible(view, isResumed, noVirtualFix)

    @JvmStatic
    fun setKeyboardShown(view: View?, isResumed: Boolean, noVirtualFix: Boolean) =
        setKeyboardVisible(view, isResumed, noVirtualFix)

    @JvmStatic
    fun toggleKeyboard(view: View?, isResumed: Boolean, noVirtualFix: Boolean) =
        setKeyboardVisible(view, isResumed, noVirtualFix)

    /** Hides the keyboard; the flags are those of [setKeyboardVisible]. */
    @JvmStatic
    fun hideKeyboard(view: View?, isResumed: Boolean, noVirtualFix: Boolean) =
        setKeyboardVisible(view, false, noVirtualFix || isResumed)
}
