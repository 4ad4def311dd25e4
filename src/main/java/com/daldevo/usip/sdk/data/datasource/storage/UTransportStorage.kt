/*
 * Keeps the transport settings (type and port) and the main and additional UTransport objects in
 * volatile fields that any thread may read or replace. Type starts as UDP and port as 0; both
 * transports start null and return to null on clear, while type and port keep their values.
 */
package com.daldevo.usip.sdk.data.datasource.storage

import com.daldevo.usip.sdk.domain.model.UTransport
import com.daldevo.usip.sdk.domain.transport.UTransportType
import javax.inject.Singleton

@Singleton
class UTransportStorage : TransportStorage {
    @Volatile private var transportType = UTransportType.UDP
    @Volatile private var transportPort = 0
    @Volatile private var mainTransport: UTransport? = null
    @Volatile private var additionalTransport: UTransport? = null

    override fun getTransportType(): UTransportType = transportType
    override fun setTransportType(type: UTransportType) { transportType = type }
    override fun getTransportPort(): Int = transportPort
    override fun setTransportPort(port: Int) { transportPort = port }
    /**
     * Reads the same field as getTransportPort.
     */
    override fun getPort(): Int = transportPort
    override fun getMainTransport(): UTransport? = mainTransport
    override fun setMainTransport(transport: UTransport?) { mainTransport = transport }
    override fun getAdditionalTransport(): UTransport? = additionalTransport
    override fun setAdditionalTransport(transport: UTransport?) { additionalTransport = transport }

    /** Forgets the open transports (the library closed them); the settings stay. */
    override fun clear() {
        mainTransport = null
        additionalTransport = null
    }
}
