package net.evvotec.sip.ui.mvp.model.chat

/** A company SMS group as the sender chooser shows it: its jid, name and the number it sends from. */
data class CompanySmsGroupUi(val id: String, val name: String?, val phoneNumber: String?)
