package net.evvotec.sip.data.model.contact.mobile

/**
 * One contact of the phone book (an aggregate of raw contacts): the app's copy of it
 * ([mobileContact], null when there is none), the raw contacts of other accounts it joins and the
 * app's raw contacts the user deleted.
 */
class PhoneBookContact(
    val displayName: String?,
    val mobileContact: RawContact?,
    val linkedRawContacts: List<RawContact>,
    val deletedRawContacts: List<RawContact>,
)
