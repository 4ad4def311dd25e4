package net.evvotec.sip.utils.version

/** An action done one way from Android 12 (API 31) on and another way before it. */
interface Android31Action<T> {
    fun runAndroid31(): T?

    fun runLegacy(): T?
}
