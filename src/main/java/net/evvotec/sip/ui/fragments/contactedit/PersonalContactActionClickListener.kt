package net.evvotec.sip.ui.fragments.contactedit

import android.view.View
import net.evvotec.sip.ui.mvp.model.contact.edit.EditedPersonalContact

/**
 * A selector of 0 handles the email entry at index. Any other value opens the phone type chooser
 * for that index.
 */
class PersonalContactActionClickListener(
    private val fragment: PersonalContactEditFragment,
    private val index: Int,
    private val selector: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (selector) {
            // No phone list applies to email, so null is passed.
            0 -> fragment.presenter.handleDataItemClick(
                EditedPersonalContact.DataType.EMAIL,
                index,
                null
            )
            else -> fragment.presenter.viewState.showPhoneTypeChooserDialog(index)
        }
    }
}
