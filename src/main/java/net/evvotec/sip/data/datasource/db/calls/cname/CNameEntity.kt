package net.evvotec.sip.data.datasource.db.calls.cname

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** The caller name known for a phone number (table cnames), kept from the call history. */
@Entity(tableName = "cnames")
data class CNameEntity(
    @PrimaryKey
    @ColumnInfo(name = "phone")
    val phone: String,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "formatted_phone")
    val formattedPhone: String,
)
