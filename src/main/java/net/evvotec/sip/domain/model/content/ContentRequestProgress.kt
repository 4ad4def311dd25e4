package net.evvotec.sip.domain.model.content

/**
 * The progress of one search section's request: nothing asked yet, running, a result, or an error.
 */
sealed class ContentRequestProgress {

    object NotStarted : ContentRequestProgress()

    object Started : ContentRequestProgress()

    data class ResultReceived(val result: ContentRequestResult) : ContentRequestProgress()

    data class Error(val throwable: Throwable) : ContentRequestProgress()
}

/** A result a search section publishes; [query] is the text it was found for. */
interface ContentRequestResult {
    val query: String
}
