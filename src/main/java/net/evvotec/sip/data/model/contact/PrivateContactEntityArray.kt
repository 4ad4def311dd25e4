package net.evvotec.sip.data.model.contact

/**
 * The body private-contacts takes to create ([contacts]), update ([contactsForUpdate]) or delete
 * ([contactIdsForDelete]) several contacts at once.
 */
class PrivateContactEntityArray(
    val contacts: Array<PrivateContactEntity>? = null,
    val contactsForUpdate: Array<PrivateContactEntity>? = null,
    val contactIdsForDelete: Array<String>? = null,
)
