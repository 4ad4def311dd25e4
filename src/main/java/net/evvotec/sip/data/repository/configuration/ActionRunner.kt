/*
 * Runs one of two side effects as an RxJava 1 action, chosen by value: 0 marks the user account
 * repository as fetching, and any other value clears the stored SIP account data.
 */
package net.evvotec.sip.data.repository.configuration

import rx.functions.Action0

internal class ActionRunner(
    private val f: Any, private val value: Int
) : Action0 {
    override fun call() {
        when(value) {
            0 -> {
                val repository = f as DefaultUserAccountConfigurationRepository
                repository.isFetching.set(true)
            }
            else -> {
                // f must have the type this branch expects, or the cast throws ClassCastException.
                val repository = f as ConfigurationRepository
                repository.configurationStorage.clearSipAccountData()
            }
        }
    }
}
