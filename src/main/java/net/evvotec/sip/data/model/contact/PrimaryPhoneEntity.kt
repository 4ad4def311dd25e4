package net.evvotec.sip.data.model.contact

/** A primary phone number (PPN) as the favorites service keeps it. */
data class PrimaryPhoneEntity(
    val id: String,
    val type: String,
    val phoneNumber: String,
)
