/*
 * When markAnnounced is true, chains the presenter interactor's contact sync after the upstream
 * Completable. The sync then starts only once the upstream completes and is skipped if the
 * upstream errors. When markAnnounced is false, the upstream is returned unchanged. syncContacts()
 * is called when apply runs, not when the upstream completes.
 */
package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.CompletableTransformer

class MobileContactsSyncCompletableTransformer(val presenter: MobileContactsSyncPresenter, val markAnnounced: Boolean) : CompletableTransformer {
    override fun apply(markFeatureAnnounced: Completable): CompletableSource {
        val source: CompletableSource
        if (markAnnounced) {
            source = markFeatureAnnounced
                    .andThen(presenter.interactor.syncContacts())
        } else {
            source = markFeatureAnnounced
        }
        return source
    }
}
