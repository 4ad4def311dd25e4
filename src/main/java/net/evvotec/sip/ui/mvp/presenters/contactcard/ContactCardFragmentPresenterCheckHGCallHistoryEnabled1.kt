/*
 * Handles a boolean result by marking HG call history unavailable on the view when the value is
 * false. A true value changes nothing here.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.ui.mvp.views.IContactCardView

internal class ContactCardFragmentPresenterCheckHGCallHistoryEnabled1(val presenter: ContactCardFragmentPresenter) : Consumer<Boolean> {

    override fun accept(booleanValue: Boolean) {
        if (!booleanValue) {
            (presenter.viewState as IContactCardView).setHGCallHistoryAvailable(false)
        }
    }
}
