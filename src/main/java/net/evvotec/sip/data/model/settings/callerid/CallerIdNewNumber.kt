/*
 * Wraps a single phone number, which can never be null here.
 */
package net.evvotec.sip.data.model.settings.callerid

class CallerIdNewNumber(
    val number: String
)
