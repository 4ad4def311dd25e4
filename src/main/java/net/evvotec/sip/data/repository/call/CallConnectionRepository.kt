/*
 * Keeps the call connections of a user session in a thread-safe map keyed by integer, and answers
 * state questions about them. Queries scan every stored connection's call info, either comparing
 * its state with the android.telecom Connection constants or checking its flags. addConnection
 * keys a connection by its own call info id, while setConnection, getConnectionAt and remove use
 * whatever index the caller passes, so both kinds of key share one map.
 */
package net.evvotec.sip.data.repository.call

import android.telecom.Connection
import java.util.concurrent.ConcurrentHashMap
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.call.CallAudioState
import net.evvotec.sip.domain.model.call.CiscoGuidSipId
import net.evvotec.sip.domain.model.call.ICallConnection
import net.evvotec.sip.domain.repository.call.ICallConnectionRepository

@UserScope
class CallConnectionRepository : ICallConnectionRepository {

    /**
     * ConcurrentHashMap lets scans run while other threads add or remove, but scans see a weakly
     * consistent view in no fixed order, so the picks made by firstOrNull do not follow insertion
     * order.
     */
    private val connections: ConcurrentHashMap<Int, ICallConnection> = ConcurrentHashMap()

    override fun isEmpty(): Boolean = connections.isEmpty()

    override fun hasActiveCall(): Boolean =
        connections.any { it.value.getCallInfo().state == Connection.STATE_ACTIVE }

    override fun hasIncomingCall(): Boolean =
        connections.any { it.value.getCallInfo().isPendingAnswer }

    override fun hasOnHoldCall(): Boolean =
        connections.any { it.value.getCallInfo().state == Connection.STATE_HOLDING }

    override fun hasConference(): Boolean =
        connections.any { it.value.getCallInfo().isInConference }

    override fun getHeldConnection(): ICallConnection? =
        connections.values.firstOrNull { it.getCallInfo().state == Connection.STATE_HOLDING }

    override fun getActiveConnection(): ICallConnection? =
        connections.values.firstOrNull { it.getCallInfo().state == Connection.STATE_ACTIVE }

    /**
     * Falls back to the audio state of an arbitrary stored connection when the id has no entry or
     * its audio state is null; the result is null only when the map is empty or that fallback is
     * null too.
     */
    override fun getAudioState(connectionId: Int): CallAudioState? =
        getConnectionAt(connectionId)?.getAudioState() ?: connections.values.firstOrNull()?.getAudioState()

    override fun findConnectionByGuid(ids: CiscoGuidSipId): ICallConnection? =
        createConnection(ids.ciscoGuid, ids.sipCallId)

    /**
     * Only searches: it returns the first connection whose guid and sipCallId both match and adds
     * nothing. A null sipCallId matches only connections whose sipCallId is null.
     */
    override fun createConnection(ciscoGuid: String, sipCallId: String?): ICallConnection? =
        connections.values.firstOrNull { it.getCallInfo().ciscoGuid == ciscoGuid && it.getCallInfo().sipCallId == sipCallId }

    // The connection with the lowest state value is the primary one
    override fun getPrimaryConnection(): ICallConnection? {
        var mainCall: ICallConnection? = null
        // The strict greater-than keeps the first connection seen on ties; for example, states 4,
        // 2, 2 yield whichever connection with state 2 is iterated first.
        connections.values.forEach { connection ->
            if (mainCall == null) {
                mainCall = connection
            } else if (mainCall!!.getCallInfo().state > connection.getCallInfo().state) {
                mainCall = connection
            }
        }

        return mainCall
    }

    /**
     * This and getAll return the live values view, which reflects later adds and removes;
     * getConnectionList returns a snapshot copy instead.
     */
    override fun getConnections(): Collection<ICallConnection> = connections.values

    override fun getAll(): Collection<ICallConnection> = connections.values

    override fun getConnectionAt(index: Int): ICallConnection? = connections[index]

    override fun setConnection(index: Int, connection: ICallConnection?) {
        // Overwrites any connection already stored at this index; null empties it.
        if (connection == null) connections.remove(index) else connections[index] = connection
    }

    override fun addConnection(connection: ICallConnection) {
        connections[connection.getCallInfo().id] = connection
    }

    override fun remove(index: Int) {
        connections.remove(index)
    }

    override fun getConnectionList(): ArrayList<ICallConnection> =
        ArrayList(connections.values)

    override fun clearConnections() {
        // Connections stay in the map and only their calling flag is cleared, so isEmpty is
        // unchanged.
        connections.values.forEach { it.setIsCalling(false) }
    }

    override fun removeEndedConnections() {
        // Removing through the values view deletes the matching map entries.
        connections.values.removeAll { it.getCallInfo().state == Connection.STATE_DISCONNECTED }
    }
}
