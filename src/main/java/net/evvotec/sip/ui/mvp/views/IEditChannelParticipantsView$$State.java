/*
 * Records each call a presenter makes on the view as a command object and forwards it to every
 * attached view, so a view that attaches later can be brought up to date by replaying the queued
 * commands. Each public method follows the same path: it builds its command, passes it to
 * mViewCommands.beforeApply so the command's strategy can queue it, delivers the call to each view
 * in mViews, and then calls afterApply. The nested command classes carry the call's arguments and
 * a strategy class. List, selection, dialog, title and button calls use AddToEndSingleStrategy, so
 * only the newest command of each kind stays queued. Error and toast calls use
 * OneExecutionStateStrategy, so they are dropped from the queue once delivered. The queue and the
 * view set are inherited from MvpViewState and shared by all methods.
 */
package net.evvotec.sip.ui.mvp.views;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import net.evvotec.sip.ui.mvp.model.chat.UiChannelContact;

/**
 * Implements the view interface itself, so a presenter can hold it in place of a real view. Each
 * interface method therefore needs both a method here and a matching command class that follows
 * the same record-then-forward pattern.
 */
public class IEditChannelParticipantsView$$State extends MvpViewState<IEditChannelParticipantsView> implements IEditChannelParticipantsView {

    @Override
    public final void showError(int i) {
        // The arguments are captured in the command first, so the call can still be replayed if no
        // view is attached right now.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(i);
        // beforeApply lets the command's strategy place it in the queue. Under
        // AddToEndSingleStrategy this also removes an older queued command of the same kind.
        this.mViewCommands.beforeApply(showErrorCommand);
        // mViews is the inherited set of attached views. It is read once into a local so the null
        // check and the loop see the same set.
        Set set = this.mViews;
        // With no attached view the method returns before afterApply. A one-execution command such
        // as this error therefore stays queued and is shown once by the next view that attaches,
        // rather than being lost.
        if (set == null || set.isEmpty()) {
            return;
        }
        // Each attached view receives the same call with the same arguments. With two attached
        // views the error is shown twice, once by each view.
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).showError(i);
        }
        // afterApply runs only after delivery. OneExecutionStateStrategy uses it to drop the
        // command, so a view that reattaches does not show this error again.
        // AddToEndSingleStrategy leaves its command in the queue.
        this.mViewCommands.afterApply(showErrorCommand);
    }

    /**
     * Same flow as showError(int). The toast is delivered once and then dropped, or it is held in
     * the queue until a view attaches if none is present.
     */
    @Override
    public final void showToast(int i) {
        ShowToastCommand showToastCommand = new ShowToastCommand(i);
        this.mViewCommands.beforeApply(showToastCommand);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).showToast(i);
        }
        this.mViewCommands.afterApply(showToastCommand);
    }

    /**
     * Overload with format arguments. The array is stored in ShowError1Command as the same array
     * object, so changing its elements before replay changes what a later view receives.
     */
    @Override
    public final void showError(int i, Object... objArr) {
        ShowError1Command showError1Command = new ShowError1Command(i, objArr);
        this.mViewCommands.beforeApply(showError1Command);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).showError(i, objArr);
        }
        this.mViewCommands.afterApply(showError1Command);
    }

    /**
     * Queued under its own command class, so it is tracked separately from showToast(int). Both
     * are one-execution.
     */
    @Override
    public final void showToast(int i, Object... objArr) {
        ShowToast1Command showToast1Command = new ShowToast1Command(i, objArr);
        this.mViewCommands.beforeApply(showToast1Command);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).showToast(i, objArr);
        }
        this.mViewCommands.afterApply(showToast1Command);
    }

    /**
     * Because this command uses AddToEndSingleStrategy, the queue holds only the most recent
     * addition. After contacts A and then B are added, a newly attached view is replayed only the
     * addition of B.
     */
    @Override
    public final void addContactToProvisionalList(UiChannelContact uiChannelContact) {
        AddContactToProvisionalListCommand addContactToProvisionalListCommand = new AddContactToProvisionalListCommand(uiChannelContact);
        this.mViewCommands.beforeApply(addContactToProvisionalListCommand);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).addContactToProvisionalList(uiChannelContact);
        }
        this.mViewCommands.afterApply(addContactToProvisionalListCommand);
    }

    /**
     * Although it takes no arguments, its command keeps a slot in the queue, so a view attaching
     * later also clears its search. On replay it runs after or before setSearchContacts according
     * to which of the two was called last.
     */
    @Override
    public final void clearSearch() {
        ClearSearchCommand clearSearchCommand = new ClearSearchCommand();
        this.mViewCommands.beforeApply(clearSearchCommand);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).clearSearch();
        }
        this.mViewCommands.afterApply(clearSearchCommand);
    }

    /**
     * Queued as state rather than once, so each newly attached view is also replayed a keyboard
     * close.
     */
    @Override
    public final void closeKeyboard() {
        CloseKeyboardCommand closeKeyboardCommand = new CloseKeyboardCommand();
        this.mViewCommands.beforeApply(closeKeyboardCommand);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).closeKeyboard();
        }
        this.mViewCommands.afterApply(closeKeyboardCommand);
    }

    /**
     * Queued separately from showProgressDialog, so a reattaching view replays both in the order
     * they were last called. If show was called and then hide, the dialog is shown and then hidden
     * again.
     */
    @Override
    public final void hideProgressDialog() {
        HideProgressDialogCommand hideProgressDialogCommand = new HideProgressDialogCommand();
        this.mViewCommands.beforeApply(hideProgressDialogCommand);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).hideProgressDialog();
        }
        this.mViewCommands.afterApply(hideProgressDialogCommand);
    }

    /**
     * The collection is held as the same object the caller passed. A later call replaces the
     * queued command, so a reattaching view receives only the newest disabled set.
     */
    @Override
    public final void markContactsAsDisabled(Collection collection) {
        MarkContactsAsDisabledCommand markContactsAsDisabledCommand = new MarkContactsAsDisabledCommand(collection);
        this.mViewCommands.beforeApply(markContactsAsDisabledCommand);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).markContactsAsDisabled(collection);
        }
        this.mViewCommands.afterApply(markContactsAsDisabledCommand);
    }

    /**
     * Like markContactsAsDisabled, only the most recent selected set is kept for replay.
     */
    @Override
    public final void markContactsAsSelected(Collection collection) {
        MarkContactsAsSelectedCommand markContactsAsSelectedCommand = new MarkContactsAsSelectedCommand(collection);
        this.mViewCommands.beforeApply(markContactsAsSelectedCommand);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).markContactsAsSelected(collection);
        }
        this.mViewCommands.afterApply(markContactsAsSelectedCommand);
    }

    /**
     * The contact is identified by a String here rather than by a UiChannelContact. Only the
     * newest removal is kept in the queue.
     */
    @Override
    public final void removeContactFromProvisionalList(String str) {
        RemoveContactFromProvisionalListCommand removeContactFromProvisionalListCommand = new RemoveContactFromProvisionalListCommand(str);
        this.mViewCommands.beforeApply(removeContactFromProvisionalListCommand);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).removeContactFromProvisionalList(str);
        }
        this.mViewCommands.afterApply(removeContactFromProvisionalListCommand);
    }

    /**
     * The int is passed through unchanged as the title id, and the latest title is replayed to
     * each view that attaches.
     */
    @Override
    public final void setActivityTitle(int i) {
        SetActivityTitleCommand setActivityTitleCommand = new SetActivityTitleCommand(i);
        this.mViewCommands.beforeApply(setActivityTitleCommand);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).setActivityTitle(i);
        }
        this.mViewCommands.afterApply(setActivityTitleCommand);
    }

    /**
     * Replaces the whole provisional list. Its queued command sits beside any queued single
     * addition or removal, and replay applies them in the order their kinds were last called.
     */
    @Override
    public final void setProvisionalContacts(Collection collection) {
        SetProvisionalContactsCommand setProvisionalContactsCommand = new SetProvisionalContactsCommand(collection);
        this.mViewCommands.beforeApply(setProvisionalContactsCommand);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).setProvisionalContacts(collection);
        }
        this.mViewCommands.afterApply(setProvisionalContactsCommand);
    }

    /**
     * The latest visibility flag is replayed, so a view recreated after the list was hidden starts
     * with it hidden.
     */
    @Override
    public final void setProvisionalContactsListVisible(boolean z) {
        SetProvisionalContactsListVisibleCommand setProvisionalContactsListVisibleCommand = new SetProvisionalContactsListVisibleCommand(z);
        this.mViewCommands.beforeApply(setProvisionalContactsListVisibleCommand);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).setProvisionalContactsListVisible(z);
        }
        this.mViewCommands.afterApply(setProvisionalContactsListVisibleCommand);
    }

    /**
     * The last enabled state is replayed to every view that attaches, so the save button matches
     * the presenter's last decision.
     */
    @Override
    public final void setSaveBtnEnabled(boolean z) {
        SetSaveBtnEnabledCommand setSaveBtnEnabledCommand = new SetSaveBtnEnabledCommand(z);
        this.mViewCommands.beforeApply(setSaveBtnEnabledCommand);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).setSaveBtnEnabled(z);
        }
        this.mViewCommands.afterApply(setSaveBtnEnabledCommand);
    }

    /**
     * Each call replaces the previously queued search result, so a reattaching view gets only the
     * latest collection.
     */
    @Override
    public final void setSearchContacts(Collection collection) {
        SetSearchContactsCommand setSearchContactsCommand = new SetSearchContactsCommand(collection);
        this.mViewCommands.beforeApply(setSearchContactsCommand);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).setSearchContacts(collection);
        }
        this.mViewCommands.afterApply(setSearchContactsCommand);
    }

    /**
     * Unlike errors and toasts, the progress dialog is kept as state. It stays queued after
     * delivery, so a view attaching before hideProgressDialog is called shows the dialog again.
     */
    @Override
    public final void showProgressDialog(int i) {
        ShowProgressDialogCommand showProgressDialogCommand = new ShowProgressDialogCommand(i);
        this.mViewCommands.beforeApply(showProgressDialogCommand);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).showProgressDialog(i);
        }
        this.mViewCommands.afterApply(showProgressDialogCommand);
    }

    /**
     * All contacts share one queued command of this kind. After selecting A and then deselecting
     * B, only the change for B is replayed.
     */
    @Override
    public final void updateContactSelection(String str, boolean z) {
        UpdateContactSelectionCommand updateContactSelectionCommand = new UpdateContactSelectionCommand(str, z);
        this.mViewCommands.beforeApply(updateContactSelectionCommand);
        Set set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).updateContactSelection(str, z);
        }
        this.mViewCommands.afterApply(updateContactSelectionCommand);
    }

    /**
     * Holds the message resource id so the error can be shown to a view that attaches later.
     */
    public class ShowErrorCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final int messageResId;

        public ShowErrorCommand(int i) {
            // The tag names the method this command stands for. The strategy class tells the
            // library to drop the command after one delivery.
            super("showError", OneExecutionStateStrategy.class);
            this.messageResId = i;
        }

        /**
         * Called by the library to deliver this command, including when it is replayed to a newly
         * attached view.
         */
        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).showError(this.messageResId);
        }
    }

    /**
     * Same shape as ShowErrorCommand but calls showToast. It also uses OneExecutionStateStrategy.
     */
    public class ShowToastCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final int messageResId;

        public ShowToastCommand(int i) {
            super("showToast", OneExecutionStateStrategy.class);
            this.messageResId = i;
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).showToast(this.messageResId);
        }
    }

    /**
     * Carries both the resource id and the format array. apply calls the varargs overload with
     * them.
     */
    public class ShowError1Command extends ViewCommand<IEditChannelParticipantsView> {
        public final Object[] formatArgs;
        public final int messageResId;

        public ShowError1Command(int i, Object[] objArr) {
            // The trailing 1 in the tag keeps the two showError overloads distinct.
            super("showError1", OneExecutionStateStrategy.class);
            this.messageResId = i;
            this.formatArgs = objArr;
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).showError(this.messageResId, this.formatArgs);
        }
    }

    /**
     * Toast counterpart of ShowError1Command, with its own tag for the varargs overload.
     */
    public class ShowToast1Command extends ViewCommand<IEditChannelParticipantsView> {
        public final Object[] formatArgs;
        public final int messageResId;

        public ShowToast1Command(int i, Object[] objArr) {
            super("showToast1", OneExecutionStateStrategy.class);
            this.messageResId = i;
            this.formatArgs = objArr;
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).showToast(this.messageResId, this.formatArgs);
        }
    }

    /**
     * Stores the collection by reference, with no copy made here.
     */
    public class SetSearchContactsCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final Collection searchContacts;

        public SetSearchContactsCommand(Collection collection) {
            super("setSearchContacts", AddToEndSingleStrategy.class);
            this.searchContacts = collection;
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).setSearchContacts(this.searchContacts);
        }
    }

    /**
     * Holds the added contact object for replay. A newer addition replaces it in the queue.
     */
    public class AddContactToProvisionalListCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final UiChannelContact contact;

        public AddContactToProvisionalListCommand(UiChannelContact uiChannelContact) {
            super("addContactToProvisionalList", AddToEndSingleStrategy.class);
            this.contact = uiChannelContact;
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).addContactToProvisionalList(this.contact);
        }
    }

    /**
     * Has no fields. Replay just calls clearSearch on the attaching view.
     */
    public class ClearSearchCommand extends ViewCommand<IEditChannelParticipantsView> {
        public ClearSearchCommand() {
            super("clearSearch", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).clearSearch();
        }
    }

    /**
     * Has no fields. Being queued, it also closes the keyboard on a view that attaches later.
     */
    public class CloseKeyboardCommand extends ViewCommand<IEditChannelParticipantsView> {
        public CloseKeyboardCommand() {
            super("closeKeyboard", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).closeKeyboard();
        }
    }

    /**
     * Has no fields. Its queue position relative to ShowProgressDialogCommand decides whether a
     * replayed dialog ends up visible.
     */
    public class HideProgressDialogCommand extends ViewCommand<IEditChannelParticipantsView> {
        public HideProgressDialogCommand() {
            super("hideProgressDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).hideProgressDialog();
        }
    }

    /**
     * Holds the disabled contacts collection passed by the presenter.
     */
    public class MarkContactsAsDisabledCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final Collection disabledContacts;

        public MarkContactsAsDisabledCommand(Collection collection) {
            super("markContactsAsDisabled", AddToEndSingleStrategy.class);
            this.disabledContacts = collection;
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).markContactsAsDisabled(this.disabledContacts);
        }
    }

    /**
     * Holds the selected contacts collection passed by the presenter.
     */
    public class MarkContactsAsSelectedCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final Collection selectedContacts;

        public MarkContactsAsSelectedCommand(Collection collection) {
            super("markContactsAsSelected", AddToEndSingleStrategy.class);
            this.selectedContacts = collection;
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).markContactsAsSelected(this.selectedContacts);
        }
    }

    /**
     * Holds the String that identifies the removed contact.
     */
    public class RemoveContactFromProvisionalListCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final String contactName;

        public RemoveContactFromProvisionalListCommand(String str) {
            super("removeContactFromProvisionalList", AddToEndSingleStrategy.class);
            this.contactName = str;
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).removeContactFromProvisionalList(this.contactName);
        }
    }

    /**
     * Holds the title resource id.
     */
    public class SetActivityTitleCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final int titleId;

        public SetActivityTitleCommand(int i) {
            super("setActivityTitle", AddToEndSingleStrategy.class);
            this.titleId = i;
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).setActivityTitle(this.titleId);
        }
    }

    /**
     * Holds the full provisional contact collection.
     */
    public class SetProvisionalContactsCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final Collection provisionalContacts;

        public SetProvisionalContactsCommand(Collection collection) {
            super("setProvisionalContacts", AddToEndSingleStrategy.class);
            this.provisionalContacts = collection;
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).setProvisionalContacts(this.provisionalContacts);
        }
    }

    /**
     * Holds the list visibility flag.
     */
    public class SetProvisionalContactsListVisibleCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final boolean visible;

        public SetProvisionalContactsListVisibleCommand(boolean z) {
            super("setProvisionalContactsListVisible", AddToEndSingleStrategy.class);
            this.visible = z;
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).setProvisionalContactsListVisible(this.visible);
        }
    }

    /**
     * Holds the save button enabled flag.
     */
    public class SetSaveBtnEnabledCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final boolean enabled;

        public SetSaveBtnEnabledCommand(boolean z) {
            super("setSaveBtnEnabled", AddToEndSingleStrategy.class);
            this.enabled = z;
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).setSaveBtnEnabled(this.enabled);
        }
    }

    /**
     * Holds the message resource id for the progress dialog. It stays queued after delivery
     * because it uses AddToEndSingleStrategy.
     */
    public class ShowProgressDialogCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final int messageResId;

        public ShowProgressDialogCommand(int i) {
            super("showProgressDialog", AddToEndSingleStrategy.class);
            this.messageResId = i;
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).showProgressDialog(this.messageResId);
        }
    }

    /**
     * Carries both the contact name and the flag, so apply repeats the two-argument call exactly
     * as the presenter made it.
     */
    public class UpdateContactSelectionCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final String contactName;
        public final boolean selected;

        public UpdateContactSelectionCommand(String str, boolean z) {
            super("updateContactSelection", AddToEndSingleStrategy.class);
            this.contactName = str;
            this.selected = z;
        }

        @Override
        public final void apply(IEditChannelParticipantsView mvpView) {
            ((IEditChannelParticipantsView) mvpView).updateContactSelection(this.contactName, this.selected);
        }
    }
}
