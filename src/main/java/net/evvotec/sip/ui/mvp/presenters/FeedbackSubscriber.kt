/*
 * Receives the result of one log-archive job for a profile presenter. On success it clears the
 * debug-logger flag, stops logging if it is still on, and hands the archive to the view's feedback
 * mail.
 */
package net.evvotec.sip.ui.mvp.presenters

import java.io.File
import rx.SingleSubscriber

class FeedbackSubscriber(
    private val presenter: ProfilePresenter,
    private val feedbackSubject: String,
    private val feedbackMessage: String,
    private val feedbackContact: String
) : SingleSubscriber<File>() {
    override fun onSuccess(file: File) {
        presenter.state.value = presenter.state.value.copy(isDebugLoggerEnabled = false)
        if (presenter.loggerInteractor.isLoggingEnabled()) {
            presenter.loggerInteractor.stopLogging(null)
        }
        presenter.viewState.sendFeedback(feedbackSubject, feedbackMessage, feedbackContact, file)
    }

    override fun onError(error: Throwable) {
        presenter.state.value = presenter.state.value.copy(isDebugLoggerEnabled = false)
        // On failure the mail still goes out, with no archive attached.
        presenter.viewState.sendFeedback(feedbackSubject, feedbackMessage, feedbackContact, null)
    }
}
