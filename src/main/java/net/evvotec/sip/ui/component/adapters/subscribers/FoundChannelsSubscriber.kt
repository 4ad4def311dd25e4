package net.evvotec.sip.ui.component.adapters.subscribers

import javax.inject.Singleton
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject

@Singleton
class FoundChannelsSubscriber {

    /**
     * A PublishSubject replays nothing: subscribers only see later items.
     */
    val subject: PublishSubject<Any>

    init {
        subject = PublishSubject.create<Any>()
    }

    val observable = subject.s(AndroidSchedulers.mainThread())
}
