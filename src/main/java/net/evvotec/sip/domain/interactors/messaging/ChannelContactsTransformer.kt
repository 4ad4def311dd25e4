package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.CompletableTransformer

internal class ChannelContactsTransformer(
    val replaceExisting: Boolean,
    val interactor: ManageChatInteractor,
    val channelJid: String,
    val includedJids: List<String>
) : CompletableTransformer {
    override fun apply(completable: Completable): CompletableSource {
        var completable2: Completable = completable
        // When replacing, the upstream completable is dropped and only the members are added to the
        // stored chat. Otherwise upstream passes through unchanged.
        if (this.replaceExisting) {
            completable2 = Completable.defer { interactor.chatRepository.addMembers(channelJid, includedJids) }
        }
        return completable2
    }
}
