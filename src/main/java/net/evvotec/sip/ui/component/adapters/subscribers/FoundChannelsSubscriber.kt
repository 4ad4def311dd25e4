package net.evvotec.sip.ui.component.adapters.subscribers

import javax.inject.Singleton
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject

@Singleton
class FoundChannelsSubscriber {

    /**
     * A PublishSubject replays nothing: subscribers only see later items.
     */
    val subject: PublishSubject<Boolean>

    /** Tells whether a channel search is running; the search interactor clears it when it stops. */
    val isProcessingSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    init {
        subject = PublishSubject.create<Boolean>()
    }

    val observable: rx.Observable<Boolean> = subject.observeOn(AndroidSchedulers.mainThread())
}
