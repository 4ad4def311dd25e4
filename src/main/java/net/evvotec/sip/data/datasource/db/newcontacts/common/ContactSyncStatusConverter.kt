package net.evvotec.sip.data.datasource.db.newcontacts.common

/** Stores a [ContactSyncStatus] as its position in the enum. */
class ContactSyncStatusConverter {
    fun toDbValue(status: ContactSyncStatus): Long = status.ordinal.toLong()

    fun fromDbValue(value: Long): ContactSyncStatus = ContactSyncStatus.entries[value.toInt()]
}
