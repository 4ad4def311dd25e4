/*
 * Contract for starting and stopping registration tones and playing a tone by its Int code.
 */
package net.evvotec.sip.domain.interactors.call

interface IRegistrationToneSwitcher {
    fun start()
    fun stop()
    fun playTone(tone: Int)
}
