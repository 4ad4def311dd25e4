package net.evvotec.sip.domain.content

import io.reactivex.rxjava3.subjects.BehaviorSubject
import net.evvotec.sip.domain.model.content.ContentRequestProgress
import net.evvotec.sip.domain.model.content.ContentRequestResult

/**
 * Publishes one search section's progress. [progress] replays the latest state to a new subscriber,
 * so a section opened after the search still shows its result.
 */
class ContentRequestProcessor {

    val progress: BehaviorSubject<ContentRequestProgress> =
        BehaviorSubject.createDefault(ContentRequestProgress.NotStarted)

    fun onResult(result: ContentRequestResult) {
        progress.onNext(ContentRequestProgress.ResultReceived(result))
    }
}
