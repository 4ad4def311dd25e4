/*
 * An RxJava 1 action that holds a ChatPresenter and a list and does one of two jobs, chosen by
 * type. Type 0 reads the list as ChatItemIds. For each item it finds the loaded segment whose
 * range covers the item's timestamp and invalidates whichever boundary of that segment sits
 * exactly on the item. Every other type maps the list through the presenter's contacts mapper and
 * stores the result as unsentMessages.
 */
package net.evvotec.sip.ui.mvp.presenters;

import java.util.Iterator;
import java.util.List;

import net.evvotec.sip.ui.mvp.model.chat.ChatItemIds;
import net.evvotec.sip.ui.mvp.model.chat.UiChatItemsSegment;
import net.evvotec.sip.ui.mvp.model.chat.UiChatItemsSegments;

import rx.functions.Action0;

public final class ChatUpdateAction implements Action0 {
    public final int type;
    public final ChatPresenter presenter;
    public final List items;

    public ChatUpdateAction(ChatPresenter chatPresenter, List list, int type) {
        this.type = type;
        this.presenter = chatPresenter;
        this.items = list;
    }

    @Override
    public final void call() {
        List items = this.items;
        int type = this.type;
        ChatPresenter chatPresenter = this.presenter;
        switch (type) {
            case 0:
                for (ChatItemIds ids : (List<ChatItemIds>) items) {
                    long timestamp = ids.timestamp;
                    UiChatItemsSegments segments = chatPresenter.chatItemsSegments;
                    UiChatItemsSegment segment;
                    // Find the segment whose range contains the item
                    synchronized (segments) {
                        Iterator iterator = segments.items.iterator();
                        do {
                            if (!iterator.hasNext()) {
                                segment = null;
                                break;
                            }
                            segment = (UiChatItemsSegment) iterator.next();
                        } while (!(timestamp <= segment.end.timestamp && segment.start.timestamp <= timestamp));
                    }
                    if (segment != null) {
                        UiChatItemsSegment.SegmentPoint start = segment.start;
                        // The range search used the boundary timestamps, but this test compares
                        // itemTimestamp; a segment whose start and end are both this item gets
                        // both boundaries invalidated.
                        if (start.itemTimestamp == timestamp) {
                            chatPresenter.invalidateSegment(start.timestamp, false, true);
                        }
                    }
                    if (segment != null) {
                        UiChatItemsSegment.SegmentPoint end = segment.end;
                        if (end.itemTimestamp == timestamp) {
                            chatPresenter.invalidateSegment(end.timestamp, false, false);
                        }
                    }
                }
                return;
            default:
                chatPresenter.unsentMessages = chatPresenter.contactsMapper.mapContacts(items);
                return;
        }
    }
}
