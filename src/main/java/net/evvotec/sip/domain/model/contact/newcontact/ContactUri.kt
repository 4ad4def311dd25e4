package net.evvotec.sip.domain.model.contact.newcontact

import android.net.Uri

/**
 * Contact uris: contact://<type>/<id>. The type picks the source a contact is loaded from.
 */
object ContactUri {
    private const val SCHEME = "contact"

    @JvmStatic
    fun build(type: Contact.Type, id: String): Uri =
        Uri.Builder().scheme(SCHEME).authority(type.name.lowercase()).appendPath(id).build()

    /** A conference bridge uri for a new id. */
    @JvmStatic
    fun createUri(id: String): Uri = build(Contact.Type.CONF_BRIDGE, id)

    /** Accepts a contact uri as a uri or its text form. */
    @JvmStatic
    fun build(contactUri: Any): Uri = if (contactUri is Uri) contactUri else Uri.parse(contactUri.toString())

    /** @throws IllegalArgumentException when the uri is no contact uri */
    @JvmStatic
    fun getType(uri: Uri): Contact.Type {
        require(uri.scheme == SCHEME) { "Not a contact uri: $uri" }
        val authority = uri.authority ?: throw IllegalArgumentException("No contact type in $uri")
        return Contact.Type.entries.firstOrNull { it.name.equals(authority, true) }
            ?: throw IllegalArgumentException("Unknown contact type in $uri")
    }

    /** @throws IllegalArgumentException when the uri is no contact uri */
    @JvmStatic
    fun getId(uri: Uri): String {
        getType(uri)
        return uri.lastPathSegment ?: throw IllegalArgumentException("No contact id in $uri")
    }

    @JvmStatic
    fun idFromUri(uri: Uri): String = getId(uri)
}

/** The kind of contact the uri names. @throws IllegalArgumentException when it is no contact uri */
fun Uri.getContactType(): Contact.Type = ContactUri.getType(this)
