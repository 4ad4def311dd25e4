package net.evvotec.sip.domain.repository.messaging

import io.reactivex.rxjava3.subjects.PublishSubject

interface IChatPinStatusProvider {
    /**
     * PublishSubject replays nothing, so subscribers only see maps emitted after they subscribe.
     */
    fun getPinStatusSubject(): PublishSubject<Map<String, Boolean>>
}
