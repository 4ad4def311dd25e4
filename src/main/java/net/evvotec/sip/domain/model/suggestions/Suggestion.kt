package net.evvotec.sip.domain.model.suggestions

/** A tip offered to the user on the main screen, until completed or dismissed. */
data class Suggestion(val type: Type) {

    /** The kinds of tips; [key] is what their completion is stored under. */
    enum class Type(val key: String?) {
        TOUR_CONTACTS_SYNC("CONTACTS_SYNC")
    }
}
