package net.evvotec.sip.data.datasource.rest

import android.content.Context
import android.net.Uri

/**
 * The servers the app talks to. Each default names its host; the "backend_url" setting (prefs
 * "server_settings") points every one of them at another server, keeping the default's path.
 */
class ApiHosts(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var backendUrl: String?
        get() = prefs.getString(KEY_BACKEND_URL, null)
        set(value) = prefs.edit().putString(KEY_BACKEND_URL, value).apply()

    /**
     * The url itself, or, when the setting is there, the same path on the configured server.
     */
    fun resolve(url: String): String {
        val backend = backendUrl ?: return url
        val uri = Uri.parse(url)
        val target = Uri.parse(backend)
        return uri.buildUpon()
            .scheme(target.scheme)
            .encodedAuthority(target.encodedAuthority)
            .encodedPath(target.encodedPath.orEmpty().trimEnd('/') + uri.encodedPath.orEmpty())
            .build()
            .toString()
    }

    companion object {
        const val PREFS_NAME = "server_settings"
        const val KEY_BACKEND_URL = "backend_url"

        /** Token service, address book, devices and v2 user properties. */
        const val API = "https://api.example/"

        /** The voice API (voicemail, FMFM, push); VoicemailPlayer names the same one. */
        const val VOICE = "https://api.voice.example/legacy/voice/"

        /** The contact-center web service; %s is the POP from the contact-center prefs. */
        const val CONTACT_CENTER = "https://pop%s-ws.callcenter.example/cca.ws/default.asmx/"
    }
}
