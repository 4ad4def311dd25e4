/*
 * Wraps a whole-table content provider delete as an RxJava Action, run through the
 * DataManagerMessages content resolver. The delete happens only when the action is run, for
 * example by a Completable built from it.
 */
package net.evvotec.sip.data.datasource.db;

import io.reactivex.rxjava3.functions.Action;

import net.evvotec.sipdata.db.SoftphoneContract;

// Clears either the local attachments storage or the outgoing attachments, chosen by caseId.
public final class ClearAttachmentsAction implements Action {
    public final int caseId;
    public final DataManagerMessages dataManagerMessages;

    public ClearAttachmentsAction(DataManagerMessages dataManagerMessages, int i) {
        this.caseId = i;
        this.dataManagerMessages = dataManagerMessages;
    }

    @Override // io.reactivex.rxjava3.functions.Action
    public final void run() {
        DataManagerMessages dataManagerMessages = this.dataManagerMessages;
        switch (this.caseId) {
            case 0:
                // Null selection and null selection args match every row, so the whole table is
                // emptied; the row count that delete returns is discarded.
                dataManagerMessages.contentResolver.delete(SoftphoneContract.AttachmentsLocalStorage.CONTENT_URI, null, null);
                return;
            default:
                dataManagerMessages.contentResolver.delete(SoftphoneContract.OutgoingAttachments.CONTENT_URI, null, null);
                return;
        }
    }
}
