package net.evvotec.sip.ui.mvp.model.callblocking

/**
 * An item of the blocked numbers list: a blocked number, or a placeholder row shown while the
 * list loads.
 */
sealed class CallBlockingUi {

    object Placeholder : CallBlockingUi()

    data class BlockedPhoneNumberUi(
        val phoneNumber: String,
        val displayName: String,
        val formattedPhoneNumber: String?,
        val initials: String?
    ) : CallBlockingUi()
}
