/*
 * Adapts the mapper's contactsDbToDomain into a one-argument function so a stream can hand it
 * database rows. invoke casts the argument and calls the mapper held as the reference's receiver.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import kotlin.jvm.internal.FunctionReferenceImpl

import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeEntity
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeMapper

internal class ContactConfBridgeRepoDelegateGetAll2(mapper: ContactConfBridgeMapper) :
    FunctionReferenceImpl(1, mapper, ContactConfBridgeMapper::class.java, "contactsDbToDomain", "contactsDbToDomain(Ljava/util/List;)Ljava/util/List;", 0), Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        // Only the List type is checked at runtime, not the element type; a wrong element type
        // fails later, inside the mapper.
        val list = p0 as List<ContactConfBridgeEntity.Response>
        return (receiver as ContactConfBridgeMapper).contactsDbToDomain(list)
    }
}
