package net.evvotec.sip.ui.model

import android.content.Context
import android.net.Uri
import net.evvotec.sip.service.CallState

/**
 * One entry of the call screens: a single call or calls merged into one. The contact data behind
 * it loads in the background; the listener hears when it arrives.
 */
abstract class UiCall(
    protected val context: Context?,
    val type: Int,
    callDataLoadingListener: ICallDataLoadingListener?
) {

    fun interface ICallDataLoadingListener {
        fun onCallDataLoaded(uiCall: UiCall)
    }

    /** Who hears when the contact data arrives; null once released. */
    var callDataLoadingListener: ICallDataLoadingListener? = callDataLoadingListener
        private set

    abstract val callId: Int

    open val id: Int
        get() = callId

    abstract val state: Int

    /** The caller as the screens show it. */
    abstract val callerId: String?

    /** Who diverted the call to this user, or null. */
    abstract val callForwardedFrom: String?

    /** Why it was diverted (the Diversion reason), or null. */
    abstract val callForwardReason: String?

    /** The caller's contact, once found. */
    var primaryImage: Uri? = null
        protected set

    /** True when calls holds every call of this entry and nothing else. */
    abstract fun matches(calls: List<CallState>): Boolean

    abstract fun hasCallIdIn(calls: List<CallState>?): Boolean

    /** Stops the loading; the listener hears nothing more. */
    open fun release() {
        callDataLoadingListener = null
    }

    protected fun notifyDataLoaded() {
        callDataLoadingListener?.onCallDataLoaded(this)
    }
}
