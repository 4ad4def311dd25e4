/*
 * Hands each voicemail service info to the presenter's updateVoicemailsServiceInfo, which does all
 * the work. Nothing is read from it here.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import net.evvotec.sip.domain.model.voicemail.VoicemailsServiceInfo

class MainFragmentPresenterOnViewDisplayed2(
    val presenter: MainFragmentPresenter
) : (VoicemailsServiceInfo) -> Unit {
    override fun invoke(voicemailServiceInfo: VoicemailsServiceInfo) {
        presenter.updateVoicemailsServiceInfo(voicemailServiceInfo)
    }
}
