/*
 * The theme is read from its stored index through themeOf, which gives an empty Optional for an
 * index outside THEMES. setTheme updates the store and the in-memory subject before AppCompat's
 * night mode is switched. Observers therefore see the new theme while that switch is still queued
 * on the main thread.
 */
package net.evvotec.sip.data.repository.settings.theme

import androidx.appcompat.app.AppCompatDelegate
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Optional
import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs
import net.evvotec.sip.domain.model.settings.theme.Theme
import net.evvotec.sip.domain.repository.settings.theme.IThemeInteractor

/**
 * Keeps the chosen theme as the stored theme mode (the index in [THEMES]) and applies it through
 * AppCompat's default night mode.
 */
class ThemeInteractor(private val sharedPrefs: ISharedPrefs) : IThemeInteractor {

    /**
     * Seeded once at construction, it follows only changes made through setTheme, while
     * getCurrentTheme rereads the store.
     */
    private val currentTheme: BehaviorSubject<Optional<Theme>> =
        BehaviorSubject.createDefault(themeOf(sharedPrefs.getThemeMode()))

    override val themes: Single<List<Theme>>
        get() = Single.just(THEMES)

    override fun getCurrentTheme(): Single<Optional<Theme>> =
        Single.fromCallable { themeOf(sharedPrefs.getThemeMode()) }

    override fun observeCurrentTheme(): Observable<Optional<Theme>> = currentTheme.distinctUntilChanged()

    /** Stores the choice where it is subscribed; the night mode is applied on the main thread. */
    override fun setTheme(themeIndex: Int): Completable = Completable.defer {
        // An out-of-range index fails the Completable on subscription, before anything is stored.
        val theme = THEMES.getOrNull(themeIndex)
            ?: throw IllegalArgumentException("No theme at $themeIndex")
        sharedPrefs.setThemeMode(themeIndex)
        currentTheme.onNext(Optional.of(theme))
        Completable.fromAction { AppCompatDelegate.setDefaultNightMode(nightModeOf(theme)) }
            .subscribeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        /**
         * The stored mode is a position in this list, for example 2 for Dark, so reordering it
         * changes what stored values mean.
         */
        val THEMES: List<Theme> = listOf(Theme.System, Theme.Light, Theme.Dark)

        fun themeOf(mode: Int): Optional<Theme> = Optional.ofNullable(THEMES.getOrNull(mode))

        fun nightModeOf(theme: Theme): Int = when (theme) {
            Theme.System -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            Theme.Light -> AppCompatDelegate.MODE_NIGHT_NO
            Theme.Dark -> AppCompatDelegate.MODE_NIGHT_YES
        }
    }
}
