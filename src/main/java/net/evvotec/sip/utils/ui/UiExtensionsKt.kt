/*
 * Small UI helpers: run a block on the Android main thread, tint a menu icon, and show or hide a
 * view.
 */
package net.evvotec.sip.utils.ui

import android.content.Context
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import net.evvotec.sip.utils.rx.DefaultCompletableSubscriber
import rx.Completable
import rx.android.schedulers.AndroidSchedulers

fun runOnMainThread(function: () -> Unit) {
    val isOnMainThread = Thread.currentThread() == Looper.getMainLooper().thread
    if (isOnMainThread) {
        function.invoke()
    } else {
        // Off the main thread the block is posted to the main scheduler and runs later, so the
        // caller returns before it has run.
        Completable.fromAction(function)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(DefaultCompletableSubscriber(null))
    }
}

fun MenuItem.tintMenuIcon(context: Context, colorRes: Int) {
    // mutate() gives this item its own drawable state, so tinting does not change other users of
    // the same icon.
    icon?.mutate()?.setTint(ContextCompat.getColor(context, colorRes))
}

fun View.setVisible(visible: Boolean) {
    val isCurrentlyVisible = visibility == View.VISIBLE
    // Writes only on a change, and hiding uses GONE, so the view also gives up its layout space.
    if (visible != isCurrentlyVisible) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }
}
