/*
 * Runs one of many unrelated follow-up steps, chosen by opcode, against a target object whose type
 * depends on that opcode, and each branch casts target to the type it expects. As an RxJava
 * Action, an instance pairs a target with its matching opcode and can be handed to any callback
 * that takes an Action. Opcodes 0 to 18 have explicit branches, and any other value is handled as
 * the call-rating worker case. Nothing is kept between runs apart from the two constructor values.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways

import io.reactivex.rxjava3.functions.Action
import java.io.File
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException
import net.evvotec.sip.data.model.messaging.xmpp.MessageStatusEntity
import net.evvotec.sip.data.repository.block.BlockedNumberRepository
import net.evvotec.sip.data.repository.settings.FmFmSettingsRepository
import net.evvotec.sip.di.application.user.UserSessionManager
import net.evvotec.sip.domain.interactors.contactedit.ConferenceBridgeEditInteractor
import net.evvotec.sip.domain.interactors.settings.CallerIdInteractor
import net.evvotec.sip.domain.interactors.softphone.SoftphoneStateManager
import net.evvotec.sip.domain.model.contact.newcontact.InvalidPhoneNumber
import net.evvotec.sip.domain.model.messaging.ConnectionStatus
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.sip.usip.USipManager
import net.evvotec.sip.ui.BaseActivity
import net.evvotec.sip.ui.model.UiMergedCall
import net.evvotec.sip.ui.mvp.presenters.channels.EditChannelInfoPresenter
import net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmSettingsPresenter
import net.evvotec.sip.ui.mvp.views.channels.EditChannelInfoView
import net.evvotec.sip.ui.mvp.views.profile.fmfm.IFmFmSettingsView
import net.evvotec.sip.ui.service.messaging.FastReplyWorker
import net.evvotec.sip.ui.viewmodel.callstatistics.DefaultCallStatisticsViewModel
import net.evvotec.sip.ui.viewmodel.callstatistics.state.CallStatisticsState
import net.evvotec.sip.workers.SendCallRatingWorker
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.LogTimer
import net.evvotec.sipdata.utils.phone.PhoneUtils
import rx.CompletableEmitter

/**
 * If target's type does not match the branch chosen by opcode, the cast throws ClassCastException
 * when run() is called.
 */
class GatewayDispatchAction(val target: Any, val opcode: Int) : Action {
    override fun run() {
        when (opcode) {
            0 -> {
                val mucXmppLibWrapper = (target as MultiUserChatGateway).mucWrapper
                val pendingStatuses = mucXmppLibWrapper.pendingStatuses
                // The copy is iterated rather than pendingStatuses itself, because the list is
                // cleared before sending; with three queued statuses, three sends follow and the
                // list is left empty unless a send adds entries back.
                synchronized(pendingStatuses) {
                    if (pendingStatuses.size > 0) {
                        val statusesToResend: MutableList<MessageStatusEntity> = ArrayList(pendingStatuses)
                        pendingStatuses.clear()
                        mucXmppLibWrapper.logger.info("[Resending count:" + statusesToResend.size + "]", AppFeature.User.Messaging.MessageStatus)
                        for (messageStatus in statusesToResend) {
                            mucXmppLibWrapper.sendMessageStatus(messageStatus.chatJid, messageStatus.messageId, messageStatus.status)
                        }
                    }
                }
                val mucXmppLibWrapper2 = (target as MultiUserChatGateway).mucWrapper
                try {
                    // Global listener registration is handed to the wrapper's task executor under
                    // the label bindGlobalListeners(); an XmppOperationException thrown by execute
                    // is logged and the action still returns normally.
                    mucXmppLibWrapper2.taskExecutor.execute("bindGlobalListeners()", Runnable {
                        mucXmppLibWrapper2.registerGlobalListeners()
                    })
                } catch (e: XmppOperationException) {
                    mucXmppLibWrapper2.logger.error(e, null)
                }
            }
            1 -> {
                val sgw = target as SingleUserChatGateway
                // Publishing CONNECTING before reconnect lets subscribers of
                // connectionStateSubject see that state before the reconnect runs.
                val status = ConnectionStatus(ConnectionStatus.Status.CONNECTING)
                sgw.connectionStateSubject.onNext(status)
                sgw.reconnect(true)
            }
            2 -> {
                val blockedNumberRepository = target as BlockedNumberRepository
                blockedNumberRepository.blockedNumbersSubject.onNext(true)
            }
            3 -> (target as File).delete()
            4 -> {
                val fmFmSettingsRepository = target as FmFmSettingsRepository
                // When no remote settings are loaded, the local settings stay unchanged; otherwise
                // they are replaced by a new FmFmSettings holding its own list of the rules, so
                // later additions or removals in the remote list do not touch it.
                val settings = fmFmSettingsRepository.remoteSettings
                if (settings != null) {
                    val ringSettings = settings.ringSettings
                    val rules = ArrayList(settings.rules)
                    val timeout = settings.forwardTimeout
                    fmFmSettingsRepository.localFmFmSettings = FmFmSettings(ringSettings, rules, timeout)
                }
            }
            5 -> (target as UserSessionManager).userComponent = null
            6 -> {
                val phone = target as String
                // Normalization runs first, then the result must be non-empty and fully match the
                // bridge phone pattern; failing either check throws InvalidPhoneNumber, so this
                // branch returns normally only for an acceptable number.
                val phoneNumber: String = PhoneUtils.normalizeNumber(phone)!!
                if (phoneNumber.isEmpty() || !ConferenceBridgeEditInteractor.phonePattern.matcher(phoneNumber).matches()) {
                    throw InvalidPhoneNumber()
                }
            }
            7 -> (target as CallerIdInteractor).logger.info("New caller id successfully set", null)
            8 -> {
                val softphoneStateManager = target as SoftphoneStateManager
                // The disconnect happens only if the app is in the background at the moment this
                // runs.
                if (softphoneStateManager.appStateRepository.getAppVisibility().isInBackground()) {
                    softphoneStateManager.logger.info("Move to disconnected state, because we spent 5 seconds in a background without active calls.", null)
                    softphoneStateManager.disconnect()
                }
            }
            9 -> (target as LogTimer).logElapsed("Contacts sync time", AppFeature.User.Contacts.AD.Sync)
            10 -> {
                val uSipManager = target as USipManager
                uSipManager.logResult(null, "rejectCallMethodName", null)
            }
            11 -> {
                val baseActivity = target as BaseActivity
                val isFinishing = baseActivity.isFinishing
                val isCallServiceForeground = baseActivity.globalStorage.isCallServiceForeground()
                val logger = baseActivity.logger
                logger.info("[" + baseActivity.getActivityTag() + ".startConnectionServices(), isFinishing:" + isFinishing + ", isCallServiceForeground:" + isCallServiceForeground + "]", null)
                // Services start only when the activity is not finishing and the call service is
                // not yet marked foreground; the flag is set right after SIP initialization and
                // before the messaging service starts, so a later run of this branch takes the
                // skip path.
                if (!isFinishing && !isCallServiceForeground) {
                    logger.info("[" + baseActivity.getActivityTag() + ".startConnectionServices(), Start SoftphoneService]", null)
                    baseActivity.softphoneController.ensureSipInitialized()
                    baseActivity.globalStorage.setCallServiceForeground(true)
                    logger.info("[" + baseActivity.getActivityTag() + ".startConnectionServices(), Start MessagingService]", null)
                    baseActivity.messagingDispatcherManager.startMessagingService()
                } else {
                    logger.info("[" + baseActivity.getActivityTag() + ".startConnectionServices(), Activity is finishing or service already in foreground state, do not start services]", null)
                }
            }
            12 -> {
                val call = target as UiMergedCall
                // Title and subtitle are rebuilt before the listener is told, so onCallDataLoaded
                // sees the new values; with no listener set, only the fields change.
                call.title = call.buildTitle()
                call.subtitle = call.buildSubtitle()
                val listener = call.callDataLoadingListener
                listener?.onCallDataLoaded(call)
            }
            13 -> {
                val editChannelInfoPresenter = target as EditChannelInfoPresenter
                editChannelInfoPresenter.transitions.back()
                (editChannelInfoPresenter.viewState as EditChannelInfoView).hideProgressDialog()
                (editChannelInfoPresenter.viewState as EditChannelInfoView).closeKeyboard()
            }
            14 -> ((target as FmFmSettingsPresenter).viewState as IFmFmSettingsView).hideSavingProgressDialog()
            15 -> (target as FastReplyWorker).logger.debug("Sending fast reply successfully completed.", null)
            16 -> {
                val defaultCallStatisticsViewModel = target as DefaultCallStatisticsViewModel
                // The Terminal state is posted before the observer is disposed; a null observer
                // just skips disposal.
                defaultCallStatisticsViewModel.callStatisticsData.value = CallStatisticsState.Terminal
                val observer = defaultCallStatisticsViewModel.observer
                observer?.dispose()
            }
            // Opcode 17 runs a Kotlin lambda passed as target, and opcode 18 completes an emitter
            // passed as target.
            17 -> (target as Function0<Unit>).invoke()
            18 -> (target as CompletableEmitter).onCompleted()
            else -> (target as SendCallRatingWorker).logger.debug("Sending call rating successfully completed", null)
        }
    }
}
