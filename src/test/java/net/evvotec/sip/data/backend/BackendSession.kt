package net.evvotec.sip.data.backend

import android.content.Context
import io.reactivex.rxjava3.core.Completable
import androidx.test.core.app.ApplicationProvider
import net.evvotec.sip.data.datasource.rest.ApiHosts
import net.evvotec.sip.data.datasource.rest.RestApiFactory
import net.evvotec.sip.data.datasource.rest.apis.api.LoginApi
import net.evvotec.sip.data.datasource.storages.cache.TokenProvider
import net.evvotec.sip.data.model.auth.ApiTokenResponse
import net.evvotec.sip.data.repository.auth.RefreshTokenRepository
import net.evvotec.sip.ui.forgetPresenters
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.rules.ExternalResource
import stubs.backend.VoiceBackend

/**
 * The backend stand-in on loopback, the app's hosts pointed at it by the backend_url setting, and
 * the REST clients the repositories get, signed in as one user through the web login. As a test's
 * rule it also resets Moxy's presenter store before and after the test, and stops the backend.
 */
class BackendSession(
    val user: String = "alice",
    val password: String = "secret-1",
    val number: String = "2001"
) : ExternalResource(), AutoCloseable {

    val backend: VoiceBackend = VoiceBackend(0).start().also { it.addUser(user, password, number) }
    val context: Context = ApplicationProvider.getApplicationContext()
    val hosts = ApiHosts(context).apply { backendUrl = backend.baseUrl() }
    val tokens = TokenProvider()
    val factory = RestApiFactory(hosts, tokens)
    val loginApi: LoginApi = factory.create(LoginApi::class.java, ApiHosts.API, null)
    val refreshTokens = RefreshTokenRepository(loginApi, tokens, CLIENT_ID, CLIENT_SECRET, DEVICE_ID)

    /** The web login form: posts the credentials and returns the code the redirect carries. */
    fun webLogin(user: String = this.user, password: String = this.password): String? {
        val request = Request.Builder()
            .url(hosts.resolve(ApiHosts.API) + "sts/login")
            .post(
                FormBody.Builder()
                    .add("username", user)
                    .add("password", password)
                    .add("redirect_uri", "exampleapp://ststoken")
                    .build()
            )
            .build()
        OkHttpClient.Builder().followRedirects(false).build().newCall(request).execute().use { response ->
            return response.header("Location")?.substringAfter("code=", "")?.takeIf { it.isNotEmpty() }
        }
    }

    fun exchangeCode(code: String): ApiTokenResponse =
        loginApi.getApiToken("authorization_code", code, CLIENT_ID, CLIENT_SECRET, DEVICE_ID, "scope.sts").blockingGet()

    /** Signs in and obtains the API and voice tokens the way the refresh does. */
    fun signIn(): BackendSession {
        val sts = exchangeCode(checkNotNull(webLogin()))
        tokens.putToken(RefreshTokenRepository.toApplicationToken("scope.sts", sts))
        refreshTokens.refreshToken(RestApiFactory.SCOPE_API)
        refreshTokens.refreshToken(RestApiFactory.SCOPE_VOICE)
        return this
    }

    fun <T> voiceApi(api: Class<T>): T = factory.create(api, ApiHosts.VOICE, RestApiFactory.SCOPE_VOICE)

    fun <T> api(api: Class<T>): T = factory.create(api, ApiHosts.API, RestApiFactory.SCOPE_API)

    fun account(): VoiceBackend.Account = backend.account(user)

    override fun close() = backend.stop()

    override fun before() = forgetPresenters()

    override fun after() {
        forgetPresenters()
        close()
    }

    companion object {
        const val CLIENT_ID = "softphone"
        const val CLIENT_SECRET = "client-secret"
        const val DEVICE_ID = "device-1"
    }
}

/** The error a Completable ends with, or null when it completes. */
fun Completable.failure(): Throwable? = runCatching { blockingAwait() }.exceptionOrNull()
