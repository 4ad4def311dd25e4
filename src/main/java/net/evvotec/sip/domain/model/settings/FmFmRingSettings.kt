/*
 * Ring order and ring duration for find-me/follow-me, editable in place.
 */
package net.evvotec.sip.domain.model.settings

data class FmFmRingSettings(
    var ringOrder: RingOrder,
    var ringDuration: Long
) {
    enum class RingOrder { Simultaneous, Sequential }
}
