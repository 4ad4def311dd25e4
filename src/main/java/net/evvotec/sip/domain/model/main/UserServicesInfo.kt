package net.evvotec.sip.domain.model.main

/**
 * Who the signed-in user is, for the analytics and support services: the directory extension,
 * name and email, the email's domain as the company, the directory id and the licensed features.
 */
data class UserServicesInfo(
    val userId: String,
    val userName: String,
    val userEmail: String,
    val companyId: String,
    val accountId: String,
    val features: List<String>
) {
    companion object {
        @JvmField
        val EMPTY = UserServicesInfo("", "", "", "", "", emptyList())
    }
}
