package net.evvotec.sip.domain.model.settings.huntgroups

/** One fetch of the user's hunt groups, as HuntGroupsInteractor.getHuntGroups hands it out. */
data class HuntGroups(
    val huntGroups: List<HuntGroup>
)
