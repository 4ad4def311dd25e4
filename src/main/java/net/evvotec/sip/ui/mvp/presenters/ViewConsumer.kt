package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.ui.mvp.model.chat.Attachment
import net.evvotec.sip.ui.mvp.views.IChatTitleView
import net.evvotec.sip.ui.mvp.views.IChatView
import rx.functions.Action1

// caseId selects what the value is and which view takes it
class ViewConsumer(val view: Any, val caseId: Int) : Action1<Any?>, Consumer<Any> {
    /** Case 0 hands an attachment update to the chat screen; any other case the presence text to the chat title. */
    private fun handle(value: Any?) {
        when (caseId) {
            0 -> (view as IChatView).updateChatAttachment(value as Attachment)
            else -> (view as IChatTitleView).updateChatSubtitle(value as CharSequence?)
        }
    }

    override fun call(t: Any?) = handle(t)

    override fun accept(t: Any) = handle(t)
}
