package net.evvotec.sip.domain.model.apprating

/**
 * What the "not really" answer of the app rating prompt puts into the feedback email.
 * The email's lines (brand, carrier, platform, device, app version, integration id) are read
 * from the fields the view model gathers.
 */
data class FeedbackData(
    val androidDeviceName: String,
    val androidOsVersion: String,
    val androidAppVersion: String,
    val deviceToken: String?,
    val accountName: String?
) {
    /** The customer account the user belongs to. */
    val brandName: String get() = accountName.orEmpty()

    /** The service carrier of the account: the account again, as no other carrier is known. */
    val carrier: String get() = accountName.orEmpty()

    /** "Android" with the SDK level and release, e.g. "Android 34/14". */
    val devicePlatform: String get() = "Android $androidOsVersion"

    /** Manufacturer and model, e.g. "Google/Pixel 7". */
    val deviceModelOs: String get() = androidDeviceName

    val appVersion: String get() = androidAppVersion

    /** Ties the feedback to this installation. */
    val integrationId: String get() = deviceToken.orEmpty()
}
