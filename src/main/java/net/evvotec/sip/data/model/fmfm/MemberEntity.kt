package net.evvotec.sip.data.model.fmfm

/** One FMFM member; [type] is "extension" or "phoneNumber". */
class MemberEntity(
    val number: String,
    val ringTimeout: Long,
    val type: String,
    val isEnabled: Boolean
)
