/*
 * Handles chat-storage upkeep: it lists local files and clears attachments and local files through
 * the two repositories, and it clears the attachment cache through a completion action. Each chain
 * is given RxSchedulers.ioScheduler().
 */
package net.evvotec.sip.domain.interactors.profile

import net.evvotec.sip.data.datasource.xmpp.managers.rosterwindow.ChatSettingsCompletionAction
import net.evvotec.sip.domain.repository.messaging.IAttachmentsRepository
import net.evvotec.sip.domain.repository.messaging.ILocalFilesRepository
import net.evvotec.sip.utils.rx.RxSchedulers
import rx.Completable
import rx.Single

class ChatSettingsInteractor(
    private val mAttachmentsRepository: IAttachmentsRepository,
    private val mLocalFilesRepository: ILocalFilesRepository
) : IChatSettingsInteractor {

    override fun loadLocalFiles(): Single<*> = mLocalFilesRepository.getLocalFiles().r(RxSchedulers.ioScheduler())

    override fun clearAttachments(): Completable = mAttachmentsRepository.deleteAttachments().s().w(RxSchedulers.ioScheduler())

    override fun clearLocalFiles(): Completable = mLocalFilesRepository.clearLocalFiles().w(RxSchedulers.ioScheduler())

    /**
     * Unlike the other clear methods, this one makes no repository call directly; the work comes
     * from a ChatSettingsCompletionAction that is handed this interactor.
     */
    override fun clearAttachmentCache(): Completable {
        return Completable.p(ChatSettingsCompletionAction(this, 5)).w(RxSchedulers.ioScheduler())
    }
}
