package net.evvotec.sip.ui.mvp.presenters.contactcard

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ContactCardFragmentPresenterAdapterItemsByPresenceNote1(obj: Any?) :
    FunctionReferenceImpl(0, obj, ContactCardFragmentPresenter::class.java, "onUserPresenceNoteClicked", "onUserPresenceNoteClicked()V", 0),
    Function0<Any?> {

    /**
     * Opens the presence note editor, as the note row of the presenter's own profile does.
     */
    override fun invoke() {
        (receiver as ContactCardFragmentPresenter).viewState.showPresenceNoteEditor()
    }
}
