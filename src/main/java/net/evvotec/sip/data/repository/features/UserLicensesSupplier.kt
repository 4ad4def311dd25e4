/*
 * Supplier that asks userProfileApi for a new licences Single on each get call, suited to deferred
 * creation.
 */
package net.evvotec.sip.data.repository.features

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Supplier

import net.evvotec.sip.data.model.licence.UserLicenses

class UserLicensesSupplier(
    private val repository: FeaturesRepository
) : Supplier<Single<UserLicenses>> {

    override fun get() = repository.userProfileApi.getUserLicenses()
}
