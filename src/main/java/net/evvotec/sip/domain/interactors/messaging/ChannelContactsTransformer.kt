package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.CompletableTransformer
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactAdTask

class ChannelContactsTransformer(
    val replaceExisting: Boolean,
    val interactor: ManageChatInteractor,
    val channelJid: String,
    val includedJids: List<String>
) : CompletableTransformer {
    override fun apply(completable: Completable): CompletableSource {
        var completable2: Completable = completable
        // When replacing, the upstream completable is dropped and only the ContactAdTask runs.
        // Otherwise upstream passes through unchanged.
        if (this.replaceExisting) {
            completable2 = Completable.fromCallable(
                ContactAdTask(9, this.interactor, this.channelJid, this.includedJids))
        }
        return completable2
    }
}
