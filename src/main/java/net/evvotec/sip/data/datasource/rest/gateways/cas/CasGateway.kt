/*
 * Moves chat files over HTTP with OkHttp. downloadFile streams a GET response into a file, and
 * uploadFile PUTs a file from disk; both report progress in percent. Each hands its blocking work
 * to transfer, which wraps it in an RxJava 1 Observable. That Observable emits progress, completes
 * when the work returns and errors with whatever the work throws. Both subscribe on the IO
 * scheduler, so the blocking execute() calls run off the subscribing thread. Nothing runs until
 * subscription, and each subscription repeats the whole transfer.
 */
package net.evvotec.sip.data.datasource.rest.gateways.cas

import java.io.File
import java.io.IOException
import net.evvotec.sip.domain.model.messaging.attachments.FilesSizeLimitException
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger
import net.evvotec.sip.utils.rx.RxSchedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import rx.Emitter
import rx.Observable

class CasGateway(private val client: OkHttpClient = OkHttpClient()) : ICasGateway {

    /**
     * The logger is created on first use and tags entries with the HTTPS protocol level and the
     * messaging-attachments feature.
     */
    private val logger by lazyLogger(AppSoftwareLevel.DataSource.Network.Protocol.HTTPS, AppFeature.User.Messaging.Attachments)

    /**
     * The response is closed by use on every path, including the error throws inside it.
     */
    override fun downloadFile(url: String, outputFile: File, tag: String): Observable<Int> = transfer {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Download of $tag failed: HTTP ${response.code}")
            val body = response.body ?: throw IOException("Download of $tag failed: no content")
            // contentLength() is -1 when the server sends no length, and then no percent is ever
            // emitted.
            val total = body.contentLength()
            var done = 0L
            // The output file is opened only after a successful status. A failed response
            // therefore leaves an existing file untouched.
            outputFile.outputStream().use { output ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        // The arithmetic is done in Long before narrowing, so done * 100 cannot
                        // overflow for large files. For example, 8192 of 32768 bytes gives 819200
                        // / 32768 = 25.
                        if (total > 0) it.onNext((done * 100 / total).toInt())
                    }
                }
            }
            logger.debug("[downloadFile() $tag: $done bytes]", null)
        }
    }.subscribeOn(RxSchedulers.io())

    override fun uploadFile(url: String, filePath: String, headers: Map<String, String>): Observable<Int> = transfer { emitter ->
        val file = File(filePath)
        // The body streams straight from the file, so progress follows what OkHttp writes to the
        // connection rather than what the server has stored.
        val body = object : RequestBody() {
            // A null content type means the body adds no Content-Type header.
            override fun contentType(): MediaType? = null

            // Giving the length lets OkHttp send a Content-Length header instead of chunked
            // encoding.
            override fun contentLength(): Long = file.length()

            override fun writeTo(sink: BufferedSink) {
                var done = 0L
                file.inputStream().use { input ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        sink.write(buffer, 0, read)
                        done += read
                        // The percent uses the file's current length. For example, 16384 bytes
                        // written of 65536 gives 25.
                        if (file.length() > 0) emitter.onNext((done * 100 / file.length()).toInt())
                    }
                }
            }
        }
        val request = Request.Builder().url(url).put(body)
        // header() replaces an earlier value for the same name, so each map entry yields one
        // header.
        headers.forEach { (name, value) -> request.header(name, value) }
        client.newCall(request.build()).execute().use { response ->
            // 413: the file is larger than the slot allows.
            if (response.code == 413) throw FilesSizeLimitException("Upload of $filePath refused: too large")
            // Any other non-2xx code becomes an IOException carrying the code, which transfer
            // passes to onError.
            if (!response.isSuccessful) throw IOException("Upload of $filePath failed: HTTP ${response.code}")
        }
        logger.debug("[uploadFile() $filePath: ${file.length()} bytes]", null)
    }.subscribeOn(RxSchedulers.io()) // not on the main thread, where the service connection hands out this gateway

    /** Runs [work] for each subscriber; it emits progress and completes when [work] returns. */
    private fun transfer(work: (Emitter<Int>) -> Unit): Observable<Int> = Observable.create({ emitter ->
        try {
            work(emitter)
            // onCompleted is reached only when work returns normally. With the LATEST backpressure
            // mode below, a slow subscriber sees only the newest percent.
            emitter.onCompleted()
        } catch (e: Exception) {
            // Every Exception, including FilesSizeLimitException, ends the stream through onError
            // rather than escaping Observable.create.
            emitter.onError(e)
        }
    }, Emitter.BackpressureMode.LATEST)

    private companion object {
        // 16 KiB is read and written per loop turn in both directions.
        const val BUFFER_SIZE = 16 * 1024
    }
}
