/*
 * Subscribe hook of each hunt group status query. It puts the view's hunt group status area into
 * its loading state.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.ui.mvp.views.IContactCardView

internal class ContactCardFragmentPresenterLoadHuntGroupStatus11(val presenter: ContactCardFragmentPresenter) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        (presenter.viewState as IContactCardView).showHuntGroupStatusLoading(true)
    }
}
