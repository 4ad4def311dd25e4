/*
 * Dagger module whose configuration repository field is a val fixed at null, with an empty
 * companion object also marked as a module.
 */
package net.evvotec.sip.di.application.user

import androidx.compose.runtime.internal.StabilityInferred
import dagger.Module
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository

@Module
@StabilityInferred(parameters = 0)
class RepositoryModule {

    @JvmField
    val configurationRepository: IConfigurationRepository? = null

    @Module
    companion object
}
