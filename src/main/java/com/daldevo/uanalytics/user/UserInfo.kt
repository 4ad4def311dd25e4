/*
 * Holds the user fields that backends read during configure; accountId is the only nullable one.
 */
package com.daldevo.uanalytics.user

data class UserInfo(
    val userIdentity: String,
    val userJid: String,
    val userEmail: String,
    val userDomain: String,
    val displayName: String,
    val userFeatureSet: List<String>,
    val accountId: String?
) {
    companion object {
        /**
         * All-blank value with no account; FirebaseUserAnalytics.configure would set nothing from
         * it.
         */
        val EMPTY = UserInfo(
            userIdentity = "",
            userJid = "",
            userEmail = "",
            userDomain = "",
            displayName = "",
            userFeatureSet = emptyList(),
            accountId = null
        )
    }
}
