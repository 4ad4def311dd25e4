package net.evvotec.sip.domain.interactors.main

import rx.Completable
import rx.Single

/**
 * The main screen's work: the start-up checks and set-up while it is shown, and the chat a number
 * opens. Uses RxJava 1 types, as the main screen's presenter does.
 */
interface IMainInteractor {
    fun getDefaultFragmentTag(): String
    fun isUpgradeRequired(): Single<Boolean>
    fun onMainViewAttached()
    fun initMainView()
    fun enableCallBlocking()
    fun prepareMainScreen(): Completable
    fun onActivityStarted(): Completable
    fun onActivityStop(): Completable

    /** The JID of the SMS chat with the number. */
    fun openSmsChat(number: String?): Single<String>
}
