package net.evvotec.sip.data.model.contact.mobile

import com.google.gson.annotations.SerializedName

/** Which of the user's devices is registered as the source of the phone-book contacts. */
class ContactsSourceInfo(
    @SerializedName("isRegistered") val isRegistered: Boolean?,
    @SerializedName("isOtherDeviceRegistered") val isOtherDeviceRegistered: Boolean?,
) {
    fun isCurrentDeviceRegistered() = isRegistered

    fun isOtherDevicesRegistered() = isOtherDeviceRegistered
}
