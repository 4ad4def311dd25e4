/*
 * Supplies Direct Share targets to the system share sheet, one per chat whose contact has a
 * display name. A chat component for the active session is fetched through chatProvider. onCreate
 * uses that component to inject the mapper and interactor. Without a component,
 * onGetChooserTargets returns an empty list. Each target carries the chat jid in its extras, an
 * avatar icon, and a score that falls with the chat's position.
 */
package net.evvotec.sip.ui.service;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.chooser.ChooserTarget;
import android.service.chooser.ChooserTargetService;

import base.app.common.utils.StringUtils;
import base.app.main.di.component.session.chat.ChatComponent;
import base.app.main.domain.interactor.messaging.ChatInteractor;
import base.app.main.domain.model.chat.Chat;
import base.app.main.ui.mvp.chat.model.ChatContact;
import base.app.main.ui.mvp.chat.model.mapper.ChatItemsDataMapper;

import com.necam.mobileuc.R;

import java.util.ArrayList;
import java.util.List;

import o.i.a.b.b.b_2;

import y.d;
import y.t.c.j;

@TargetApi(23)
public final class ChooserTargetServiceImpl extends ChooserTargetService {
    public ChatItemsDataMapper mChatItemsDataMapper;
    public ChatInteractor mInteractor;
    public final d chatProvider = b_2.U0(ChooserChatProvider.INSTANCE);

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        ChatComponent chatComponent = (ChatComponent) this.chatProvider.getValue();
        if (chatComponent != null) {
            // Without a session, injection is skipped and the fields stay null.
            // onGetChooserTargets reads those fields only when a component is present.
            chatComponent.injectChooserTargetService(this);
        }
    }

    @Override // android.service.chooser.ChooserTargetService
    public List<ChooserTarget> onGetChooserTargets(ComponentName componentName, IntentFilter intentFilter) {
        ChatComponent chatComponent = (ChatComponent) this.chatProvider.getValue();
        ArrayList arrayList = null;
        if (chatComponent != null) {
            ChatItemsDataMapper mapper = this.mChatItemsDataMapper;
            if (mapper == null) {
                // This is reached when a component exists but injection did not set the field, and
                // the throw ends the call instead of returning targets.
                j.m("mChatItemsDataMapper");
                throw null;
            }
            ChatInteractor interactor = this.mInteractor;
            if (interactor == null) {
                j.m("mInteractor");
                throw null;
            }
            List<Chat> chats = interactor.getChats();
            int size = chats == null ? 0 : chats.size();
            arrayList = new ArrayList(size);
            if (chats != null) {
                // Each following target gets a lower score
                float score = 1.0f;
                for (Chat chat : chats) {
                    ChatContact contact = mapper.findContact(chat.jid);
                    String title;
                    if (contact == null) {
                        title = null;
                    } else {
                        title = contact.displayName;
                    }
                    // Chats with no contact, or whose display name is null or empty, get no
                    // target.
                    if (!StringUtils.isNullOrEmpty(title)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("arg_chat_jid", chat.jid);
                        String jid = chat.jid;
                        Icon icon = null;
                        // Group chats always use the fixed conversations drawable. Other chats try
                        // the contact's avatar bitmap first.
                        if (chat.isGroupChat()) {
                            icon = Icon.createWithResource(this, R.drawable.ic_conversations_avatar);
                        } else {
                            String avatarUrl = null;
                            ChatContact avatarContact = mapper.findContact(jid);
                            if (avatarContact != null) {
                                avatarUrl = avatarContact.avatarUrl;
                            }
                            if (avatarUrl != null) {
                                // A failed avatar load is printed and ignored. The icon stays
                                // null, so the default avatar drawable is used below.
                                try {
                                    icon = Icon.createWithBitmap(mapper.avatarLoader.loadBitmap(avatarUrl, null, mapper.avatarOptions));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (icon == null) {
                                icon = Icon.createWithResource(this, R.drawable.ic_avatar);
                            }
                        }
                        arrayList.add(new ChooserTarget(title, icon, score, componentName, bundle));
                        // The step is 1 divided by the size of the full list. With four chats that
                        // all have titles, the scores are 1.0, 0.75, 0.5 and 0.25. Skipped chats
                        // do not lower the score.
                        score -= 1.0f / chats.size();
                    }
                }
            }
        }
        // The list is null only when there is no chat component, and an empty list is returned so
        // the caller never receives null.
        if (arrayList == null) {
            return new ArrayList();
        }
        return arrayList;
    }
}
