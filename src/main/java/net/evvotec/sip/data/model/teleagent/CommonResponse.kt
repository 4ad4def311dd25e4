/*
 * The base of the contact-center responses: a result code, which may be null.
 */
package net.evvotec.sip.data.model.teleagent

open class CommonResponse(
    val code: Code?
)
