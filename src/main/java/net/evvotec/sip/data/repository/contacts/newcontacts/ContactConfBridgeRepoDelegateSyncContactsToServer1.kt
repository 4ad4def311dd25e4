/*
 * Two-argument function reference to the chunk wrapper's addContactsChunked, used for uploading
 * new contacts. invoke casts the first argument to a list of server entities and the second to a
 * Number, then returns the wrapper's Flowable.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import kotlin.jvm.internal.FunctionReferenceImpl

import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.ChunkWrapper
import net.evvotec.sip.data.model.contact.PrivateContactEntity

internal class ContactConfBridgeRepoDelegateSyncContactsToServer1(
    wrapper: ChunkWrapper
) : FunctionReferenceImpl(
    2, wrapper, ChunkWrapper::class.java, "addContactsChunked",
    "addContactsChunked(Ljava/util/List;I)Lio/reactivex/rxjava3/core/Flowable;", 0
), Function2<Any?, Any?, Any?> {
    override fun invoke(
        p0: Any?,
        p1: Any?
    ): Any? {
        val list = p0 as List<PrivateContactEntity>
        // Any Number is accepted and truncated by toInt, e.g. 2.7 becomes 2.
        val intValue = (p1 as Number).toInt()
        return (receiver as ChunkWrapper).addContactsChunked(list, intValue)
    }
}
