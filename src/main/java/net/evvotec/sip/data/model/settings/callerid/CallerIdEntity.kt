/*
 * One entry of the v2 API's phone number list; type may be absent.
 */
package net.evvotec.sip.data.model.settings.callerid

class CallerIdEntity(
    val id: String?,
    val number: String?,
    val name: String?,
    val type: String? = null
)
