package com.daldevo.usip.sdk.domain.model

/**
 * Audio codecs; [codecId] is the pjmedia codec id they are enabled under.
 */
enum class UCodecType(val codecId: String, val group: UCodecGroupType) {
    OPUS_R_48("opus/48000/2", UCodecGroupType.OPUS),
    G722_R_16("G722/16000/1", UCodecGroupType.G722),
    PCMU_R_8("PCMU/8000/1", UCodecGroupType.G711),
    PCMA_R_8("PCMA/8000/1", UCodecGroupType.G711),
    G729_R_8("G729/8000/1", UCodecGroupType.G729)
}
