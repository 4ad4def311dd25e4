/*
 * Fetches hunt groups from the voice API, maps them to domain models and records two flags in
 * storage. One flag says whether the user belongs to any group, the other whether any group is
 * enabled. isHuntGroupsEnabled reads the first flag. getHuntGroupCount reads the second.
 * observeHuntGroups exposes the storage's change stream for those updates.
 */
package net.evvotec.sip.data.repository.settings

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2Api
import net.evvotec.sip.data.datasource.storages.IHuntGroupsStorage
import net.evvotec.sip.data.model.settings.huntgroups.HuntGroupsDataMapper
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import net.evvotec.sip.domain.model.settings.huntgroups.HuntGroup
import net.evvotec.sip.domain.repository.settings.IHuntGroupsRepository
import net.evvotec.sip.utils.extensions.toCompletable
import net.evvotec.sip.utils.extensions.toSingleDeferred

class HuntGroupsRepository(
    private val voiceV2Api: VoiceV2Api,
    private val huntGroupsStorage: IHuntGroupsStorage,
    private val huntGroupsDataMapper: HuntGroupsDataMapper
) : IHuntGroupsRepository {

    override fun observeHuntGroups(): Observable<Boolean> {
        return huntGroupsStorage.isUserAgentChanges()
    }

    override fun fetchHuntGroups(): Single<List<HuntGroup>> {
        return voiceV2Api.getHuntGroups()
            .toSingleDeferred()
            .map { with(huntGroupsDataMapper) { it.toDomainModel() } }
            .doOnSuccess {
                // An empty list means the user is an agent in no group. For example, groups [A
                // disabled, B enabled] set the user-agent flag true and the hunt-groups flag true,
                // while an empty list sets both false.
                val isUserAgent = it.isEmpty()
                huntGroupsStorage.setUserAgentEnabled(!isUserAgent)
                huntGroupsStorage.setHuntGroupsEnabled(it.any { hg -> hg.enabled })
            }.doOnError {
                // Network errors leave the stored flags unchanged; any other error clears the
                // user-agent flag.
                if (it !is RestApiUnexpectedResponse.NetworkError) {
                    huntGroupsStorage.setUserAgentEnabled(false)
                }
            }
    }

    override fun enableHuntGroup(huntGroupId: String): Completable {
        return voiceV2Api.logoutHuntGroupAgent(huntGroupId).toCompletable()
    }

    override fun disableHuntGroup(huntGroupId: String): Completable {
        return voiceV2Api.loginHuntGroupAgent(huntGroupId).toCompletable()
    }

    override val isHuntGroupsEnabled: Boolean
        get() = huntGroupsStorage.isUserAgentEnabled()

    /**
     * Single.just reads storage when this method is called, not when the Single is subscribed.
     */
    override fun getHuntGroupCount(): Single<Boolean> = Single.just(huntGroupsStorage.isHuntGroupsEnabled())
}
