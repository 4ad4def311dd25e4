/*
 * Blocks incoming calls while silent mode is on. The user component injects the silent-mode
 * repository when the interceptor is built. For each call, intercept checks the repository: it
 * logs the call IDs and returns an interrupt result if silent mode is active, and otherwise
 * returns the shared pass-through result.
 */
package net.evvotec.sip.sip.callhandlers

import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeRepository
import net.evvotec.sip.sip.Call
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

class DnDCallInterceptor(component: UserComponent?) : ICallInterceptor() {

    @JvmField
    @Inject
    var silentModeRepository: ISilentModeRepository? = null

    private val logger: Lazy<ILogger> = lazyLogger(this, AppSoftwareLevel.Domain, AppFeature.User.Calls)

    init {
        // With a null component nothing is injected, so the repository stays null and every call
        // reaches the final pass-through.
        component?.injectDnDCallInterceptor(this)
    }

    override fun intercept(call: Call): InterceptorResult {
        silentModeRepository?.let {
            if (it.isSilentModeActive()) {
                logger.value.warning(
                    "call was ignored because silent mode is enabled. " +
                        "ciscoGuid: ${call.ciscoGuid}, sipCallId: ${call.sipCallId}",
                    null
                )

                return InterceptorResult(InterceptorResult.RESULT_INTERRUPT)
            }

            return PASS_THROUGH
        }

        return PASS_THROUGH
    }
}
