package net.evvotec.sip.domain.model.configuration

/**
 * The user's messaging (XMPP) account: the server to reach and the credentials to log in with. The
 * backend hands it out with the user account configuration; the app keeps it as the account's
 * messaging data.
 */
data class MessagingConfiguration(
    val server: String,
    val login: String,
    val password: String,
    val port: Int,
    val domain: String,
)
