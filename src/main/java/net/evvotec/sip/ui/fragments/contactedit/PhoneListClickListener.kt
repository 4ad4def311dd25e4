/*
 * On click, collects the first element of each phone pair, in order, and passes that list with the
 * row index to the presenter's handleDataItemClick as a PHONE item.
 */
package net.evvotec.sip.ui.fragments.contactedit

import android.view.View
import kotlin.Pair
import net.evvotec.sip.ui.mvp.model.contact.edit.EditedPersonalContact

class PhoneListClickListener(
    private val phones: List<Pair<String, *>>,
    private val fragment: PersonalContactEditFragment,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val listPhones = ArrayList<String>(phones.size)
        phones.forEach { it ->
            listPhones.add(it.first)
        }
        fragment.presenter.handleDataItemClick(EditedPersonalContact.DataType.PHONE, index, listPhones)
    }
}
