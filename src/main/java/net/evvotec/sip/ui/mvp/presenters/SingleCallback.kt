package net.evvotec.sip.ui.mvp.presenters

import com.necam.mobileuc.R
import net.evvotec.sip.ui.mvp.views.IChatTitleView
import rx.functions.Action0

// caseId 0 runs when a chat operation starts, any other when it ends
class SingleCallback(val presenter: ChatTitlePresenter, val caseId: Int) : Action0 {
    override fun call() {
        val view = presenter.viewState as IChatTitleView
        if (caseId == 0) view.showProgress(R.string.label_updating) else view.hideProgress()
    }
}
