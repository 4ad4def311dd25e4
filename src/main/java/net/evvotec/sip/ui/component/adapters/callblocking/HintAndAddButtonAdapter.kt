package net.evvotec.sip.ui.component.adapters.callblocking

/**
 * The call-blocking list's add row: a click on it (ViewClickDispatcher variant 0) runs [onAddClick].
 */
class HintAndAddButtonAdapter(val onAddClick: () -> Unit)
