package net.evvotec.sip.domain.repository.messaging

import io.reactivex.rxjava3.subjects.PublishSubject

interface IChatPinStatusProvider {
    /**
     * PublishSubject replays nothing, so subscribers only see (chat jid, pin time) pairs emitted after
     * they subscribe; a pin time of 0 means unpinned.
     */
    val pinStatusSubject: PublishSubject<Pair<String, Long>>
}
