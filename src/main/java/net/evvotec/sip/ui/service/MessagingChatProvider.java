/*
 * Looks up the signed-in user's chat component, returning null when either the user session
 * manager or its user component is absent. MessagingService wraps INSTANCE in LazyKt.lazy, so the
 * lookup runs once per service instance and its result, null included, stays fixed.
 */
package net.evvotec.sip.ui.service;

import net.evvotec.sip.di.application.user.UserComponent;
import net.evvotec.sip.di.application.user.UserSessionManager;
import net.evvotec.sip.di.application.user.chat.ChatComponent;

import net.evvotec.sip.CallScapeApp;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MessagingChatProvider extends Lambda implements Function0 {
    public static final MessagingChatProvider INSTANCE = new MessagingChatProvider();

    public MessagingChatProvider() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        UserSessionManager component = CallScapeApp.getUserSessionManager();
        ChatComponent chatComponent = null;
        UserComponent sessionStatus;
        if (component == null) {
            sessionStatus = null;
        } else {
            sessionStatus = component.getUserComponent();
        }
        if (sessionStatus != null) {
            chatComponent = sessionStatus.getChatComponent();
        }
        return chatComponent;
    }
}
