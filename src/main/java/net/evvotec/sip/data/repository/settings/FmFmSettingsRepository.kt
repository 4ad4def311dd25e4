/*
 * Keeps two FmFm settings copies for the user scope: a remote snapshot from the last API fetch or
 * save, and a local working copy that the edit methods change in place. The first read or a forced
 * refresh fetches the settings and the forward timeout from the API, then copies them into both
 * fields. Edits touch only the local copy until saveFmFmSettings sends it and replaces both copies
 * with the server reply. resetFmFmSettings drops unsaved edits by copying the snapshot again,
 * while the forward timeout is written straight away through its own endpoint.
 */
package net.evvotec.sip.data.repository.settings

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.rest.apis.apiV2.FmFmSettingsApi
import net.evvotec.sip.data.model.fmfm.ForwardTimeoutEntity
import net.evvotec.sip.data.model.fmfm.FmFmSettingsEntity
import net.evvotec.sip.data.model.fmfm.MemberEntity
import net.evvotec.sip.data.model.fmfm.mapper.FmFmSettingsMapper
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.settings.FmFmRingSettings
import net.evvotec.sip.domain.model.settings.FmFmRingSettings.RingOrder
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.domain.repository.settings.IFmFmSettingsRepository
import net.evvotec.sip.utils.rx.Rx3Schedulers

@UserScope
class FmFmSettingsRepository(
    private val api: FmFmSettingsApi,
    private val mapper: FmFmSettingsMapper
) : IFmFmSettingsRepository {

    /**
     * Stays null until a request or save succeeds; it is the baseline for reset and the guard in
     * applyForwardTimeout.
     */
    internal var remoteSettings: FmFmSettings? = null
    /**
     * Reading it before the first load throws inside Single.fromCallable, so callers receive an
     * error signal instead of a crash.
     */
    internal lateinit var localFmFmSettings: FmFmSettings

    /**
     * The ring settings object and the rules list are copied so that in-place edits to the local
     * copy leave the snapshot unchanged; does nothing if nothing was loaded yet.
     */
    override fun resetFmFmSettings(): Completable = Completable.fromAction {
        remoteSettings?.let {
            localFmFmSettings = FmFmSettings(
                ringSettings = it.ringSettings.copy(),
                rules = it.rules.toMutableList(),
                forwardTimeout = it.forwardTimeout
            )
        }
    }

    /**
     * A null local timeout fails checkNotNull, and that error, like an unloaded local copy, falls
     * back to the API.
     */
    override fun getForwardTimeout(): Single<Long> =
        deferLocalSettings()
            .map { fmFmSettings -> checkNotNull(fmFmSettings.forwardTimeout) { "FmFm forward timeout is not obtained" } }
            .onErrorResumeNext {
                // applyForwardTimeout stores the fetched value only if remoteSettings is already
                // set, so during a first load the caller attaches it instead.
                api.getForwardTimeout()
                    .map { it.forwardTimeout }
                    .doOnSuccess(::applyForwardTimeout)
                    .subscribeOn(Rx3Schedulers.ioScheduler())
            }

    /**
     * The timeout is sent to the server at once, and the cached copies change only after the
     * server call completes.
     */
    override fun updateRingTimeout(timeout: Long): Completable =
        api.updateForwardTimeout(ForwardTimeoutEntity(timeout))
            .doOnComplete { applyForwardTimeout(timeout) }
            .subscribeOn(Rx3Schedulers.ioScheduler())

    /**
     * Changes the local ring settings object, which is sent only on save.
     */
    override fun updateRingDuration(duration: Long): Completable =
        deferLocalSettings()
            .flatMapCompletable { fmFmSettings ->
                Completable.fromAction { fmFmSettings.ringSettings.ringDuration = duration }
            }

    /**
     * A forced refresh overwrites any unsaved local edits; otherwise the same local instance is
     * returned, so callers see later edits.
     */
    override fun getFmFmSettings(forceRefresh: Boolean): Single<FmFmSettings> {
        return when (forceRefresh) {
            true -> requestFmFmSettings()
            false -> deferLocalSettings()
                .onErrorResumeNext { requestFmFmSettings() }
        }
    }

    override fun updateRingOrder(ringOrder: RingOrder): Completable =
        deferLocalSettings()
            .flatMapCompletable { fmFmSettings ->
                Completable.fromAction { fmFmSettings.ringSettings.ringOrder = ringOrder }
            }

    /**
     * Removes the first equal element; if none matches, it completes without a change.
     */
    override fun deleteRule(rule: FmFmSettings.Rule): Completable = deferLocalSettings()
        .flatMapCompletable { fmFmSettings ->
            Completable.fromAction { fmFmSettings.rules.remove(rule) }
        }

    override fun addRule(rule: FmFmSettings.Rule): Completable = deferLocalSettings()
        .flatMapCompletable { fmFmSettings ->
            Completable.fromAction { fmFmSettings.rules.add(rule) }
        }

    /**
     * A position outside 0 until size surfaces as an error of the Completable.
     */
    override fun updateRule(position: Int, rule: FmFmSettings.Rule): Completable =
        deferLocalSettings()
            .flatMapCompletable { fmFmSettings ->
                Completable.fromAction { fmFmSettings.rules[position] = rule }
            }

    override fun moveRules(oldPosition: Int, newPosition: Int): Completable =
        deferLocalSettings()
            .flatMapCompletable { fmFmSettings ->
                Completable.fromAction {
                    // newPosition indexes the list after removal: with [A, B, C], moving 0 to 2
                    // gives [B, C] and then [B, C, A].
                    val rule = fmFmSettings.rules.removeAt(oldPosition)
                    fmFmSettings.rules.add(newPosition, rule)
                }
            }

    /**
     * Stores the caller's object itself, so later changes the caller makes to it affect the local
     * copy.
     */
    override fun updateRingSettings(ringSettings: FmFmRingSettings): Completable =
        deferLocalSettings()
            .flatMapCompletable { fmFmSettings ->
                Completable.fromAction { fmFmSettings.ringSettings = ringSettings }
            }

    override fun saveFmFmSettings(): Completable =
        deferLocalSettings()
            .flatMapCompletable { fmFmSettings ->
                val fmFmSettingsEntity = fmFmSettings.run {
                    // The mode and member type strings are the values sent to the server.
                    FmFmSettingsEntity(
                        mode = when (ringSettings.ringOrder) {
                            RingOrder.Simultaneous -> "Simultaneous"
                            RingOrder.Sequential -> "Sequential"
                        },
                        ringTimeout = ringSettings.ringDuration,
                        members = rules.map {
                            // Positional arguments, so their order must match the MemberEntity
                            // constructor.
                            MemberEntity(
                                it.number,
                                it.ringTimeout,
                                when (it.memberType) {
                                    FmFmSettings.Rule.MemberType.Extension -> "extension"
                                    FmFmSettings.Rule.MemberType.PhoneNumber -> "phoneNumber"
                                },
                                it.isEnabled
                            )
                        }.toTypedArray()
                    )
                }

                // getForwardTimeout here usually returns the still-loaded local timeout rather
                // than calling the network.
                fun updateFmFmSettings(entity: FmFmSettingsEntity) = api.updateFmFmSettings(entity)
                    .map { mapper.map(it) }
                    .flatMap { remoteFmFmSettings ->
                        getForwardTimeout()
                            .map { timeout ->
                                remoteFmFmSettings.forwardTimeout = timeout
                                remoteFmFmSettings
                            }
                    }
                    .doOnSuccess { getFmFmSettingsValue ->
                        remoteSettings = getFmFmSettingsValue

                        // After saving, both copies match the server reply, so a reset no longer
                        // restores the pre-save state.
                        localFmFmSettings = FmFmSettings(
                            ringSettings = getFmFmSettingsValue.ringSettings.copy(),
                            rules = getFmFmSettingsValue.rules.toMutableList(),
                        forwardTimeout = getFmFmSettingsValue.forwardTimeout
                        )
                    }
                    .subscribeOn(Rx3Schedulers.ioScheduler())

                // ignoreElement drops the settings value, which is used only through doOnSuccess.
                updateFmFmSettings(fmFmSettingsEntity).ignoreElement()
            }

    // Fails while the local settings are not loaded yet.
    private fun deferLocalSettings() = Single.fromCallable { localFmFmSettings }

    /**
     * On a forced refresh with local settings loaded, the timeout comes from the local copy, not
     * from a new request.
     */
    private fun requestFmFmSettings() =
        api
            .getFmFmSettings()
            .map { mapper.map(it) }
            .flatMap { remoteFmFmSettings ->
                getForwardTimeout().map { timeout ->
                    remoteFmFmSettings.forwardTimeout = timeout
                    remoteFmFmSettings
                }
            }
            .doOnSuccess { remoteSettings = it
                localFmFmSettings = FmFmSettings(
                    ringSettings = it.ringSettings.copy(),
                    rules = it.rules.toMutableList(),
                forwardTimeout = it.forwardTimeout
                )
            }
            .subscribeOn(Rx3Schedulers.ioScheduler())

    /**
     * Both fields are assigned together, so a non-null remote copy means localFmFmSettings is
     * initialized.
     */
    internal fun applyForwardTimeout(timeout: Long) {
        remoteSettings?.let {
            it.forwardTimeout = timeout
            localFmFmSettings.forwardTimeout = timeout
        }
    }
}
