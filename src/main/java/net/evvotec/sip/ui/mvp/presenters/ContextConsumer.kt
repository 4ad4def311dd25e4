package net.evvotec.sip.ui.mvp.presenters

import android.content.Context
import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.ui.ContactCardActivity

// caseId 0: the fetched contact of a one-to-one chat opens its card
class ContextConsumer(val context: Context, val caseId: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        context.startActivity(ContactCardActivity.createIntent(context, (value as Contact).uri))
    }
}
