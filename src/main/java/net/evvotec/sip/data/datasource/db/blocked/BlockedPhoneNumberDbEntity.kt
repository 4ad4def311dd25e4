package net.evvotec.sip.data.datasource.db.blocked

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A blocked number kept on the device (table blocked_phone_numbers of BLOCKED_NUMBERS_DB). */
@Entity(tableName = "blocked_phone_numbers")
data class BlockedPhoneNumberDbEntity(
    @PrimaryKey
    @ColumnInfo(name = "phone_number")
    val phoneNumber: String,
    @ColumnInfo(name = "scope")
    val scope: BlockedPhoneNumberScopeEntity?,
    @ColumnInfo(name = "type")
    val type: BlockedPhoneNumberTypeEntity?,
)
