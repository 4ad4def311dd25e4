/*
 * Declares the store of call connections: reads, writes and removal by index, lookup by Cisco
 * GUID, checks for held, incoming, active and conference calls, and creating a connection from a
 * GUID string and an optional SIP call id.
 */
package net.evvotec.sip.domain.repository.call

import java.util.ArrayList
import net.evvotec.sip.domain.model.call.CallAudioState
import net.evvotec.sip.domain.model.call.CiscoGuidSipId
import net.evvotec.sip.domain.model.call.ICallConnection

interface ICallConnectionRepository {
    fun hasOnHoldCall(): Boolean
    fun isEmpty(): Boolean
    fun getConnections(): Collection<ICallConnection>
    fun getAll(): Collection<ICallConnection>
    fun getConnectionAt(index: Int): ICallConnection?
    fun getActiveConnection(): ICallConnection?
    fun getAudioState(disconnectedConnectionCount: Int): CallAudioState?
    fun hasConference(): Boolean
    fun addConnection(connection: ICallConnection)
    /**
     * The connection parameter is nullable, so a slot can be set to null by its index.
     */
    fun setConnection(index: Int, connection: ICallConnection?)
    fun removeEndedConnections()
    fun findConnectionByGuid(guid: CiscoGuidSipId): ICallConnection?
    fun getPrimaryConnection(): ICallConnection?
    fun getConnectionList(): ArrayList<ICallConnection>
    fun remove(index: Int)
    fun hasIncomingCall(): Boolean
    fun hasActiveCall(): Boolean
    fun getHeldConnection(): ICallConnection?
    fun clearConnections()
    fun createConnection(ciscoGuid: String, sipCallId: String?): ICallConnection?

}
