/*
 * Subscribe hook for contact loading. It turns the view's progress indicator on before any contact
 * arrives, and the success handler turns it off.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.ui.mvp.views.IContactCardView

internal class ContactCardFragmentPresenterLoadAndShowContact1(val presenter: ContactCardFragmentPresenter) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        (presenter.viewState as IContactCardView).showProgress(true)
    }
}
