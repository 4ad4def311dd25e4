package net.evvotec.sip.data.repository.features

import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.data.model.licence.UserLicenses

class UserLicensesErrorMapper(
    private val repository: FeaturesRepository
) : Function<Throwable, UserLicenses> {

    /**
     * The error itself is ignored; it falls back in the same order as CachedUserLicensesCallable,
     * then to no licences granted.
     */
    override fun apply(error: Throwable) =
        repository.licenseStorage.getLicenses()
}
