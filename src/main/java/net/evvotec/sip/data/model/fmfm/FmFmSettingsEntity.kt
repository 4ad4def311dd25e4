package net.evvotec.sip.data.model.fmfm

/** The FMFM settings as the voice API sends and takes them. */
class FmFmSettingsEntity(
    val mode: String,
    val ringTimeout: Long,
    val members: Array<MemberEntity>
)
