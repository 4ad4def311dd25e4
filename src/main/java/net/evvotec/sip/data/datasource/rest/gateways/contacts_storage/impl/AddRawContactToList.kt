/*
 * Collector step for a group: appends each raw contact to the mutable list that collect creates
 * for that group, keeping arrival order.
 */
package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.functions.BiConsumer
import net.evvotec.sip.data.model.contact.mobile.RawContact

internal object AddRawContactToList : BiConsumer<MutableList<RawContact>, RawContact> {

    override fun accept(collectedRawContacts: MutableList<RawContact>, rawContact: RawContact) {
        collectedRawContacts.add(rawContact)
    }
}
