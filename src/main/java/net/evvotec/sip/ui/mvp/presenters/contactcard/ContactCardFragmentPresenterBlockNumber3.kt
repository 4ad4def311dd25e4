/*
 * Error handler for blocking a number. It shows a not-blocked error whose retry action is built
 * from the same number and presenter, then hides the progress indicator.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import com.necam.mobileuc.R
import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.ui.mvp.views.IContactCardView

internal class ContactCardFragmentPresenterBlockNumber3(val number: String, val presenter: ContactCardFragmentPresenter) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        // Both view calls are skipped when viewState is null.
        val iContactCardView = presenter.viewState as IContactCardView?
        iContactCardView?.showErrorWithRetryAction(R.string.block_number_error_not_blocked, ContactCardFragmentPresenterBlockNumber31(number, presenter))
        // The view is read again: it may have been detached in the meantime
        val currentView = presenter.viewState as IContactCardView?
        currentView?.hideProgress()
    }
}
