package net.evvotec.sip.data.repository.call

import java.util.concurrent.ConcurrentHashMap
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.call.CallAudioState
import net.evvotec.sip.domain.model.call.CiscoGuidSipId
import net.evvotec.sip.domain.model.call.ICallConnection
import net.evvotec.sip.domain.repository.call.ICallConnectionRepository

/**
 * One instance per user scope. The concurrent map lets calls read and change connections from
 * different threads.
 */
@UserScope
class CallConnectionRepository : ICallConnectionRepository {

    private val connections: ConcurrentHashMap<Int, ICallConnection> = ConcurrentHashMap()

    override fun isEmpty(): Boolean = connections.isEmpty()

    override fun hasActiveCall(): Boolean =
        connections.any { it.value.callInfo.isIncoming }

    override fun hasIncomingCall(): Boolean =
        connections.any { it.value.callInfo.isPendingAnswer }

    override fun hasOnHoldCall(): Boolean =
        connections.any { it.value.callInfo.state.let { state -> state == 1 || state == 3 } }

    override fun hasConference(): Boolean =
        connections.any { it.value.callInfo.state != 6 }

    override fun getHeldConnection(): ICallConnection? =
        connections.values.firstOrNull { it.callInfo.state == 2 }

    override fun getActiveConnection(): ICallConnection? =
        connections.values.firstOrNull { it.callInfo.state == 1 }

    override fun getAudioState(connectionId: Int): CallAudioState? =
        getConnectionAt(connectionId)?.audioState ?: connections.values.firstOrNull()?.audioState

    override fun findConnectionByGuid(ids: CiscoGuidSipId): ICallConnection? =
        createConnection(ids.ciscoGuid, ids.sipCallId)

    override fun createConnection(ciscoGuid: String, sipCallId: String): ICallConnection? =
        connections.values.firstOrNull { it.callInfo.ciscoGuid == ciscoGuid && it.callInfo.sipCallId == sipCallId }

    // The connection with the lowest state value is the primary one
    override fun getPrimaryConnection(): ICallConnection? {
        // Stays null when there are no connections. On equal states the first one iterated is
        // kept, and map order is undefined.
        var mainCall: ICallConnection? = null
        connections.values.forEach { connection ->
            if (mainCall == null) {
                mainCall = connection
            } else if (mainCall!!.callInfo.state > connection.callInfo.state) {
                mainCall = connection
            }
        }

        return mainCall
    }

    /**
     * A live view of the keys, so later changes to the map show through.
     */
    override fun getConnections(): Collection<Int> = connections.keys

    /**
     * A live view, so iterating it while connections change throws no
     * ConcurrentModificationException.
     */
    override fun getAll(): Collection<ICallConnection> = connections.values

    override fun getConnectionAt(index: Int): ICallConnection? = connections[index]

    override fun setConnection(index: Int, connection: ICallConnection) {
        // Overwrites any connection already stored at this index.
        connections[index] = connection
    }

    override fun addConnection(connection: ICallConnection) {
        // Keyed by callInfo.id, so a connection with the same id replaces the earlier one.
        connections[connection.callInfo.id] = connection
    }

    override fun remove(index: Int) {
        connections.remove(index)
    }

    override fun getConnectionList(): ArrayList<ICallConnection> =
        connections.values.filterTo(ArrayList()) { it.callInfo.extraState == 3 }

    override fun clearConnections() {
        // Entries stay in the map.
        connections.values.forEach { it.setIsCalling(false) }
    }

    override fun removeEndedConnections() {
        connections.values.forEach { if (it.callInfo.state != 6) it.onDropLocally() }
    }
}
