package callbacks

import android.content.ContentResolver
import android.os.Bundle
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.model.voicemail.VoicemailEntity
import net.evvotec.sip.data.repository.voicemail.VoicemailsRepository
import net.evvotec.sip.domain.interactors.login.LoginInteractor
import net.evvotec.sip.domain.interactors.main.MainInteractor
import net.evvotec.sip.domain.interactors.softphone.RejectCallData
import net.evvotec.sip.domain.interactors.softphone.SipConfigurationHandler
import net.evvotec.sip.domain.interactors.softphone.SoftphoneInteractor
import net.evvotec.sip.domain.model.auth.Token
import net.evvotec.sip.domain.model.call.CallInfo
import net.evvotec.sip.domain.model.configuration.SipConfiguration
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.releasenotes.ReleaseNotes
import net.evvotec.sip.sync.SyncManager
import net.evvotec.sip.ui.component.adapters.chat.viewholders.BaseChatAttachmentViewHolder
import net.evvotec.sip.ui.mvp.model.chat.Attachment
import net.evvotec.sip.ui.mvp.presenters.main.ReleaseNotesPresenter
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.log.ILogger
import rx.functions.Action0
import rx.singles.BlockingSingle

// The variant selects the action; receiver and argument depend on it
class TaskDispatcher(val variant: Int, val receiver: Any?, val argument: Any?) : Action0 {

    /**
     * Each variant casts receiver and argument to its own types, and a mismatch throws
     * ClassCastException. Every variant not listed, including negatives, falls to the
     * release-notes branch.
     */
    override fun call() {
        when (variant) {
            0 -> {
                val voicemailsRepository = receiver as VoicemailsRepository
                val ids = argument as IntArray
                voicemailsRepository.voicemailsStorage.deleteByIds(ids)
            }
            1 -> {
                val voicemailsRepository = receiver as VoicemailsRepository
                val voicemailEntity = argument as VoicemailEntity
                voicemailsRepository.voicemailUpdates.onNext(voicemailEntity)
            }
            2 -> {
                val loginInteractor = receiver as LoginInteractor
                val token = argument as Token
                val accountRepository = loginInteractor.accountRepository
                accountRepository.createAccount(token)
                var account = accountRepository.getAccount()
                if (account == null) {
                    // With no current account, fall back to one looked up by the app name.
                    account = accountRepository.findAccount(loginInteractor.context.getString(R.string.app_name))
                }
                // If both lookups fail after createAccount, the account was not created.
                if (account == null) {
                    throw IllegalArgumentException("Account creation failed")
                }
            }
            3 -> {
                val mainInteractor = receiver as MainInteractor
                val logger = argument as ILogger
                val account = mainInteractor.accountRepository.getAccount()
                if (account != null) {
                    try {
                        ContentResolver.setIsSyncable(account, "com.necam.mobileuc.db", 1)
                        // The period is in seconds: 86400 s = 24 hours.
                        ContentResolver.addPeriodicSync(account, "com.necam.mobileuc.db", Bundle.EMPTY, 86400L)
                        ContentResolver.setSyncAutomatically(account, "com.necam.mobileuc.db", true)
                        // A sync counts as in progress when it is either active or pending.
                        val syncInProgress: Boolean
                        if (ContentResolver.isSyncActive(account, "com.necam.mobileuc.db")) {
                            syncInProgress = true
                        } else {
                            if (!ContentResolver.isSyncPending(account, "com.necam.mobileuc.db")) {
                                syncInProgress = false
                            } else {
                                syncInProgress = true
                            }
                        }
                        // Request a sync only if none is running and no sync time has been
                        // recorded (0 or less).
                        if (!syncInProgress && CallScapeApp.instance.getLastSyncTime() <= 0L) {
                            SyncManager.requestSync(account, false)
                        }

                    } catch (e: Exception) {
                        // Setup failures are only logged, so onAccountLoaded below still runs.
                        logger.logError(e, "failed to start periodic account and sync", null)
                    }
                }
                // This runs even when account is null.
                mainInteractor.accountHandler.onAccountLoaded(account)
            }
            4 -> {
                val softphoneInteractor = receiver as SoftphoneInteractor
                val callInfo = argument as CallInfo
                // The lock is held across the blocking configuration fetch, so concurrent calls on
                // the same interactor run one after another.
                synchronized(softphoneInteractor.lock) {
                    val single = softphoneInteractor.configurationRepository.getSipConfiguration()
                        .map(SipConfigurationHandler(softphoneInteractor, 10))
                        .onErrorReturn { null }
                    val sipConfiguration = BlockingSingle.from(single).value() as SipConfiguration?
                    if (sipConfiguration == null) {
                        softphoneInteractor.logger.error("Can't decline call globally, cause sipConfiguration is null", null)
                    } else {
                        val id = callInfo.id
                        val callerName = callInfo.callerName
                        var extensionNumber: String?
                        try {
                            // A wrong contact type, a null extension (!!) or a failed lookup is
                            // logged and treated as a missing extension.
                            extensionNumber = (softphoneInteractor.contactRepository.getContact().value() as ActiveDirectoryContact).extension!!.number
                        } catch (e: Exception) {
                            softphoneInteractor.logger.error(e, null)
                            extensionNumber = null
                        }
                        val callee = callInfo.callee
                        val displayName = sipConfiguration.displayName
                        // Display name, extension and callee must all be non-empty. callerName is
                        // not checked.
                        if (TextUtil.isNullOrEmpty(displayName) || TextUtil.isNullOrEmpty(extensionNumber) || TextUtil.isNullOrEmpty(callee)) {
                            softphoneInteractor.logger.error("Can't decline call globally, cause a attribute is null or empty", null)
                        } else {
                            softphoneInteractor.runOnWorker(
                                androidx.core.location.a_2(RejectCallData(callerName, displayName, extensionNumber, id, callee), 3)
                            )
                        }
                    }
                }
            }
            5 -> {
                val attachment = receiver as Attachment
                val baseChatAttachmentViewHolder = argument as BaseChatAttachmentViewHolder
                val currentAttachment = baseChatAttachmentViewHolder.item?.attachment
                // Select only if the holder still shows this same attachment. A cleared weak
                // reference means nothing happens.
                if (attachment.id == currentAttachment?.id) {
                    val attachmentActionsListener = baseChatAttachmentViewHolder.listenerWeakReference.get()
                    attachmentActionsListener?.onAttachmentSelected(attachment)
                }
            }
            else -> {
                val releaseNotesPresenter = receiver as ReleaseNotesPresenter
                val releaseNotes = argument as ReleaseNotes
                // Logs first, then sets the seen flag.
                releaseNotesPresenter.logger.log("Release notes for version " + releaseNotes.version + " was showed.", null)
                releaseNotesPresenter.updateHasSeenFlag()
            }
        }
    }
}
