package net.evvotec.sip.domain.model.smschannel

import android.net.Uri

/**
 * A recipient picked for a new SMS channel before the channel exists: a contact ([uri], [name],
 * [displayName]) with the number chosen for it, or a typed number alone (no uri or names).
 */
data class ProvisionalSmsChannelContact(
    val uri: Uri?,
    val name: String?,
    val displayName: String?,
    val phoneNumber: String
) : Comparable<ProvisionalSmsChannelContact> {
    /** Recipients are listed by name, a typed number by the number. */
    override fun compareTo(other: ProvisionalSmsChannelContact): Int =
        compareValues(displayName ?: phoneNumber, other.displayName ?: other.phoneNumber)
}
