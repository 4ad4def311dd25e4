package net.evvotec.sip.data.datasource.rest.gateways.cas

import java.io.File
import rx.Observable

/** Moves chat files to and from the file store (the HTTP upload slots of the chat server). */
interface ICasGateway {
    /** GETs [url] into [outputFile]; emits the progress in percent. [tag] names the transfer in the log. */
    fun downloadFile(url: String, outputFile: File, tag: String): Observable<Int>

    /** PUTs the file at [filePath] to [url] with [headers]; emits the progress in percent. */
    fun uploadFile(url: String, filePath: String, headers: Map<String, String>): Observable<Int>
}
