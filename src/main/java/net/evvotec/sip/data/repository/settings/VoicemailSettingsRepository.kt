/*
 * Keeps a user's voicemail settings as two objects: fetchedSettings mirrors the last server reply,
 * and draftSettings collects local edits. Setters change only the draft, while
 * saveVoicemailSettings and saveVoicemailPin send it and update the cache once the call completes.
 * Readers of cached values try fetchedSettings first and fall back to requestVoicemailSettings,
 * which refreshes both objects. Greeting download, upload and reset call the API directly, and
 * every API call is subscribed on the io scheduler.
 */
package net.evvotec.sip.data.repository.settings

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.io.IOException
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import net.evvotec.sip.data.datasource.rest.apis.apiV2.VoicemailSettingsApi
import net.evvotec.sip.data.model.voicemail.Pin
import net.evvotec.sip.data.model.voicemail.UpdatableVoicemailSettings
import net.evvotec.sip.data.model.voicemail.mapper.VoicemailSettingsDataMapper
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.voicemail.VoicemailSettings
import net.evvotec.sip.domain.repository.settings.IVoicemailSettingsRepository
import net.evvotec.sip.utils.rx.Rx3Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import java.io.File

@UserScope
class VoicemailSettingsRepository(
    private val api: VoicemailSettingsApi,
    private val mapper: VoicemailSettingsDataMapper
) : IVoicemailSettingsRepository {

    // Settings last received from the server; null until the first successful request
    internal var fetchedSettings: VoicemailSettings? = null

    // Locally edited copy of the settings that is sent on save
    internal var draftSettings = VoicemailSettings("", false, false, false, false, emptyArray(), false)

    /**
     * checkNotNull throws IllegalStateException while nothing is cached, and onErrorResumeNext
     * turns that into a server fetch.
     */
    override fun isCustomGreeting(): Single<Boolean> {
        val subject = Single.fromCallable {
            checkNotNull(fetchedSettings).isCustomGreeting
        }
        return subject.onErrorResumeNext { requestVoicemailSettings().map { it.isCustomGreeting } }
    }

    /**
     * fromAction runs on subscription, not when this method is called; nothing reaches the server
     * until saveVoicemailSettings.
     */
    override fun setVoicemailForwarding(forwarding: Boolean): Completable {
        return Completable.fromAction {
            draftSettings.isForwardingEnabled = forwarding
        }
    }

    override fun setVoicemailTranscription(transcription: Boolean): Completable {
        return Completable.fromAction {
            draftSettings.isTranscriptionEnabled = transcription
        }
    }

    override fun setVoicemailNotifications(notifications: Boolean): Completable {
        return Completable.fromAction {
            draftSettings.isNotificationEnabled = notifications
        }
    }

    /**
     * Emits the absolute path of the saved greeting file, typed as Any; readGreeting writes it.
     */
    override fun getVoicemailGreeting(enabled: Boolean): Single<Any> {
        return api.downloadGreeting(enabled)
            .flatMap(::readGreeting)
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    /**
     * Draft only; saveVoicemailPin sends it.
     */
    override fun setVoicemailPin(newPin: String): Completable {
        return Completable.fromAction {
            draftSettings.pin = newPin
        }
    }

    /**
     * Emits the live draft object, not a copy, so edits made through it change what later saves
     * send.
     */
    override fun getDraftVoicemailSettings(): Single<VoicemailSettings> {
        return Single.fromCallable {
            draftSettings
        }
    }

    override fun requestNotificationAddresses(): Single<Array<String>> {
        val observable = Single.fromCallable {
            checkNotNull(fetchedSettings).notificationAddresses
        }
        return observable.onErrorResumeNext { requestVoicemailSettings().map { it.notificationAddresses } }
    }

    /**
     * fetchedSettings.pin changes only after saveVoicemailPin completes, so an unsaved draft pin
     * is not returned here.
     */
    override fun requestCurrentPin(): Single<String> {
        val observable = Single.fromCallable {
            checkNotNull(fetchedSettings).pin
        }
        return observable.onErrorResumeNext { requestVoicemailSettings().map { it.pin } }
    }

    /**
     * Reads the draft, so a pin set but not yet saved already counts as present.
     */
    override fun getVoicemailPinStatus(): Single<Boolean> {
        return Single.fromCallable {
            draftSettings.pin.isNotEmpty()
        }
    }

    /**
     * With an empty cache and forceUpdate true, requestVoicemailSettings runs twice: once as the
     * fallback and once in the flatMap.
     */
    override fun getVoicemailSettings(forceUpdate: Boolean): Single<VoicemailSettings> {
        val observable = Single.fromCallable { checkNotNull(fetchedSettings) }
            .onErrorResumeNext {
                requestVoicemailSettings()
            }
        return observable.flatMap {
            if (forceUpdate) {
                requestVoicemailSettings()
            } else {
                Single.just(it)
            }
        }
    }

    /**
     * Sends the file as an audio/aac multipart part whose field name and file name are both the
     * file's name; on completion only the cached copy is flagged, and the draft keeps its old
     * value.
     */
    override fun setVoicemailGreeting(greetingFilePath: String): Completable {
        val file = File(greetingFilePath)
        return api.uploadGreeting(
            file.asRequestBody(
                "audio/aac".toMediaType()
            ).let {
                MultipartBody.Part.createFormData(
                    file.name,
                    file.name,
                    it
                )
            }
        )
            .doOnComplete { fetchedSettings?.isCustomGreeting = true }
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    /**
     * With nothing fetched the draft stays as it is; copy() keeps later setter edits from reaching
     * fetchedSettings.
     */
    override fun discardVoicemailChanges(): Completable {
        return Completable.fromAction {
            fetchedSettings?.let { draftSettings = it.copy() }
        }
    }

    /**
     * Only the cached flag is cleared on completion; the draft is untouched.
     */
    override fun resetVoicemailGreeting(): Completable {
        return api.resetGreeting()
            .doOnComplete { fetchedSettings?.isCustomGreeting = false }
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    /**
     * The Pin is built from the draft when this method is called, before subscription.
     */
    override fun saveVoicemailPin(): Completable {
        val pin = Pin(draftSettings.pin)
        return api.resetPin(pin)
            .doOnComplete { fetchedSettings?.pin = draftSettings.pin }
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    /**
     * A null argument sends the draft's addresses. The pin is not part of
     * UpdatableVoicemailSettings and goes through saveVoicemailPin instead.
     */
    override fun saveVoicemailSettings(notificationAddresses: Array<String>?): Completable {
        val addresses = notificationAddresses ?: draftSettings.notificationAddresses
        val updatableSettings = with(draftSettings) {
            UpdatableVoicemailSettings(
                isForwardingEnabled,
                isNotificationEnabled,
                addresses,
                isTranscriptionEnabled
            )
        }
        return api.updateUserSettingsInfo(updatableSettings)
            .map { mapper.map(it) }
            .doOnSuccess {
                // The server's reply, not the draft, becomes both objects, so later reads show
                // what the server actually stored.
                fetchedSettings = it
                draftSettings = it.copy()
            }
            .ignoreElement()
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    // Handles the downloaded greeting body on the io scheduler
    private fun readGreeting(body: ResponseBody): Single<Any> {
        // Always the same file, so each download replaces the previous greeting.
        return Single.fromCallable<Any> {
            // Both streams are closed by use even if the copy fails.
            try {
                File(CallScapeApp.context.filesDir, "greeting.ogg")
                    .also { file -> body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } } }.absolutePath
            } catch (e: IOException) {
                // A failed write reaches subscribers as NetworkError instead of the IOException.
                throw RestApiUnexpectedResponse.NetworkError()
            }
        }
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    /**
     * Every cache fallback ends here, and each success replaces the draft with a copy of the
     * reply, dropping unsaved edits.
     */
    private fun requestVoicemailSettings(): Single<VoicemailSettings> {
        return api.getUserSettingsInfo()
            .map { mapper.map(it) }
            .doOnSuccess {
                fetchedSettings = it
                draftSettings = it.copy()
            }
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }
}
