package net.evvotec.sip.data.repository.settings.theme

import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs
import net.evvotec.sip.domain.model.settings.theme.Theme
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory

/**
 * The theme choice by theme key. It is kept in the same stored theme mode ThemeInteractor uses: the
 * theme's place in [themes].
 */
class ThemeRepository(sharedPrefs: ISharedPrefs) {

    val logger: Logger = LoggerFactory.create(this, AppSoftwareLevel.Repository, AppFeature.Theme)

    val themes: List<Theme> = ThemeInteractor.THEMES

    val preferences = ThemeStore(sharedPrefs, themes)

    val storage: ThemeStore
        get() = preferences

    class ThemeStore(private val sharedPrefs: ISharedPrefs, private val themes: List<Theme>) {
        /** An unknown key is stored as no theme. */
        fun setThemeId(themeId: String) = sharedPrefs.setThemeMode(themes.indexOfFirst { it.key == themeId })

        /** Empty when the stored mode names no theme. */
        fun getThemeKey(): String = themes.getOrNull(sharedPrefs.getThemeMode())?.key.orEmpty()
    }
}
