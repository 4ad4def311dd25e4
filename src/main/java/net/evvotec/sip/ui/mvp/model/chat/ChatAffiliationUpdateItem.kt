package net.evvotec.sip.ui.mvp.model.chat

/** A chat row telling that someone joined, left or was added to a group (item type 4). */
class ChatAffiliationUpdateItem(id: String?, override val text: CharSequence?) : ChatItem(id) {
    override fun itemType(): Int = 4
}
