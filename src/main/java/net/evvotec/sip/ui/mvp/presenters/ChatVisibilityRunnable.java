/*
 * Runs one of two presenter reactions, chosen by the kind code. Kind 0 ignores the captured flag.
 * Any other kind acts only when the flag is true: it stops the analytics trace for showing cached
 * history on chat open and then checks for unsent messages. With the flag false it does nothing.
 */
package net.evvotec.sip.ui.mvp.presenters;

import com.daldevo.uanalytics.Params;
import com.daldevo.uanalytics.performance.Traces;

import net.evvotec.sip.domain.analytics.AnalyticsHelper;
import net.evvotec.sip.ui.mvp.views.IChatView;

public final class ChatVisibilityRunnable implements Runnable {
    public final int kind;
    public final boolean visible;
    public final ChatPresenter presenter;

    public ChatVisibilityRunnable(ChatPresenter chatPresenter, boolean visible, int kind) {
        this.kind = kind;
        this.presenter = chatPresenter;
        this.visible = visible;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean visible = this.visible;
        ChatPresenter chatPresenter = this.presenter;
        switch (this.kind) {
            case 0:
                // The view is asked to report its visibility state again (the presenter keeps none of its own).
                ((IChatView) chatPresenter.getViewState()).requestVisibilityState();
                return;
            default:
                // Only a true flag stops the trace and triggers the unsent-message check. A false
                // flag leaves both untouched.
                if (visible) {
                    AnalyticsHelper analyticsHelper = chatPresenter.analyticsHelper;
                    analyticsHelper.stopTrace(Traces.UI_OPEN_CHAT_SHOW_CACHED_HISTORY, Params.Companion.getEMPTY(), true);
                    chatPresenter.checkNotSentMessages();
                }
                return;
        }
    }
}
