package net.evvotec.sip.ui.component.adapters.contacts

import android.content.Context
import android.widget.ArrayAdapter
import net.evvotec.sip.ui.mvp.model.contact.edit.EditedPersonalContact

/** The phone kinds to choose from, labelled, in the order of [EditedPersonalContact.DataFieldType]. */
class PhoneTypesChooserAdapter(context: Context) : ArrayAdapter<String>(
    context,
    android.R.layout.simple_list_item_1,
    EditedPersonalContact.DataFieldType.entries.map { it.getLabel(context) }
)
