package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import net.evvotec.sip.ui.mvp.views.IContactsFragmentView

/** The contacts tab: hands each updated contact to [IContactsFragmentView]. */
@InjectViewState
class ContactsFragmentPresenter : BasePresenter<IContactsFragmentView>() {

    /** A contact arrived, so the list is no longer loading. */
    fun onContactUpdated() {
        viewState.setListLoading(false)
    }
}
