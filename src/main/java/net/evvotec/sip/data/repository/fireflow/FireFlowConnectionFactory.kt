package net.evvotec.sip.data.repository.fireflow

import net.evvotec.sip.data.datasource.rest.apis.fireflow.FireFlowConnection

// Creates a connection without a client or parser; the call always ends in a NullPointerException.
private val fireFlowConnectionFactory: () -> FireFlowConnection = {
    FireFlowConnection(null, null)
    throw NullPointerException()
}
