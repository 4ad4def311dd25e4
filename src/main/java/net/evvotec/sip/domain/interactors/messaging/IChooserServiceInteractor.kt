package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.ChatWithContact

/** The chats offered as share targets (direct share shortcuts, chooser targets). */
interface IChooserServiceInteractor {

    /** The latest one-to-one chats, newest first, each with the contact it is with. */
    fun getLatestChats(): Single<List<ChatWithContact>>
}
