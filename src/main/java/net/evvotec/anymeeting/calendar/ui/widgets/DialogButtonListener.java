/*
 * One dialog button listener class serves dialogs from several screens, and the index picks the
 * behaviour on each click. Case 0 reads a static field of NumberPickerDialog and then cancels the
 * dialog. Cases 1 to 6 hand the dialog and the clicked button on to a static helper. Every other
 * index just dismisses the dialog.
 */
package net.evvotec.anymeeting.calendar.ui.widgets;

import android.content.DialogInterface;

import net.evvotec.anymeeting.common.ui.PermissionsKt;
import net.evvotec.sip.ui.fragments.CallBlockingsFragment;
import net.evvotec.sip.ui.fragments.SearchCompanySmsContactsFragment;
import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment;
import net.evvotec.sip.ui.fragments.voicemail.VoicemailFragment;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction. It is the only state, so one instance always behaves the same way for
     * each click.
     */
    public final int index;

    public DialogButtonListener(int index) {
        this.index = index;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.index) {
            case 0:
                {
                    // reading a static field forces NumberPickerDialog's class initialization
                    int state = NumberPickerDialog.dialogState;
                    // cancel, unlike dismiss, also runs any cancel listener set on the dialog
                    // before it closes.
                    dialogInterface.cancel();
                    return;
                }
            case 1:
                PermissionsKt.onPermissionDialogClick(dialogInterface, which);
                return;
            case 2:
                CallBlockingsFragment.onBlockingDialogClick(dialogInterface, which);
                return;
            case 3:
                SearchCompanySmsContactsFragment.dismissGroupChooseDialog(dialogInterface, which);
                return;
            case 4:
                ContactCardFragment.onSpamReportCancelClick(dialogInterface, which);
                return;
            case 5:
                ContactCardFragment.onBlockNumberCancelClick(dialogInterface, which);
                return;
            case 6:
                VoicemailFragment.onConfirmBlockingDismissed(dialogInterface, which);
                return;
            default:
                // Each index outside 0 to 6 closes the dialog through dismiss, so no cancel
                // listener runs.
                dialogInterface.dismiss();
                return;
        }
    }
}
