package net.evvotec.sip.ui.mvp.views.channels.search

import com.arellomobile.mvp.MvpView

/** The channel search screen; its sections show the results, so it takes no commands itself. */
interface ISearchOverChannelsView : MvpView
