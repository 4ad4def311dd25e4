package net.evvotec.sip.domain.repository.settings.theme

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.Optional
import net.evvotec.sip.domain.model.settings.theme.Theme

/** The app's theme: the ones offered, the chosen one, and choosing. */
interface IThemeInteractor {

    /** The themes offered, in the order the picker lists them. */
    val themes: Single<List<Theme>>

    /** The chosen theme; empty when the stored choice names none of [themes]. */
    fun getCurrentTheme(): Single<Optional<Theme>>

    /** The chosen theme now and on each change. */
    fun observeCurrentTheme(): Observable<Optional<Theme>>

    /** Chooses the theme at [themeIndex] of [themes], stores it and applies it to the app. */
    fun setTheme(themeIndex: Int): Completable
}
