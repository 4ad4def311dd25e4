/*
 * Callback that hides the hunt group status loading indicator before showing the received status,
 * so the view leaves its loading state once data arrives.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import kotlin.jvm.internal.Lambda
import net.evvotec.sip.domain.model.contact.AdvancedGroupStatus
import net.evvotec.sip.ui.mvp.views.IContactCardView

internal class ContactCardFragmentPresenterLoadAndShowContact51(val presenter: ContactCardFragmentPresenter) :
    Lambda<Unit>(1), Function1<AdvancedGroupStatus, Unit> {

    override fun invoke(status: AdvancedGroupStatus) {
        (presenter.viewState as IContactCardView).showHuntGroupStatusLoading(false)
        (presenter.viewState as IContactCardView).showHuntGroupStatus(status)
    }
}
