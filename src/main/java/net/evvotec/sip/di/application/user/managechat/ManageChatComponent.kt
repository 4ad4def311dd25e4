/*
 * Fills the create-chat and channel-members screens and their presenters through their inject
 * overloads, from a builder that takes the hosting activity, a skip flag and a jid that may be
 * null. The component has no scope and no modules, so a type it builds itself is created anew for
 * each request, while types scoped in the parent stay shared.
 */
package net.evvotec.sip.di.application.user.managechat

import androidx.fragment.app.FragmentActivity
import dagger.BindsInstance
import dagger.Subcomponent
import javax.inject.Named
import net.evvotec.sip.ui.CreateChatActivity
import net.evvotec.sip.ui.mvp.presenters.NewMessagePresenter
import net.evvotec.sip.ui.mvp.presenters.NewSmsChannelParticipantsPresenter
import net.evvotec.sip.ui.mvp.presenters.SearchCompanySmsContactsPresenter
import net.evvotec.sip.ui.mvp.presenters.SearchSmsRecipientsPresenter
import net.evvotec.sip.ui.fragments.channels.ChannelPropertiesFragment
import net.evvotec.sip.ui.fragments.channels.EditChannelInfoFragment
import net.evvotec.sip.ui.fragments.channels.NewChannelNameFragment
import net.evvotec.sip.ui.fragments.channels.NewMessageFragment
import net.evvotec.sip.ui.fragments.channels.NewChannelParticipantsFragment
import net.evvotec.sip.ui.fragments.channels.EditChannelParticipantsFragment

/**
 * Component of the create-chat and channel-members screens, a child of UserComponent. The builder
 * takes the screen and its start options.
 */
@Subcomponent
interface ManageChatComponent {
    fun inject(createChatActivity: CreateChatActivity)
    fun inject(newMessagePresenter: NewMessagePresenter)
    fun inject(newSmsChannelParticipantsPresenter: NewSmsChannelParticipantsPresenter)
    fun inject(searchCompanySmsContactsPresenter: SearchCompanySmsContactsPresenter)
    fun inject(searchSmsRecipientsPresenter: SearchSmsRecipientsPresenter)
    fun inject(channelPropertiesFragment: ChannelPropertiesFragment)
    fun inject(newMessageFragment: NewMessageFragment)
    fun inject(newChannelParticipantsFragment: NewChannelParticipantsFragment)
    fun inject(editChannelParticipantsFragment: EditChannelParticipantsFragment)
    fun inject(editChannelInfoFragment: EditChannelInfoFragment)
    fun inject(newChannelNameFragment: NewChannelNameFragment)
    fun inject(newSmsChannelNameFragment: net.evvotec.sip.ui.fragments.NewSmsChannelNameFragment)

    /**
     * build() throws IllegalStateException if fragment or isSkipChatCreation was never called.
     */
    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        fun fragment(activity: FragmentActivity): Builder

        // The @Named string must match the injection site's exactly; any other name is reported as
        // a missing binding at compile time.
        @BindsInstance
        fun isSkipChatCreation(@Named("skipChatCreation") skipChatCreation: Boolean): Builder

        // The binding is nullable: every injection site that asks for it must accept a null
        // String.
        @BindsInstance
        fun forkJid(@Named("forkJid") forkJid: String?): Builder

        fun build(): ManageChatComponent
    }
}
