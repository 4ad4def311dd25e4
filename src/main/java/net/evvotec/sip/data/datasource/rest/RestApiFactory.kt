/*
 * Each create call builds a new client from the shared one with two interceptors: the host rewrite
 * runs first, then the token header. It also builds a Retrofit instance whose base URL has already
 * passed through ApiHosts. The error-mapping factory is added before both Rx factories, so it
 * wraps whichever of them handles the return type.
 */
package net.evvotec.sip.data.datasource.rest

import com.google.gson.Gson
import net.evvotec.sip.data.datasource.storages.cache.ITokenProvider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit interfaces: base URL through [ApiHosts], the bearer token of the given
 * scope from [ITokenProvider] on every call, RxJava 1 and RxJava 3 call adapters whose errors
 * arrive as RestApiUnexpectedResponse.
 */
class RestApiFactory(
    private val hosts: ApiHosts,
    private val tokenProvider: ITokenProvider,
    private val client: OkHttpClient = OkHttpClient(),
    private val gson: Gson = Gson()
) {

    fun <T> create(api: Class<T>, baseUrl: String, scope: String?): T {
        val authorizedClient = client.newBuilder()
            // full URLs the code names (@Url calls) follow the host setting too
            .addInterceptor { chain ->
                val url = chain.request().url
                // Only hosts ending in .example are rewritten. resolve returns the url unchanged
                // while no backend is set.
                val resolved = if (url.host.endsWith(".example")) hosts.resolve(url.toString()) else null
                chain.proceed(
                    if (resolved == null) chain.request() else chain.request().newBuilder().url(resolved).build()
                )
            }
            .addInterceptor { chain ->
                val token = scope?.let { tokenProvider.getToken(it) }
                // The token is fetched again for each request, so a renewed token is used at once.
                // A null scope or a null or empty token sends the request with no Authorization
                // header.
                val request = if (token.isNullOrEmpty()) {
                    chain.request()
                } else {
                    chain.request().newBuilder().header("Authorization", "Bearer $token").build()
                }
                chain.proceed(request)
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(hosts.resolve(baseUrl))
            .client(authorizedClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(ErrorMappingCallAdapterFactory())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
            .create(api)
    }

    companion object {
        /**
         * Scope names passed to create, which hands them to the token provider as they are.
         */
        const val SCOPE_API = "scope.api"
        const val SCOPE_VOICE = "scope.voice"
    }
}
