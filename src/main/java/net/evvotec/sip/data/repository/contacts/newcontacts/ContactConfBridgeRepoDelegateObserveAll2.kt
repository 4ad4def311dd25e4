/*
 * Adapts the mapper's contactsDbToDomain into a one-argument function for the observe-all stream,
 * so each emitted list of database rows becomes a list of domain contacts. The mapper is held as
 * the reference's receiver.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import kotlin.jvm.internal.FunctionReferenceImpl

import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeEntity
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeMapper

internal class ContactConfBridgeRepoDelegateObserveAll2(
    mapper: ContactConfBridgeMapper
) : FunctionReferenceImpl(
    1, mapper, ContactConfBridgeMapper::class.java, "contactsDbToDomain",
    "contactsDbToDomain(Ljava/util/List;)Ljava/util/List;", 0
), Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        // The cast checks only the List type at runtime, not its elements.
        val list = p0 as List<ContactConfBridgeEntity.Response>
        return (receiver as ContactConfBridgeMapper).contactsDbToDomain(list)
    }
}
