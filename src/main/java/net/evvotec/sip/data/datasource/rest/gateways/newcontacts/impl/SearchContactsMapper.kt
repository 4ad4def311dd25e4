/*
 * Turns a ContactResultsEntity's results array into a List so that it can be passed to Rx map
 * operators.
 */
package net.evvotec.sip.data.datasource.rest.gateways.newcontacts.impl

import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.data.model.contact.ContactEntity
import net.evvotec.sip.data.model.contact.ContactResultsEntity

class SearchContactsMapper : Function<ContactResultsEntity, List<ContactEntity>> {

    override fun apply(contactResults: ContactResultsEntity): List<ContactEntity> =
        contactResults.results.toList()
}
