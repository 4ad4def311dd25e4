package net.evvotec.sip.domain.model.messaging

/** Files go over the messaging server's uploads; a plain SMS chat carries text only. */
fun canShareFiles(chat: Chat): Boolean = !chat.isSms()
