/*
 * Asks the contact center API whether a contact center is available and caches the pop and the
 * flag in preferences. hasContactCenter then reads only that cached value, and reset clears it.
 */
package net.evvotec.sip.data.repository.teleagent

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess
import net.evvotec.sip.data.datasource.rest.apis.api.ContactCenterApi
import net.evvotec.sip.data.datasource.storages.preferences.IContactCenterPrefs
import net.evvotec.sip.data.model.teleagent.HasContactCenterResponse

class ContactCenterRepository(
    private val contactCenterAPI: ContactCenterApi,
    private val contactCenterPrefs: IContactCenterPrefs
) : IContactCenterRepository {

    override fun checkContactCenterAvailability(): SingleDoOnSuccess<HasContactCenterResponse> {
        // The preferences write runs only after a successful response, once per subscription; an
        // error leaves the stored values as they were.
        return SingleDoOnSuccess(
            contactCenterAPI.hasContactCenter(),
            Consumer<HasContactCenterResponse> {
                contactCenterPrefs.setContactCenterInfo(it.pop, it.hasContactCenter)
            }
        )
    }

    override fun reset() {
        contactCenterPrefs.clear()
    }

    /**
     * Makes no network call; it reflects only what checkContactCenterAvailability last stored.
     */
    override fun hasContactCenter(): Boolean {
        return contactCenterPrefs.hasContactCenter()
    }
}
