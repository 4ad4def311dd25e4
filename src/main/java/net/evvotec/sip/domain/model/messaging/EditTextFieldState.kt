package net.evvotec.sip.domain.model.messaging

/**
 * The state of an edited text field against its original text: changed, empty, over the limit.
 */
class EditTextFieldState {
    var isChanged: Boolean = false
    var isEmpty: Boolean = false
    var isMaxReached: Boolean = false
}
