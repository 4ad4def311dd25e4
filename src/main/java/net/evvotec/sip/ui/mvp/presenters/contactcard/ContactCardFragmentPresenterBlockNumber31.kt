package net.evvotec.sip.ui.mvp.presenters.contactcard

/** Retry of a failed block: blocks the same number again. */
internal class ContactCardFragmentPresenterBlockNumber31(val number: String, val presenter: ContactCardFragmentPresenter) : () -> Unit {
    override fun invoke() {
        presenter.blockNumber(number)
    }
}
