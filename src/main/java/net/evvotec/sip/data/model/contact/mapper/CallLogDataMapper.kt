package net.evvotec.sip.data.model.contact.mapper

import javax.inject.Inject

/** Maps the call history's records for the contacts they belong to; the call history repository holds it. */
class CallLogDataMapper @Inject constructor()
