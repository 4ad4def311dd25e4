package net.evvotec.sip.data.datasource.xmpp.managers.editing;

import org.jivesoftware.smack.packet.Message;

/**
 * Hears messages that carry a msg_history change (an edit or removal made in one of the chats).
 */
public interface EditEventListener extends MessageEditingManager.EditListener {
    void onEditMessage(Message message);
}
