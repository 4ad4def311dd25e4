package net.evvotec.sip.data.datasource.db.newcontacts.ad

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.SyncStatus

/** A company directory contact row (table contacts_ad); its id is the contact's identity. */
@Entity(tableName = "contacts_ad")
data class ContactADEntity(
    @PrimaryKey val id: String,
    val jid: String,
    @ColumnInfo(name = "display_name") val displayName: String,
    @ColumnInfo(name = "first_name") val firstName: String = "",
    @ColumnInfo(name = "last_name") val lastName: String = "",
    val type: String = "user",
    @ColumnInfo(name = "phone_number") val phoneNumber: String? = null,
    val email: String? = null,
    val department: String? = null,
    val position: String? = null,
    @ColumnInfo(name = "avatar_id") val avatarId: String? = null,
    val phones: List<Phone> = emptyList(),
    /** Every number of the contact in normalized form, as ",n1,n2," (set by ContactADDao). */
    @ColumnInfo(name = "normalized_numbers") val normalizedNumbers: String = "",
    @ColumnInfo(name = "hunt_group_id") val huntGroupId: Int? = null,
) {
    /** A directory phone entry: the desk (telephone) and the mobile number of one line. */
    data class Phone(val telephoneNumber: String?, val mobileNumber: String?, val type: String? = null)

    /** The primary phone number chosen for a directory contact (table contacts_ad_ppns). */
    @Entity(tableName = "contacts_ad_ppns")
    data class PrimaryPhoneNumber(
        @PrimaryKey @ColumnInfo(name = "contact_id") val contactId: String,
        val phoneNumber: String,
        val contactType: String,
        val status: SyncStatus,
    )

    /** A query row; no contact when nothing matched. */
    data class Response(@Embedded val contact: ContactADEntity?)

    /** All numbers of the contact: the main one, then each line's desk and mobile number. */
    fun allNumbers(): List<String> =
        (listOf(phoneNumber) + phones.flatMap { listOf(it.telephoneNumber, it.mobileNumber) })
            .filterNot { it.isNullOrBlank() }
            .map { it!! }
}
