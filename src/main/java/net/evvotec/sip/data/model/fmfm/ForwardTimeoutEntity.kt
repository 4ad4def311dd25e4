/*
 * Holds the FMFM forward timeout as a single Long value.
 */
package net.evvotec.sip.data.model.fmfm

class ForwardTimeoutEntity(
    val forwardTimeout: Long
)
