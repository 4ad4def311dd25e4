package net.evvotec.sip.di

/**
 * A screen that builds and holds a DI component for its fragments and presenters.
 */
interface HasComponent<C> {
    fun getComponent(): C?
}
