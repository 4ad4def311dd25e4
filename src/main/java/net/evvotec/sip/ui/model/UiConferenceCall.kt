/*
 * Represents a conference as one merged entry of type 1. At construction it starts one contact
 * search per member that has a phone number, on the io scheduler with results on the main thread.
 * Each hit writes the contact's display name into that member's CallState and notifies the
 * listener. All searches sit in one CompositeDisposable, which release disposes before clearing
 * the listener.
 */
package net.evvotec.sip.ui.model

import android.content.Context
import com.bumptech.glide.RequestManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import net.evvotec.sip.domain.interactors.call.ICallContactsInteractor
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.service.CallState

/**
 * The calls of a conference as one entry (type 1); each member's name is looked up in the
 * contacts like a single call's.
 */
class UiConferenceCall(
    context: Context?,
    callStates: List<CallState>,
    callContactsInteractor: ICallContactsInteractor,
    listener: ICallDataLoadingListener?,
    @Suppress("UNUSED_PARAMETER") glideRequestManager: RequestManager
) : UiMergedCall(context, TYPE_CONFERENCE, callStates, listener) {

    /**
     * This holds every search started in init, so one dispose stops them all.
     */
    private val subscriptions = CompositeDisposable()

    override val contactLookup: ICallContactsInteractor = callContactsInteractor

    init {
        // Members with a null or empty number are not searched and keep their name.
        callStates.filter { !it.phoneNumber.isNullOrEmpty() }.forEach { callState ->
            subscriptions.add(
                callContactsInteractor.searchByNumber(callState.phoneNumber!!, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ found ->
                        callState.contactName = (found as Contact).displayName
                        // Each found member notifies on its own, so the listener may hear once per
                        // member.
                        notifyDataLoaded()
                    }, { })
            )
        }
    }

    override fun release() {
        // Disposing first ensures no late result notifies the listener before super.release clears
        // it.
        subscriptions.dispose()
        super.release()
    }

    private companion object {
        const val TYPE_CONFERENCE = 1
    }
}
