/*
 * Builds the chats history fragment for a Cicerone fragment screen; the instance comes from
 * ChatsHistoryFragment.newInstance() rather than from the factory argument.
 */
package net.evvotec.sip.ui.navigation.messaging

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import com.github.terrakok.cicerone.androidx.Creator

import net.evvotec.sip.ui.fragments.main.ChatsHistoryFragment

internal class ChatHistoryScreenCreator : Creator<FragmentFactory, Fragment> {
    override fun create(factory: FragmentFactory): Fragment {
        return ChatsHistoryFragment.newInstance()
    }
}
