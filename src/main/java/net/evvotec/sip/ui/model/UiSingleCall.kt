/*
 * Wraps one CallState as a UiCall whose call id, state, caller name and diversion fields are read
 * from that state on each access, so they follow its changes. When the call has a number,
 * construction starts a contact search on the io scheduler. On the main thread the result writes
 * the contact's name into the call state, sets the image and notifies the listener. release()
 * stops that search before the base class releases.
 */
package net.evvotec.sip.ui.model

import android.content.Context
import com.bumptech.glide.RequestManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import net.evvotec.sip.domain.interactors.call.ICallContactsInteractor
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.service.CallState

/**
 * One call; its caller is looked up in the contacts by number, and the contact's name and
 * picture replace the SIP peer's once found.
 */
class UiSingleCall(
    context: Context?,
    type: Int,
    private val callState: CallState,
    callContactsInteractor: ICallContactsInteractor,
    listener: ICallDataLoadingListener?,
    @Suppress("UNUSED_PARAMETER") glideRequestManager: RequestManager
) : UiCall(context, type, listener) {

    /**
     * Kept so release() can stop the lookup; stays null when the call has no number.
     */
    private var contactSubscription: Disposable? = null

    override val callId: Int
        get() = callState.callId

    override val state: Int
        get() = callState.state

    override val callerId: String?
        get() = callState.getDisplayName(context)

    override val callForwardedFrom: String?
        get() = callState.diversionName

    override val callForwardReason: String?
        get() = callState.diversionNumber

    init {
        val number = callState.phoneNumber
        if (!number.isNullOrEmpty()) {
            contactSubscription = callContactsInteractor.searchByNumber(number, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ found ->
                    val contact = found as Contact
                    callState.contactName = contact.displayName
                    primaryImage = contact.uri
                    notifyDataLoaded()
                }, { })
        }
    }

    /**
     * True only for a list of exactly one call with this id; two calls give false even if one of
     * them matches.
     */
    override fun matches(calls: List<CallState>): Boolean = calls.size == 1 && calls[0].callId == callId

    /**
     * A null list counts as empty and gives false.
     */
    override fun hasCallIdIn(calls: List<CallState>?): Boolean = calls.orEmpty().any { it.callId == callId }

    override fun release() {
        contactSubscription?.dispose()
        super.release()
    }
}
