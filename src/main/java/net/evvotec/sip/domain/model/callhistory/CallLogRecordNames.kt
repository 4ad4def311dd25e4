package net.evvotec.sip.domain.model.callhistory

/** The name the call history shows for the other party; null when the record has none. */
fun CallLogRecord.displayName(): String? = contactName.takeIf { it.isNotBlank() }

/** The calling party's name a hunt-group call carries; null when it has none. */
fun callerName(record: CallLogRecord): String? = record.hgClientName.takeIf { it.isNotBlank() }
