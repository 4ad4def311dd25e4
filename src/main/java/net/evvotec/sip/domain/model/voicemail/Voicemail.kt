/*
 * A voicemail record that travels as a Parcelable; writeToParcel and CREATOR must keep the same
 * field order, and equality rests on the id alone.
 */
package net.evvotec.sip.domain.model.voicemail

import android.os.Parcel
import android.os.Parcelable

/**
 * One voicemail record: [duration] in seconds, [date] in milliseconds since the epoch.
 */
class Voicemail(
    @JvmField val id: Int,
    @JvmField val phoneNumber: String?,
    @JvmField val displayName: String?,
    @JvmField var isNew: Boolean,
    @JvmField val duration: Long,
    @JvmField val date: Long,
    @JvmField var isSaved: Boolean,
    @JvmField val url: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Fields are written in constructor order, with the Booleans as 1 or 0; createFromParcel reads
     * them back in this exact sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(phoneNumber)
        dest.writeString(displayName)
        dest.writeInt(if (isNew) 1 else 0)
        dest.writeLong(duration)
        dest.writeLong(date)
        dest.writeInt(if (isSaved) 1 else 0)
        dest.writeString(url)
    }

    /**
     * Records with the same id are equal even when isNew or isSaved differ; hashCode returns the
     * id to match.
     */
    override fun equals(other: Any?): Boolean = other is Voicemail && other.id == id

    override fun hashCode(): Int = id

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Voicemail> {
            override fun createFromParcel(source: Parcel) = Voicemail(
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readInt() == 1,
                source.readLong(),
                source.readLong(),
                source.readInt() == 1,
                source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<Voicemail>(size)
        }
    }
}
