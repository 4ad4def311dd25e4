package net.evvotec.sip.data.datasource.db.newcontacts.personal

/**
 * A personal contact with the contacts linked to it: its private and its company entry, where it
 * has them.
 */
data class ContactRelation(
    val contact: ContactPersonalEntity?,
    val personal: ContactPersonalEntity? = null,
    val company: ContactPersonalEntity? = null,
) {
    fun requireContact(): ContactPersonalEntity = checkNotNull(contact) { "The relation holds no contact" }
}
