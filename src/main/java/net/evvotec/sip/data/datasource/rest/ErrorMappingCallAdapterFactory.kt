/*
 * Wraps whichever adapter Retrofit would otherwise pick. get asks for the next adapter after this
 * factory, keeps its response type, and sends the adapted result through mapErrors, which attaches
 * an error handler suited to its Rx type. Results of any other type come back untouched. map is
 * public, so callers can apply the same translation themselves.
 */
package net.evvotec.sip.data.datasource.rest

import com.google.gson.JsonParser
import java.io.IOException
import java.lang.reflect.Type
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit

/**
 * Turns the failures of the RxJava call adapters behind it into [RestApiUnexpectedResponse]: no
 * connection gives NetworkError, a 304 NotModified, any other error status ServerError with the
 * "error"/"errorCode" fields of the answer's JSON body.
 */
class ErrorMappingCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // nextCallAdapter skips this factory, so the delegate is one of the factories registered
        // after it.
        @Suppress("UNCHECKED_CAST")
        val delegate = retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any, Any>
        return object : CallAdapter<Any, Any> {
            override fun responseType(): Type = delegate.responseType()

            override fun adapt(call: Call<Any>): Any = mapErrors(delegate.adapt(call))
        }
    }

    /**
     * Only errors are replaced, by map's result; values and completion pass through unchanged.
     * RxJava 3 types are tried before RxJava 1.
     */
    private fun mapErrors(adapted: Any): Any = when (adapted) {
        is io.reactivex.rxjava3.core.Single<*> -> adapted.onErrorResumeNext { io.reactivex.rxjava3.core.Single.error(map(it)) }
        is io.reactivex.rxjava3.core.Completable -> adapted.onErrorResumeNext { io.reactivex.rxjava3.core.Completable.error(map(it)) }
        is io.reactivex.rxjava3.core.Observable<*> -> adapted.onErrorResumeNext { io.reactivex.rxjava3.core.Observable.error(map(it)) }
        is io.reactivex.rxjava3.core.Maybe<*> -> adapted.onErrorResumeNext { io.reactivex.rxjava3.core.Maybe.error(map(it)) }
        is rx.Single<*> -> adapted.onErrorResumeNext { rx.Single.error(map(it)) }
        is rx.Completable -> adapted.onErrorResumeNext { rx.Completable.error(map(it)) }
        is rx.Observable<*> -> adapted.onErrorResumeNext { t: Throwable -> rx.Observable.error(map(t)) }
        else -> adapted
    }

    companion object {
        /**
         * An error that is already a RestApiUnexpectedResponse comes back as it is, so mapping
         * twice changes nothing. Errors that are neither IO nor HTTP also stay as they are.
         */
        @JvmStatic
        fun map(error: Throwable): Throwable = when (error) {
            is RestApiUnexpectedResponse -> error
            is IOException -> RestApiUnexpectedResponse.NetworkError(error)
            is HttpException -> if (error.code() == 304) {
                RestApiUnexpectedResponse.NotModified()
            } else {
                // A missing, empty or non-object body makes parsing throw, which is caught here,
                // and then ServerError carries nulls. For example, a 400 with
                // {"errorCode":"E1","error":"bad"} gives ServerError(400, "E1", "bad").
                val body = runCatching {
                    JsonParser.parseString(error.response()?.errorBody()?.string().orEmpty()).asJsonObject
                }.getOrNull()
                // A field that holds an object or an array becomes null instead of failing.
                RestApiUnexpectedResponse.ServerError(
                    error.code(),
                    body?.get("errorCode")?.takeIf { it.isJsonPrimitive }?.asString,
                    body?.get("error")?.takeIf { it.isJsonPrimitive }?.asString
                )
            }
            else -> error
        }
    }
}
