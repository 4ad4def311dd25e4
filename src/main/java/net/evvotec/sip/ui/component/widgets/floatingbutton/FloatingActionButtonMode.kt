package net.evvotec.sip.ui.component.widgets.floatingbutton

/**
 * What the main screen's floating button does. FloatingActionButtonExt relies on the order:
 * ordinal 1 shows the chat icon.
 */
enum class FloatingActionButtonMode {
    DIAL_PAD,
    CHAT_CREATION,
    NONE
}
