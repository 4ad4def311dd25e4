/*
 * Carries the theme names and the selected index, compared by value: equals and hashCode both use
 * just these two fields, so equal configs always hash alike.
 */
package net.evvotec.sip.ui.mvp.views

class ThemeSwitcherConfig (
    val currentThemeIndex: Int,
    themeNames: ArrayList<String>
) {
    /**
     * The list is stored as passed, only typed as read-only, so later changes to the caller's
     * ArrayList show through here.
     */
    val themeNames: List<String> = themeNames

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ThemeSwitcherConfig) {
            return false
        }
        if (themeNames != other.themeNames) {
            return false
        }
        return currentThemeIndex == other.currentThemeIndex
    }

    override fun hashCode(): Int {
        return themeNames.hashCode() * 31 + currentThemeIndex.hashCode()
    }

    override fun toString(): String {
        return "ThemeSwitcherConfig(themeNames=$themeNames, currentThemeIndex=$currentThemeIndex)"
    }
}
