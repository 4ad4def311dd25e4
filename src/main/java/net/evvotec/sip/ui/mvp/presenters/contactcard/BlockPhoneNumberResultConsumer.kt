/*
 * Routes the boolean result for one phone number: true makes the presenter unblock that number,
 * and false asks the view to confirm blocking it.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer

internal class BlockPhoneNumberResultConsumer(
    private val phoneNumber: String,
    private val presenter: ContactCardFragmentPresenter
) : Consumer<Boolean> {

    override fun accept(booleanValue: Boolean) {
        if (booleanValue) {
            presenter.unblockNumber(phoneNumber)
        } else {
            presenter.viewState.confirmBlockingNumber(phoneNumber)
        }
    }
}
