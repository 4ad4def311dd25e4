/*
 * Function reference that looks up contacts for a collection of normalized numbers. invoke casts
 * the argument to a collection of strings, queries the delegate's data source, and maps the
 * returned rows to domain contacts with the delegate's mapper.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ContactConfBridgeRepoDelegateGetContactBySmsJids1(
    delegate: ContactConfBridgeRepoDelegate
) : FunctionReferenceImpl(
    1, delegate, ContactConfBridgeRepoDelegate::class.java, "getContactByNormalizedNumbers",
    "getContactByNormalizedNumbers(Ljava/util/Collection;)Lio/reactivex/rxjava3/core/Single;", 0
), Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        val numbers = p0 as Collection<String>
        val receiver = this.receiver as ContactConfBridgeRepoDelegate
        return receiver.dataSource.getContactByNormalizedNumbers(numbers) { databaseResponse ->
            receiver.mapper.contactsDbToDomain(databaseResponse)
        }
    }
}
