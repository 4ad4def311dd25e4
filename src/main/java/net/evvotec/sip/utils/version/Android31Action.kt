package net.evvotec.sip.utils.version

/**
 * An action done one way on Android 12 (API 31) and later and another way before.
 */
interface Android31Action<T> {
    fun runAndroid31(): T?

    fun runLegacy(): T?
}
