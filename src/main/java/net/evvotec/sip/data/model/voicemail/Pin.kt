/*
 * Wraps a single voicemail PIN, which cannot be null here.
 */
package net.evvotec.sip.data.model.voicemail

class Pin(
    val pin: String
)
