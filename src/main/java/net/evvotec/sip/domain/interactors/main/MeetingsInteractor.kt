/*
 * Builds launch URIs for a separate meetings app whose package name comes from string resources.
 * Both public methods wait for the current user from the contact repository, then check whether
 * that package is installed on the device. If it is, they return a link on a fixed base URL with a
 * start or join path and the user's details as query parameters. If it isn't, they return a Play
 * Store details link for the package. The isInstalled flag in the returned FriendAppUri tells the
 * caller which kind of link it got.
 */
package net.evvotec.sip.domain.interactors.main

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.necam.mobileuc.R
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.main.FriendAppUri
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import okhttp3.HttpUrl.Companion.toHttpUrl

class MeetingsInteractor(
    private val context: Context,
    private val contactRepository: IContactRepository,
    firebaseDynamicLinks: FirebaseDynamicLinks,
) : IMeetingsInteractor {

    companion object {

        private const val QUERY_PARAM_EMAIL = "email"
        private const val QUERY_PARAM_NAME = "name"
        private const val PATH_START_MEETING = "start"
        private const val PATH_JOIN_MEETING = "join"
        private const val LINK_GOOGLE_PLAY = "http://play.google.com/store/apps/details?id="
    }

    private val meetingsBaseUrl = "https://conference.example"

    /**
     * Lazy, so resources are read once on first use rather than at construction; Kotlin's default
     * lazy is synchronized, so concurrent Singles share one lookup.
     */
    private val meetingsPackage: Lazy<String> = lazy {
        context.getString(R.string.meetings_app_package)
    }

    override fun generateStartMeetingUri(): Single<FriendAppUri> {
        return contactRepository.requestCurrentUser()
            .map { profile ->
                val packageInfo = getPackageInfoOrNull(meetingsPackage.value)
                if (packageInfo != null) {
                    // toHttpUrl throws on a malformed URL, and inside map that becomes an error of
                    // the returned Single.
                    val meetingBaseUrl = meetingsBaseUrl.toHttpUrl()
                    val meetingUrl = meetingBaseUrl.newBuilder().apply {
                        addPathSegment(PATH_START_MEETING)
                        addQueryParameter(QUERY_PARAM_EMAIL, (profile as? ActiveDirectoryContact)?.details?.email)
                    }.build().toString()
                    val uri = Uri.parse(meetingUrl)
                    FriendAppUri(uri, meetingsPackage.value, isInstalled = true)
                } else {
                    val uriString = LINK_GOOGLE_PLAY + meetingsPackage.value
                    val uri = Uri.parse(uriString)
                    FriendAppUri(uri, meetingsPackage.value, isInstalled = false)
                }
            }
    }

    override fun generateJoinMeetingUri(): Single<FriendAppUri> {
        return contactRepository.requestCurrentUser()
            .map { profile ->
                val packageInfo = getPackageInfoOrNull(meetingsPackage.value)
                if (packageInfo != null) {
                    val meetingBaseUrl = meetingsBaseUrl.toHttpUrl()
                    val meetingUrl = meetingBaseUrl.newBuilder().apply {
                        addPathSegment(PATH_JOIN_MEETING)
                        addQueryParameter(QUERY_PARAM_NAME, profile.name)
                        addQueryParameter(QUERY_PARAM_EMAIL, (profile as? ActiveDirectoryContact)?.details?.email)
                    }.build().toString()
                    val uri = Uri.parse(meetingUrl)
                    FriendAppUri(uri, meetingsPackage.value, isInstalled = true)
                } else {
                    val uriString = LINK_GOOGLE_PLAY + meetingsPackage.value
                    val uri = Uri.parse(uriString)
                    FriendAppUri(uri, meetingsPackage.value, isInstalled = false)
                }
            }
    }

    // Null when the meetings app is not installed
    private fun getPackageInfoOrNull(packageName: String): PackageInfo? =
        try {
            // Flags 0 requests no extra details, because only whether the package exists matters
            // here.
            context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
}
