/*
 * Declares the one operation the meetings view offers: browsing a given FriendAppUri.
 */
package net.evvotec.sip.ui.mvp.views.main

import com.arellomobile.mvp.MvpView
import net.evvotec.sip.domain.model.main.FriendAppUri

interface IDummyMeetingsView : MvpView {

    fun browseUri(uri: FriendAppUri)

}
