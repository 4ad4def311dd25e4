package net.evvotec.sip.ui.mvp.presenters.contactcard

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ContactCardFragmentPresenterAdapterItemsByPresenceNote1(obj: Any?) :
    FunctionReferenceImpl(0, obj, ContactCardFragmentPresenter::class.java, "onUserPresenceNoteClicked", "onUserPresenceNoteClicked()V", 0),
    Function0<Unit> {

    /**
     * Forwards to the presence note handler rather than to the presenter itself.
     */
    override fun invoke() {
        (receiver as ContactCardFragmentPresenter).presenceNoteHandler.onUserPresenceNoteClicked()
    }
}
