/*
 * Tells whether there is a contact center; unlike the others, it carries no result code.
 */
package net.evvotec.sip.data.model.teleagent

class HasContactCenterResponse(
    val pop: String?,
    val hasContactCenter: Boolean
)
