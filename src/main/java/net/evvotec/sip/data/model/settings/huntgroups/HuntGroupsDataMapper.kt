/*
 * Maps received hunt groups to domain ones: a null list gives none, and a group with no name takes
 * its id as the name.
 */
package net.evvotec.sip.data.model.settings.huntgroups

import net.evvotec.sip.domain.model.settings.huntgroups.HuntGroup

class HuntGroupsDataMapper {

    fun HuntGroupEntities.toDomainModel(): List<HuntGroup> =
        huntGroups.orEmpty().map { HuntGroup(it.id, it.name ?: it.id, it.isLoggedIn, it.isAdvanced) }
}
