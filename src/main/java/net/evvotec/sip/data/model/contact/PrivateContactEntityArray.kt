package net.evvotec.sip.data.model.contact

/** The body private-contacts takes to create, update or delete several contacts at once. */
class PrivateContactEntityArray(val privateContacts: Array<PrivateContactEntity>)
