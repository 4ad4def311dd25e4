/*
 * Turns each Message into a send operation. The returned RxJava 3 Completable wraps an RxJava 1
 * Completable whose emitter is an EmitterSubscriber, and that subscriber holds a SendMessageAction
 * built from the fixed chat, text and items. apply itself only builds these objects.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import net.evvotec.sip.data.datasource.xmpp.wrappers.EmitterSubscriber;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.utils.extensions.RxExtensions;

import rx.Completable;
import rx.internal.operators.CompletableFromEmitter;

/**
 * Maps a Message to an RxJava 3 Completable. That Completable wraps an RxJava 1 Completable built
 * from an EmitterSubscriber.
 */
public final class MessageSendMapper implements Function {
    public final ChatInteractor chatInteractor;
    public final boolean isGroupChat;
    public final String threadId;
    public final String chatJid;
    public final String text;
    public final List items;

    public MessageSendMapper(String chatJid, String text, List items, ChatInteractor chatInteractor, boolean isGroupChat) {
        this.chatInteractor = chatInteractor;
        this.isGroupChat = isGroupChat;
        // This constructor always sets threadId to null, so every send built by this mapper
        // carries a null threadId.
        this.threadId = null;
        this.chatJid = chatJid;
        this.text = text;
        this.items = items;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object input) {
        boolean isGroupChat = this.isGroupChat;
        String threadId = this.threadId;
        String chatJid = this.chatJid;
        String text = this.text;
        List items = this.items;
        Message message = (Message) input;
        ChatInteractor chatInteractor = this.chatInteractor;
        // getClass() only forces a NullPointerException when chatInteractor is null, before any
        // object is built.
        chatInteractor.getClass();
        // The same threadId, chatJid and isGroupChat go to both SendMessageAction and
        // EmitterSubscriber, so the two always agree.
        return RxExtensions.toCompletable(Completable.create(new CompletableFromEmitter(new EmitterSubscriber(chatInteractor, new SendMessageAction(text, threadId, chatJid, items, chatInteractor, message, isGroupChat), chatJid, isGroupChat, threadId, message))));
    }
}
