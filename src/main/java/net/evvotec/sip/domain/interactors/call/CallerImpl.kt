/*
 * Starts a call. A call intent is built from the number and optional extension, then launched as a
 * service through a compat helper that also receives the app configuration.
 */
package net.evvotec.sip.domain.interactors.call

import android.content.Context
import net.evvotec.sip.domain.model.call.mapper.CallsDataMapper
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.utils.extensions.startServiceCompat

class CallerImpl(
    private val context: Context,
    private val appConfigRepository: IAppConfigRepository,
    private val callsDataMapper: CallsDataMapper
) : ICaller {

    override fun launchCallScreen(number: String, extension: String?) {
        context.startServiceCompat(
            callsDataMapper.createCallIntent(context, number, extension),
            appConfigRepository
        )
    }
}
