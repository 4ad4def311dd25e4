package net.evvotec.sip.ui.mvp.model.phone

/** A phone number offered in a chooser: the [number] and the kind of phone it is ([label]). */
data class ChoosablePhoneNumber(
    val number: String,
    val label: String
)
