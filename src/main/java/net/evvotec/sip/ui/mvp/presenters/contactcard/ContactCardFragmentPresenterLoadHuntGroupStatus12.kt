/*
 * Error hook of a hunt group status query. It logs the failure, stops the loading indicator and
 * shows the status error on the view.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.ui.mvp.views.IContactCardView

internal class ContactCardFragmentPresenterLoadHuntGroupStatus12(val presenter: ContactCardFragmentPresenter) : Consumer<Throwable> {

    override fun accept(th: Throwable) {
        presenter.logger.logError(th, null)
        (presenter.viewState as IContactCardView).showHuntGroupStatusLoading(false)
        (presenter.viewState as IContactCardView).showHuntGroupStatusError()
    }
}
