package net.evvotec.sip.data.model.contact

import com.google.gson.annotations.SerializedName

/** A list of address-book contacts (GET address-book/v3/contacts). */
class ContactResultsEntity(@SerializedName("contacts") val results: Array<ContactEntity>)
