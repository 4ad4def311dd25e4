/*
 * Packs many small callbacks into one class that implements several callback interfaces at once.
 * The int passed to the constructor picks, inside each interface method, the branch to run, and
 * any value a method does not list falls to that method's default branch. Each method therefore
 * handles only its own set of type codes: 11 for a(), 17 to 28 for accept, 1 to 7 for c_4, and 9
 * to 22 for test, while invoke ignores the type. Each branch casts its argument to the type that
 * branch expects, so a mismatched argument fails with ClassCastException.
 */
package net.evvotec.sip.data.datasource.xmpp.wrappers;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashMap;

import net.evvotec.sip.data.datasource.xmpp.connection.XmppConnectionGuard;
import net.evvotec.sip.data.model.contact.ContactAvatar;
import net.evvotec.sip.data.model.messaging.db.MessageEntry;
import net.evvotec.sip.data.model.voicemail.TotalUnread;
import net.evvotec.sip.data.model.voicemail.Usage;
import net.evvotec.sip.domain.model.auth.Token;
import net.evvotec.sip.utils.extensions.ThrowableExtensions;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.filter.PresenceTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageBuilder;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.PresenceBuilder;
import org.jivesoftware.smack.packet.id.StanzaIdSource;
import org.jivesoftware.smack.util.Function;
import org.jivesoftware.smack.util.Predicate;
import org.jivesoftware.smackx.caps.EntityCapsManager;
import org.jivesoftware.smackx.chat_markers.ChatMarkersManager;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

import rx.Completable;
import rx.functions.Func1;

import sdk.pendo.io.PendoInternal;
import sdk.pendo.io.actions.ActivationManager;
import sdk.pendo.io.actions.GuidesManager;
import sdk.pendo.io.actions.PendoCommand;
import sdk.pendo.io.actions.PendoCommandDispatcher;
import sdk.pendo.io.actions.VisualGuideBase;
import sdk.pendo.io.actions.handlers.PendoGlobalCommandHandler;

/**
 * Because every method switches on the same field, one instance serves only one of its roles as
 * intended; for example, an instance built with 3 maps avatars in c_4 but, if accept were called,
 * would run accept's default branch.
 */
public final class XmppCallbackFunction
        implements XmppConnectionGuard.ThrowableFunction, Func1, Predicate, Function, StanzaIdSource,
        sdk.pendo.io.d6.j_2, sdk.pendo.io.d6.e_2 {

    // Selects which of the combined callbacks this instance runs
    public final int type;

    /**
     * The code is not range-checked, so an unlisted value silently selects the default branch of
     * whichever method is called.
     */
    public XmppCallbackFunction(int i) {
        this.type = i;
    }

    @Override
    public final String a() {
        switch (this.type) {
            case 11:
                int i2 = MessageBuilder.y0;
                return null;
            default:
                int i = PresenceBuilder.A0;
                return null;
        }
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 17:
                PendoInternal.i((Boolean) obj);
                return;
            case 18:
                PendoInternal.e((sdk.pendo.io.network.interfaces.a_2.a_3) obj);
                return;
            case 20:
                ActivationManager.c(obj);
                return;
            case 23:
                GuidesManager.i((Boolean) obj);
                return;
            case 24:
                PendoCommandDispatcher.a((PendoCommand) obj);
                return;
            case 25:
                PendoCommandDispatcher.b((PendoCommand) obj);
                return;
            case 27:
                PendoGlobalCommandHandler.m((PendoCommand) obj);
                return;
            case 28:
                PendoGlobalCommandHandler.d((PendoCommand) obj);
                return;
            default:
                PendoGlobalCommandHandler.f((PendoCommand) obj);
                return;
        }
    }

    @Override
    public final Object c_4(Object obj) {
        Completable completable;
        switch (this.type) {
            case 1:
                return Collections.singletonList((MessageEntry) obj);
            case 2:
                Throwable th = (Throwable) obj;
                // Errors that ThrowableExtensions counts as ignorable map to Completable.e()
                // instead of an error Completable carrying th.
                return ThrowableExtensions.isIgnorable(th) ? Completable.e() : Completable.error(th);
            case 3:
                String data = ((ContactAvatar) obj).getData();
                // Flag 0 is Base64.DEFAULT and getBytes uses the platform charset; for example,
                // data "AAE=" yields a stream of the two bytes 0x00 and 0x01, while null data
                // throws NullPointerException.
                return new ByteArrayInputStream(Base64.decode(data.getBytes(), 0));
            case 4:
                return ((TotalUnread) obj).mCount;
            case 5:
                return ((Usage) obj).mUsedPercent;
            case 6:
                // A null token becomes an error Completable carrying a NullPointerException, not a
                // thrown exception.
                if (((Token) obj) == null) {
                    completable = Completable.error(new NullPointerException("Empty token"));
                } else {
                    completable = Completable.e();
                }
                return completable;
            case 7:
                // Only counts above zero map to TRUE, so 0 or -2 give FALSE, and a null Integer
                // throws while unboxing.
                if (((Integer) obj).intValue() > 0) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            default:
                Throwable error = (Throwable) obj;
                return null;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        // Independent of type, this passes the connection straight to MultiUserChatManager.e and
        // returns its result.
        return MultiUserChatManager.e((AbstractXMPPConnection) obj);
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.type) {
            case 9:
                Message message = (Message) obj;
                return ChatManager.g.d(message);
            case 14:
                Presence presence = (Presence) obj;
                HashMap hashMap = EntityCapsManager.g;
                return PresenceTypeFilter.A.d(presence);
            case 15:
                Message message2 = (Message) obj;
                return ChatMarkersManager.g.d(message2);
            case 16:
                return PendoInternal.d((Boolean) obj);
            case 19:
                return PendoInternal.j((Boolean) obj);
            case 21:
                return GuidesManager.a(obj);
            case 22:
                return GuidesManager.b(obj);
            default:
                return VisualGuideBase.e((Boolean) obj);
        }
    }
}
