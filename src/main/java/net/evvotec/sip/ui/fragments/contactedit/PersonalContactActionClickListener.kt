/*
 * Handles clicks on a personal contact edit row. A selector of 0 removes the email at index
 * through the presenter, and any other value opens the phone type chooser for index.
 */
package net.evvotec.sip.ui.fragments.contactedit

import android.view.View
import net.evvotec.sip.ui.mvp.model.contact.edit.EditedPersonalContact

class PersonalContactActionClickListener(
    private val fragment: PersonalContactEditFragment,
    private val index: Int,
    private val selector: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (selector) {
            // The email row's clear button removes that email.
            0 -> fragment.presenter.removeField(
                EditedPersonalContact.DataType.EMAIL,
                index
            )
            else -> fragment.presenter.viewState.showPhoneTypeChooserDialog(index)
        }
    }
}
