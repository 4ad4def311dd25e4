package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.repository.messaging.MessagingRepository
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.domain.model.messaging.Message
import org.robolectric.shadows.ShadowLooper
import stubs.xmppserver.XmppServerStandIn
import java.util.concurrent.TimeUnit

/** Waits for a Single whose steps come back on the main looper, running that looper meanwhile. */
fun <T : Any> onMain(single: Single<T>): T {
    val observer = single.test()
    val end = System.currentTimeMillis() + 20_000
    while (!observer.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) ShadowLooper.idleMainLooper()
    return observer.assertNoErrors().values().single()
}

/** Connects the messaging session of [presenter]'s chat graph to the XMPP stand-in as alice (domain [domain]); returns its interactor. */
fun connectAsAlice(presenter: ChatPresenter, server: XmppServerStandIn, domain: String): ChatInteractor {
    val interactor = presenter.chatInteractor as ChatInteractor
    (interactor.messagingRepository as MessagingRepository).singleUserChatGateway
        .fetchRemoteHistory("127.0.0.1", domain, "alice", server.port, "secret").blockingAwait()
    return interactor
}

/** The user's chat interactor with its messaging session up (see [connectAsAlice]). */
fun UserComponent.connectedChatInteractor(server: XmppServerStandIn, domain: String) =
    connectAsAlice(ChatPresenter(getChatComponent(), null, null), server, domain)

/** Stores [message] as the messaging dispatcher stores one that arrives. */
fun ChatInteractor.store(message: Message) = onMain(chatRepository.insertMessage(getOwnJid(), message).map { it as Any })
