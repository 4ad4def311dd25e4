/*
 * Callable that produces a presenter result by kind. Kind 0 assembles the grouped contact map for
 * the contacts list; any other kind scales an optional Bitmap to 96 by 96 pixels with filtering,
 * keeping null as null.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.graphics.Bitmap
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.list.ListContactsFilter
import net.evvotec.sip.ui.mvp.model.list.ListContactsGroup
import java.util.concurrent.Callable

class PresenterResultCallable(
    @JvmField val source: Any,
    @JvmField val kind: Int
) : Callable<Any?> {
    override fun call(): Any? {
        return when (kind) {
            0 -> {
                val self = source as ContactsFragmentPresenter
                // With no contacts yet, an empty map is returned and loadData is never called.
                // Otherwise the map is read before loadData runs.
                var contacts = self._contacts ?: return LinkedHashMap<Any, Any>()

                self.loadData()

                // Only CONFERENCE_BRIDGES_ONLY builds a new map. Other filters keep the same map
                // object, so later edits land in _contacts itself.
                when (self._contactsFilter) {
                    ListContactsFilter.CONFERENCE_BRIDGES_ONLY -> {
                        val filteredMap = emptyMap<ListContactsGroup, List<UiContact>>().toMutableMap()

                        // Example: {OTHER:[a], CONFERENCE_BRIDGES:[bridge b, person c], group
                        // G:[d]} becomes {CONFERENCE_BRIDGES:[b], G:[d]}.
                        contacts.entries.forEach { (key, value) ->
                            when (key) {
                                ListContactsGroup.OTHER -> {
                                }
                                ListContactsGroup.CONFERENCE_BRIDGES -> {
                                    filteredMap[key] = value.filter { it.type == UiContact.Type.CONFERENCE_BRIDGE }
                                }

                                else -> {
                                    filteredMap[key] = value
                                }
                            }
                        }

                        contacts = filteredMap
                    }
                    else -> {
                    }
                }

                self.conversations?.let { conversations ->
                    contacts[ListContactsGroup.CONVERSATIONS] = conversations
                }

                // Runs after conversations are added, so they are also marked unable to chat when
                // chat is disabled. When chat is enabled, canChat is left untouched.
                contacts.values.forEach { contactList ->
                    contactList.forEach { contact ->
                        if (!self.chatFeaturesHelper.isChatEnabled()) {
                            contact.canChat = false
                        }
                    }
                }

                contacts
            }
            else -> {
                val source = source as Bitmap?
                source?.let { Bitmap.createScaledBitmap(it, 96, 96, true) }
            }
        }
    }
}
