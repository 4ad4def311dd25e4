// Stand-in for the meeting media server (a server that can't be had here): it carries no audio or
// video, only the state of each running meeting that the app's meeting screen asks for: whether
// the host turned end-to-end encryption on, and with which key; which attendees publish a feed and
// who is speaking.
package net.evvotec.anymeeting.backend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.evvotec.anymeeting.meeting.domain.model.video.VideoFeed

class InMemoryMeetingServer {

    private val endToEndKeys = mutableMapOf<String, String>()
    private val feeds = mutableMapOf<String, MutableLiveData<List<VideoFeed>>>()
    private val published = mutableMapOf<String, List<VideoFeed>>()
    private val speakers = mutableMapOf<String, MutableLiveData<VideoFeed?>>()

    /** The host turns end-to-end encryption on for the meeting [meetingCode] with [key]. */
    fun enableEndToEndEncryption(meetingCode: String, key: String) = synchronized(endToEndKeys) {
        endToEndKeys[meetingCode] = key
    }

    fun isEndToEndEncryptionEnabled(meetingCode: String): Boolean = synchronized(endToEndKeys) {
        meetingCode in endToEndKeys
    }

    /** Whether [key] is the one the host set for the meeting [meetingCode]. */
    fun checkEndToEndEncryptionKey(meetingCode: String, key: String): Boolean = synchronized(endToEndKeys) {
        endToEndKeys[meetingCode] == key
    }

    /** The feeds the other attendees publish in the meeting, in joining order. */
    fun feeds(meetingCode: String): LiveData<List<VideoFeed>> = synchronized(feeds) {
        feeds.getOrPut(meetingCode) { MutableLiveData(emptyList()) }
    }

    /** The attendee speaking now, once anyone has spoken. */
    fun speaker(meetingCode: String): LiveData<VideoFeed?> = synchronized(speakers) {
        speakers.getOrPut(meetingCode) { MutableLiveData(null) }
    }

    /** An attendee starts publishing [feed] in the meeting. */
    fun publish(meetingCode: String, feed: VideoFeed) {
        val live = feeds(meetingCode) as MutableLiveData
        synchronized(feeds) {
            val all = published[meetingCode].orEmpty() + feed
            published[meetingCode] = all
            live.postValue(all)
        }
    }

    /** The attendee of [feed] starts speaking. */
    fun speak(meetingCode: String, feed: VideoFeed) = (speaker(meetingCode) as MutableLiveData).postValue(feed)

    companion object {
        /** The one meeting server the app's meetings run on. */
        val shared = InMemoryMeetingServer()
    }
}
