package net.evvotec.sip.domain.repository.crashlytics

/** What crash reports say about the user and device. */
interface ICrashlyticsRepository {
    fun clearUserData()
    fun enableCollection()
    fun setUserInfo(id: String, jid: String)
}
