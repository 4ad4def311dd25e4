/*
 * Interface only. The transport type and the port each have a getter and a setter, the main and
 * additional transports are separate slots, and getPort has no setter of its own.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import com.daldevo.usip.sdk.domain.model.UTransport;
import com.daldevo.usip.sdk.domain.transport.UTransportType;

/**
 * Transport settings of initialize and the transports open for them.
 */
public interface TransportStorage {
    UTransportType getTransportType();
    void setTransportType(UTransportType type);
    int getTransportPort();
    void setTransportPort(int port);
    int getPort();
    UTransport getMainTransport();
    void setMainTransport(UTransport transport);
    UTransport getAdditionalTransport();
    void setAdditionalTransport(UTransport transport);
    void clear();
}
