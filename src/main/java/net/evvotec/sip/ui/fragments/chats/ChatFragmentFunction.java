package net.evvotec.sip.ui.fragments.chats;

import kotlin.jvm.functions.Function1;

import net.evvotec.sip.ui.component.widgets.ChatNavigationBottomBar;
import net.evvotec.sip.ui.mvp.model.chat.UiChatContact;
import net.evvotec.sip.utils.ui.RecycleViewScrollAndItemsVisibilityListener;

/**
 * The return value is the handler's own result. Types 0 and 1 expect an Integer, 2 a
 * UiChatContact, 3 a VisibleState, 4 a Throwable, and 5 or any unlisted type a NavClick.
 */
public final class ChatFragmentFunction implements Function1 {
    // Selects which fragment handler receives the value
    public final int type;
    public final ChatFragment fragment;

    public ChatFragmentFunction(ChatFragment chatFragment, int type) {
        this.type = type;
        this.fragment = chatFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        ChatFragment chatFragment = this.fragment;
        switch (this.type) {
            case 0:
                return ChatFragment.onScrollToEndBadgeCount(chatFragment, (Integer) obj);
            case 1:
                return ChatFragment.onScrollToItem(chatFragment, (Integer) obj);
            case 2:
                return ChatFragment.onContactClicked(chatFragment, (UiChatContact) obj);
            case 3:
                return ChatFragment.onVisibleStateChanged(chatFragment, (RecycleViewScrollAndItemsVisibilityListener.VisibleState) obj);
            case 4:
                return ChatFragment.onLoadError(chatFragment, (Throwable) obj);
            default:
                return ChatFragment.onNavigationEvent(chatFragment, (ChatNavigationBottomBar.NavClick) obj);
        }
    }
}
