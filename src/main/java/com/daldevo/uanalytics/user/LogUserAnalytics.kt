/*
 * Backend that only writes log lines and is always enabled; it keeps no state and sends no data
 * elsewhere.
 */
package com.daldevo.uanalytics.user

import com.daldevo.uanalytics.utils.log.Logger
import com.daldevo.uanalytics.utils.log.ULogType

class LogUserAnalytics(val logger: Logger) : IUserAnalytics {
    override val isEnabled: Boolean = true

    override fun reset() {
        logger.log(ULogType.User.instance, "Analytics reset user info")
    }

    override fun updateUserFeatureSet(userFeatureSet: List<String>) {
        logger.log(ULogType.User.instance, "Analytics user feature set is updated")
    }

    override fun configure(configuration: Configuration) {
        val userInfo = configuration.userInfo
        // Logs identity, jid and domain only; email, display name and the other configuration
        // parts are left out.
        logger.log(
            ULogType.User.instance,
            "Analytics set user info, identity: ${userInfo.userIdentity}, jid: ${userInfo.userJid}, domain: ${userInfo.userDomain}"
        )
    }

}
