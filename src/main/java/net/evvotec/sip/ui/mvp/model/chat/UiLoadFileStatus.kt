package net.evvotec.sip.ui.mvp.model.chat

/**
 * Load state of an attachment as the chat screen shows it. The constants keep the order IDLE,
 * LOADING, LOADED, LOAD_ERROR: ChatPresenter maps them to the domain state by ordinal.
 */
data class UiLoadFileStatus(var state: State = State.IDLE, var progress: Int = -1) {
    enum class State { IDLE, LOADING, LOADED, LOAD_ERROR }
}
