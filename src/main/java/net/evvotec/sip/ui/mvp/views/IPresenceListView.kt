package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView

/** A list whose rows show presence; the rows are updated through their holders, not the view. */
interface IPresenceListView : MvpView
