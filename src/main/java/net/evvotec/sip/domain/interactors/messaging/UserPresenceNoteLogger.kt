/*
 * Logs the presence note at info level, through the interactor's logger, when the update single is
 * subscribed; the Disposable argument is ignored.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

internal class UserPresenceNoteLogger(
    private val interactor: EditStatusMessageInteractor,
    private val note: String
) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        interactor.logger.info("updateUserPresenceNote() [note:$note]", null)
    }
}
