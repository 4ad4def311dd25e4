/*
 * Lets the main screen's activity, fragments, dialogs and presenters receive their dependencies:
 * each one passes itself to its matching inject overload, which fills its injected members from
 * this component's graph and, through it, from UserComponent's. MainModule declares no bindings,
 * so beyond its parent this component adds only classes carrying @MainScope. Each of those is
 * built once per MainComponent and shared by every object injected through it, and injected
 * members stay unset until inject has run.
 */
package net.evvotec.sip.di.application.user.main

import dagger.Subcomponent
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.mvp.presenters.E911PortalPresenter
import net.evvotec.sip.ui.dialogs.AppRatingDialog
import net.evvotec.sip.ui.dialogs.RatingDialog
import net.evvotec.sip.ui.fragments.channels.search.FoundTopChannelsFragment
import net.evvotec.sip.ui.fragments.main.ChatsHistoryFragment
import net.evvotec.sip.ui.fragments.main.MainFragment
import net.evvotec.sip.ui.fragments.main.MeetingsFragment
import net.evvotec.sip.ui.mvp.presenters.ChatsChooserPresenter
import net.evvotec.sip.ui.mvp.presenters.MobileContactsSyncPresenter
import net.evvotec.sip.ui.mvp.presenters.SearchCompanySmsChatsPresenter
import net.evvotec.sip.ui.mvp.presenters.SuggestionsPresenter
import net.evvotec.sip.ui.mvp.presenters.channels.search.FoundChannelsPresenter
import net.evvotec.sip.ui.mvp.presenters.channels.search.FoundContactsChannelsPresenter
import net.evvotec.sip.ui.mvp.presenters.channels.search.FoundTopChannelsPresenter
import net.evvotec.sip.ui.mvp.presenters.main.CallHistoryPresenter
import net.evvotec.sip.ui.mvp.presenters.main.ChatsHistoryActionModePresenter
import net.evvotec.sip.ui.mvp.presenters.main.ChatsHistoryPresenter
import net.evvotec.sip.ui.mvp.presenters.main.DummyMeetingsPresenter
import net.evvotec.sip.ui.mvp.presenters.main.MainActivityPresenter
import net.evvotec.sip.ui.mvp.presenters.main.MainFragmentPresenter
import net.evvotec.sip.ui.mvp.presenters.main.ReleaseNotesPresenter
import net.evvotec.sip.ui.mvp.presenters.main.VoicemailsPresenter
import net.evvotec.sip.ui.mvp.presenters.main.MeetingsPresenter

/**
 * Component of the main screen, a child of UserComponent.
 */
@MainScope
@Subcomponent(modules = [MainModule::class])
interface MainComponent {
    /**
     * Dagger picks the overload by the argument's declared type, so a call site must pass the
     * concrete class; an object typed as a supertype gets only that supertype's members injected.
     */
    fun inject(mainActivity: MainActivity)
    fun inject(companySmsRecentFragment: net.evvotec.sip.ui.fragments.CompanySmsRecentFragment)
    fun inject(companySmsRecentPresenter: net.evvotec.sip.ui.mvp.presenters.CompanySmsRecentPresenter)
    fun inject(mainActivityPresenter: MainActivityPresenter)
    /**
     * ProfileComponent injects this same presenter class too, so whichever component makes the
     * call supplies its dependencies, and both graphs must be able to provide all of them.
     */
    fun inject(e911PortalPresenter: E911PortalPresenter)
    fun inject(mainFragmentPresenter: MainFragmentPresenter)
    fun inject(releaseNotesPresenter: ReleaseNotesPresenter)
    fun inject(voicemailsPresenter: VoicemailsPresenter)
    fun inject(callHistoryPresenter: CallHistoryPresenter)
    fun inject(meetingsPresenter: MeetingsPresenter)
    fun inject(dummyMeetingsPresenter: DummyMeetingsPresenter)
    fun inject(chatsHistoryActionModePresenter: ChatsHistoryActionModePresenter)
    fun inject(chatsHistoryPresenter: ChatsHistoryPresenter)
    fun inject(foundContactsChannelsPresenter: FoundContactsChannelsPresenter)
    fun inject(foundChannelsPresenter: FoundChannelsPresenter)
    fun inject(foundTopChannelsPresenter: FoundTopChannelsPresenter)
    fun inject(searchCompanySmsChatsPresenter: SearchCompanySmsChatsPresenter)
    fun inject(chatsChooserPresenter: ChatsChooserPresenter)
    fun inject(mobileContactsSyncPresenter: MobileContactsSyncPresenter)
    fun inject(foundTopChannelsFragment: FoundTopChannelsFragment)
    fun inject(meetingsFragment: MeetingsFragment)
    fun inject(chatsHistoryFragment: ChatsHistoryFragment)
    fun inject(messagingFragment: net.evvotec.sip.ui.fragments.MessagingFragment)
    fun inject(mainFragment: MainFragment)
    fun inject(appRatingDialog: AppRatingDialog)
    fun inject(ratingDialog: RatingDialog)
    fun inject(suggestionsPresenter: SuggestionsPresenter)
}
