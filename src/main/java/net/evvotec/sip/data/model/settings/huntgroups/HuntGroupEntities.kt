/*
 * Hunt groups as received: the list and each name may be null, and isAdvanced defaults to false.
 */
package net.evvotec.sip.data.model.settings.huntgroups

class HuntGroupEntities(
    val huntGroups: List<HuntGroupEntity>?
) {
    class HuntGroupEntity(
        val id: String,
        val name: String?,
        val isLoggedIn: Boolean,
        val isAdvanced: Boolean = false
    )
}
