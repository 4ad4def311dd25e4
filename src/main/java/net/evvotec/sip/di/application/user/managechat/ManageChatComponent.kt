package net.evvotec.sip.di.application.user.managechat

import androidx.fragment.app.FragmentActivity
import dagger.BindsInstance
import dagger.Subcomponent
import javax.inject.Named

/**
 * Component of the create-chat and channel-members screens, a child of UserComponent. The builder
 * takes the screen and its start options.
 */
@Subcomponent
interface ManageChatComponent {

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        fun fragment(activity: FragmentActivity): Builder

        @BindsInstance
        fun isSkipChatCreation(@Named("skipChatCreation") skipChatCreation: Boolean): Builder

        @BindsInstance
        fun forkJid(@Named("forkJid") forkJid: String?): Builder

        fun build(): ManageChatComponent
    }
}
