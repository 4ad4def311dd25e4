package net.evvotec.sip.ui.mvp.model.chat

/** Kind of a chat message row; meeting messages carry no reactions or replies. */
enum class ChatMessageSubType { NORMAL, MEETING }
