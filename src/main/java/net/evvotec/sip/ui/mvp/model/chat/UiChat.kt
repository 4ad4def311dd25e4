package net.evvotec.sip.ui.mvp.model.chat

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** The names of a chat's participants joined into a title: "Ann, Bob, Carl". Blank names are skipped. */
fun formatNames(names: Collection<String?>): String =
    names.filterNotNull().filter { it.isNotBlank() }.joinToString(", ")

/** The title of a chat without a name of its own: its participants' names. */
fun defaultChatTitle(contacts: List<Contact>): String = formatNames(contacts.map { it.displayName })
