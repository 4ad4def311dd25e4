package net.evvotec.sip.ui.mvp.model.contactcard

/** The actions offered on a call record of the contact card. */
enum class CallLogRecordClickableItem {
    BLOCK_NUMBER,
    REPORT_SPAM
}
