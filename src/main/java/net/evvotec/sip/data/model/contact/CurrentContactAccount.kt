package net.evvotec.sip.data.model.contact

import com.google.gson.annotations.SerializedName

/** The answer of address-book/v3/contacts/_me?fields=id. */
data class CurrentContactAccount(@SerializedName("id") val userId: String)
