/*
 * Contract for checking contact center availability, reading the cached result and clearing it.
 * The check returns a Single that stores its result when it succeeds.
 */
package net.evvotec.sip.data.repository.teleagent

import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess
import net.evvotec.sip.data.model.teleagent.HasContactCenterResponse

interface IContactCenterRepository {
    fun checkContactCenterAvailability(): SingleDoOnSuccess<HasContactCenterResponse>
    fun reset()
    fun hasContactCenter(): Boolean
}
