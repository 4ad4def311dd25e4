/*
 * Runs when a block-number subscription starts. It shows a progress indicator labelled with the
 * block-number text, and does nothing when viewState is null.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import com.necam.mobileuc.R
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.ui.mvp.views.IContactCardView

internal class ContactCardFragmentPresenterBlockNumber1(val presenter: ContactCardFragmentPresenter) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        val iContactCardView = presenter.viewState as IContactCardView?
        iContactCardView?.showProgress(R.string.block_number_label)
    }
}
