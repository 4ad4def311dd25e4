package net.evvotec.sip.data.model.blocked

import com.google.gson.annotations.SerializedName

/** One page of the user's blocked numbers (GET v2/users/_me/blocked-phone-numbers). */
data class BlockedPhoneNumbersResponse(
    @SerializedName("blockedPhoneNumbers")
    val blockedPhoneNumbers: List<BlockedPhoneNumberEntity> = emptyList(),
)
