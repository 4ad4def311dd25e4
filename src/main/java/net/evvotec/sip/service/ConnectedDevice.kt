/*
 * Carries a device's address and name across Parcel boundaries and compares devices by value on
 * both fields.
 */
package net.evvotec.sip.service

import android.os.Parcel
import android.os.Parcelable

class ConnectedDevice(
    val address: String,
    val name: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(address)
        dest.writeString(name)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConnectedDevice) return false
        if (address != other.address) return false
        if (name != other.name) return false
        return true
    }

    /**
     * Combines both fields with the usual 31 multiplier so that equal devices hash equally.
     */
    override fun hashCode(): Int {
        var result = address.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString() = "ConnectedDevice(address=$address, name=$name)"

    companion object CREATOR : Parcelable.Creator<ConnectedDevice> {
        /**
         * A null string read from the parcel becomes "", so a device read back never holds a null
         * field.
         */
        override fun createFromParcel(parcel: Parcel): ConnectedDevice {
            return ConnectedDevice(
                parcel.readString().orEmpty(),
                parcel.readString().orEmpty()
            )
        }

        override fun newArray(size: Int): Array<ConnectedDevice?> {
            return arrayOfNulls(size)
        }
    }
}
