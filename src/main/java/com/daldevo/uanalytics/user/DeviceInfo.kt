package com.daldevo.uanalytics.user

data class DeviceInfo(
    val deviceModel: String,
    val deviceOS: String
) {
    /**
     * A body property, so the generated equals, copy and componentN ignore it; it is "phone" for
     * every instance.
     */
    val deviceType: String = "phone"

    // deviceType takes part in the hash as the first component
    override fun hashCode(): Int {
        var result = deviceType.hashCode()
        result = 31 * result + deviceModel.hashCode()
        return 31 * result + deviceOS.hashCode()
    }

    override fun toString(): String {
        return "DeviceInfo(deviceType=$deviceType, deviceModel=$deviceModel, deviceOS=$deviceOS)"
    }
}
