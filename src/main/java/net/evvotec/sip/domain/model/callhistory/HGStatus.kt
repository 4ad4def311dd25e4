package net.evvotec.sip.domain.model.callhistory

/** The hunt group statuses a call record's hgStatus holds (stored upper case). */
object HGStatus {
    const val MISSED = "MISSED"
}
