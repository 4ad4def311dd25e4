/*
 * Holds account login and server values in a form that Java serialization can write; the display
 * name may be null.
 */
package com.daldevo.usip.sdk.domain.model

import java.io.Serializable

data class UAccountData internal constructor(
    val authName: String,
    val displayName: String?,
    val password: String,
    val sipServer: String,
    val sipServerPort: String,
) : Serializable
