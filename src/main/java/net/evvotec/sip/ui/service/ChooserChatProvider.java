/*
 * Builds a fresh chat component for the current session, but only when the application component
 * exists and its session is active; otherwise it returns null. ChooserTargetServiceImpl passes the
 * shared INSTANCE when setting up its chatProvider field.
 */
package net.evvotec.sip.ui.service;

import base.app.main.di.component.AppComponent;
import base.app.main.di.component.ApplicationComponent;
import base.app.main.di.component.session.SessionComponent;
import base.app.main.di.component.session.SessionStatus;
import base.app.main.di.component.session.chat.ChatModule;

import net.evvotec.sip.CallScapeApp;

import y.t.b.a;
import y.t.c.k;

public final class ChooserChatProvider extends k implements a {
    public static final ChooserChatProvider INSTANCE = new ChooserChatProvider();

    public ChooserChatProvider() {
        super(0);
    }

    @Override // y.t.b.a
    public Object invoke() {
        // The application component may not be set yet, so each step checks for null before going
        // on.
        ApplicationComponent component = CallScapeApp.appComponent;
        AppComponent.SessionComponentImpl.ChatComponentImpl chatComponent = null;
        SessionStatus sessionStatus;
        if (component == null) {
            sessionStatus = null;
        } else {
            sessionStatus = ((AppComponent) component).getSessionStatus();
        }
        if (sessionStatus != null && sessionStatus.isActive()) {
            SessionComponent session = sessionStatus.getSessionComponent();
            if (session != null) {
                // A new ChatModule and chat component are built on every call, and nothing is
                // cached here.
                ChatModule chatModule = new ChatModule();
                AppComponent.SessionComponentImpl sessionImpl = (AppComponent.SessionComponentImpl) session;
                chatComponent = new AppComponent.SessionComponentImpl.ChatComponentImpl(sessionImpl.appComponent, sessionImpl.sessionComponentImpl, chatModule, null);
            }
        }
        return chatComponent;
    }
}
