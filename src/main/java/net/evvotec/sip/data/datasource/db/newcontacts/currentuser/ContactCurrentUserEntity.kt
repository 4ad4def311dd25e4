package net.evvotec.sip.data.datasource.db.newcontacts.currentuser

/** The signed-in user's address-book identity (table contacts_current_user, at most one row). */
data class ContactCurrentUserEntity(val identity: String)
