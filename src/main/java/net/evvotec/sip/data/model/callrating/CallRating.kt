package net.evvotec.sip.data.model.callrating

/** A call's rating as posted to the v2 call-rating endpoint. */
class CallRating(
    val ciscoGuid: String,
    val sipCallId: String,
    val rating: Int
)
