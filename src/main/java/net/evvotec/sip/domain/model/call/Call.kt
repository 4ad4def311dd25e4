package net.evvotec.sip.domain.model.call

import net.evvotec.sip.service.CallState

/**
 * The softphone service reports its calls as CallState snapshots; Call is that type under the
 * name the activity callbacks use.
 */
typealias Call = CallState
