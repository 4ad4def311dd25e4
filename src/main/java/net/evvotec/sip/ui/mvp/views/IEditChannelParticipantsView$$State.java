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
 * Each call is wrapped in a command and passed to f, then forwarded to every view in s. Each
 * command hands its super constructor the same strategy the interface gives its method, and the
 * two must stay in step.
 */
public class IEditChannelParticipantsView$$State extends MvpViewState<IEditChannelParticipantsView> implements IEditChannelParticipantsView {

    @Override
    public final void showError(int i) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(i);
        // f.b gets the command before s is checked, so it runs even when the call reaches no view.
        this.f.b(showErrorCommand);
        Set set = this.s;
        // When s is null or empty the method returns here and skips f.a. So f.a runs only after
        // every view in s has received the call.
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        // Every view in s gets the same arguments, in the set's iteration order.
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).showError(i);
        }
        this.f.a(showErrorCommand);
    }

    @Override
    public final void showToast(int i) {
        ShowToastCommand showToastCommand = new ShowToastCommand(i);
        this.f.b(showToastCommand);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).showToast(i);
        }
        this.f.a(showToastCommand);
    }

    @Override
    public final void showError(int i, Object... objArr) {
        // objArr is stored as passed, not copied. Changing its elements before a replay changes
        // the replayed message.
        ShowError1Command showError1Command = new ShowError1Command(i, objArr);
        this.f.b(showError1Command);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).showError(i, objArr);
        }
        this.f.a(showError1Command);
    }

    @Override
    public final void showToast(int i, Object... objArr) {
        ShowToast1Command showToast1Command = new ShowToast1Command(i, objArr);
        this.f.b(showToast1Command);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).showToast(i, objArr);
        }
        this.f.a(showToast1Command);
    }

    /**
     * Under AddToEndSingleStrategy only the latest add is kept for replay. Adding A and then B
     * leaves only B's command.
     */
    @Override
    public final void addContactToProvisionalList(UiChannelContact uiChannelContact) {
        AddContactToProvisionalListCommand addContactToProvisionalListCommand = new AddContactToProvisionalListCommand(uiChannelContact);
        this.f.b(addContactToProvisionalListCommand);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).addContactToProvisionalList(uiChannelContact);
        }
        this.f.a(addContactToProvisionalListCommand);
    }

    @Override
    public final void clearSearch() {
        ClearSearchCommand clearSearchCommand = new ClearSearchCommand();
        this.f.b(clearSearchCommand);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).clearSearch();
        }
        this.f.a(clearSearchCommand);
    }

    @Override
    public final void closeKeyboard() {
        CloseKeyboardCommand closeKeyboardCommand = new CloseKeyboardCommand();
        this.f.b(closeKeyboardCommand);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).closeKeyboard();
        }
        this.f.a(closeKeyboardCommand);
    }

    /**
     * Show and hide are separate command types, so each keeps its own latest call. With show then
     * hide, the replay order is [show, hide] and the dialog ends hidden. A later show moves to the
     * end, giving [hide, show].
     */
    @Override
    public final void hideProgressDialog() {
        HideProgressDialogCommand hideProgressDialogCommand = new HideProgressDialogCommand();
        this.f.b(hideProgressDialogCommand);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).hideProgressDialog();
        }
        this.f.a(hideProgressDialogCommand);
    }

    @Override
    public final void markContactsAsDisabled(Collection collection) {
        MarkContactsAsDisabledCommand markContactsAsDisabledCommand = new MarkContactsAsDisabledCommand(collection);
        this.f.b(markContactsAsDisabledCommand);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).markContactsAsDisabled(collection);
        }
        this.f.a(markContactsAsDisabledCommand);
    }

    @Override
    public final void markContactsAsSelected(Collection collection) {
        MarkContactsAsSelectedCommand markContactsAsSelectedCommand = new MarkContactsAsSelectedCommand(collection);
        this.f.b(markContactsAsSelectedCommand);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).markContactsAsSelected(collection);
        }
        this.f.a(markContactsAsSelectedCommand);
    }

    /**
     * Only the latest remove is kept for replay. Removing A and then B leaves only B's command.
     */
    @Override
    public final void removeContactFromProvisionalList(String str) {
        RemoveContactFromProvisionalListCommand removeContactFromProvisionalListCommand = new RemoveContactFromProvisionalListCommand(str);
        this.f.b(removeContactFromProvisionalListCommand);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).removeContactFromProvisionalList(str);
        }
        this.f.a(removeContactFromProvisionalListCommand);
    }

    /**
     * Only the last title is kept, and the replay restores it on a view that attaches again.
     */
    @Override
    public final void setActivityTitle(int i) {
        SetActivityTitleCommand setActivityTitleCommand = new SetActivityTitleCommand(i);
        this.f.b(setActivityTitleCommand);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).setActivityTitle(i);
        }
        this.f.a(setActivityTitleCommand);
    }

    @Override
    public final void setProvisionalContacts(Collection collection) {
        SetProvisionalContactsCommand setProvisionalContactsCommand = new SetProvisionalContactsCommand(collection);
        this.f.b(setProvisionalContactsCommand);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).setProvisionalContacts(collection);
        }
        this.f.a(setProvisionalContactsCommand);
    }

    @Override
    public final void setProvisionalContactsListVisible(boolean z) {
        SetProvisionalContactsListVisibleCommand setProvisionalContactsListVisibleCommand = new SetProvisionalContactsListVisibleCommand(z);
        this.f.b(setProvisionalContactsListVisibleCommand);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).setProvisionalContactsListVisible(z);
        }
        this.f.a(setProvisionalContactsListVisibleCommand);
    }

    @Override
    public final void setSaveBtnEnabled(boolean z) {
        SetSaveBtnEnabledCommand setSaveBtnEnabledCommand = new SetSaveBtnEnabledCommand(z);
        this.f.b(setSaveBtnEnabledCommand);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).setSaveBtnEnabled(z);
        }
        this.f.a(setSaveBtnEnabledCommand);
    }

    /**
     * The collection reference is kept, not a copy, so a replay shows its contents at replay time.
     */
    @Override
    public final void setSearchContacts(Collection collection) {
        SetSearchContactsCommand setSearchContactsCommand = new SetSearchContactsCommand(collection);
        this.f.b(setSearchContactsCommand);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).setSearchContacts(collection);
        }
        this.f.a(setSearchContactsCommand);
    }

    @Override
    public final void showProgressDialog(int i) {
        ShowProgressDialogCommand showProgressDialogCommand = new ShowProgressDialogCommand(i);
        this.f.b(showProgressDialogCommand);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).showProgressDialog(i);
        }
        this.f.a(showProgressDialogCommand);
    }

    /**
     * Only the latest call is kept, whatever the contact. Selecting A and then deselecting B
     * leaves only (B, false) for replay.
     */
    @Override
    public final void updateContactSelection(String str, boolean z) {
        UpdateContactSelectionCommand updateContactSelectionCommand = new UpdateContactSelectionCommand(str, z);
        this.f.b(updateContactSelectionCommand);
        Set set = this.s;
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((IEditChannelParticipantsView) it.next()).updateContactSelection(str, z);
        }
        this.f.a(updateContactSelectionCommand);
    }

    /**
     * The strategy must match the OneExecutionStateStrategy annotation on showError(int).
     */
    public class ShowErrorCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final int messageResId;

        public ShowErrorCommand(int i) {
            super(OneExecutionStateStrategy.class);
            this.messageResId = i;
        }

        /**
         * Replays showError on the given view. The cast expects an IEditChannelParticipantsView.
         */
        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).showError(this.messageResId);
        }
    }

    public class ShowToastCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final int messageResId;

        public ShowToastCommand(int i) {
            super(OneExecutionStateStrategy.class);
            this.messageResId = i;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).showToast(this.messageResId);
        }
    }

    /**
     * This command carries the format-args overload of showError. Both the id and the args are
     * passed back unchanged when it runs.
     */
    public class ShowError1Command extends ViewCommand<IEditChannelParticipantsView> {
        public final Object[] formatArgs;
        public final int messageResId;

        public ShowError1Command(int i, Object[] objArr) {
            super(OneExecutionStateStrategy.class);
            this.messageResId = i;
            this.formatArgs = objArr;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).showError(this.messageResId, this.formatArgs);
        }
    }

    /**
     * This command carries the format-args overload of showToast and runs once, like
     * ShowToastCommand.
     */
    public class ShowToast1Command extends ViewCommand<IEditChannelParticipantsView> {
        public final Object[] formatArgs;
        public final int messageResId;

        public ShowToast1Command(int i, Object[] objArr) {
            super(OneExecutionStateStrategy.class);
            this.messageResId = i;
            this.formatArgs = objArr;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).showToast(this.messageResId, this.formatArgs);
        }
    }

    /**
     * The collection is held by reference, so later changes to it reach a replayed view.
     */
    public class SetSearchContactsCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final Collection searchContacts;

        public SetSearchContactsCommand(Collection collection) {
            super(AddToEndSingleStrategy.class);
            this.searchContacts = collection;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).setSearchContacts(this.searchContacts);
        }
    }

    /**
     * The contact object is held as passed, and only the newest add of this type survives for
     * replay.
     */
    public class AddContactToProvisionalListCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final UiChannelContact contact;

        public AddContactToProvisionalListCommand(UiChannelContact uiChannelContact) {
            super(AddToEndSingleStrategy.class);
            this.contact = uiChannelContact;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).addContactToProvisionalList(this.contact);
        }
    }

    /**
     * This command takes no arguments, so repeated calls collapse to one. A view that attaches
     * again also clears its search.
     */
    public class ClearSearchCommand extends ViewCommand<IEditChannelParticipantsView> {
        public ClearSearchCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).clearSearch();
        }
    }

    /**
     * This command is kept for replay like the other AddToEndSingle commands, so a view that
     * attaches again also closes its keyboard.
     */
    public class CloseKeyboardCommand extends ViewCommand<IEditChannelParticipantsView> {
        public CloseKeyboardCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).closeKeyboard();
        }
    }

    public class HideProgressDialogCommand extends ViewCommand<IEditChannelParticipantsView> {
        public HideProgressDialogCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).hideProgressDialog();
        }
    }

    /**
     * This type is separate from MarkContactsAsSelectedCommand, so the last disabled list and the
     * last selected list both survive for replay.
     */
    public class MarkContactsAsDisabledCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final Collection disabledContacts;

        public MarkContactsAsDisabledCommand(Collection collection) {
            super(AddToEndSingleStrategy.class);
            this.disabledContacts = collection;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).markContactsAsDisabled(this.disabledContacts);
        }
    }

    public class MarkContactsAsSelectedCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final Collection selectedContacts;

        public MarkContactsAsSelectedCommand(Collection collection) {
            super(AddToEndSingleStrategy.class);
            this.selectedContacts = collection;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).markContactsAsSelected(this.selectedContacts);
        }
    }

    /**
     * Only the most recent removal is replayed. Earlier removals are dropped from the queue.
     */
    public class RemoveContactFromProvisionalListCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final String contactName;

        public RemoveContactFromProvisionalListCommand(String str) {
            super(AddToEndSingleStrategy.class);
            this.contactName = str;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).removeContactFromProvisionalList(this.contactName);
        }
    }

    public class SetActivityTitleCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final int titleId;

        public SetActivityTitleCommand(int i) {
            super(AddToEndSingleStrategy.class);
            this.titleId = i;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).setActivityTitle(this.titleId);
        }
    }

    public class SetProvisionalContactsCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final Collection provisionalContacts;

        public SetProvisionalContactsCommand(Collection collection) {
            super(AddToEndSingleStrategy.class);
            this.provisionalContacts = collection;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).setProvisionalContacts(this.provisionalContacts);
        }
    }

    /**
     * Only the latest value survives. With false and then true, just true is replayed.
     */
    public class SetProvisionalContactsListVisibleCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final boolean visible;

        public SetProvisionalContactsListVisibleCommand(boolean z) {
            super(AddToEndSingleStrategy.class);
            this.visible = z;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).setProvisionalContactsListVisible(this.visible);
        }
    }

    /**
     * Only the latest value survives. With true and then false, a view that attaches again gets a
     * disabled save button.
     */
    public class SetSaveBtnEnabledCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final boolean enabled;

        public SetSaveBtnEnabledCommand(boolean z) {
            super(AddToEndSingleStrategy.class);
            this.enabled = z;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).setSaveBtnEnabled(this.enabled);
        }
    }

    /**
     * The message id is replayed with the dialog. A newer show replaces the older one, id
     * included.
     */
    public class ShowProgressDialogCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final int messageResId;

        public ShowProgressDialogCommand(int i) {
            super(AddToEndSingleStrategy.class);
            this.messageResId = i;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).showProgressDialog(this.messageResId);
        }
    }

    /**
     * This command keeps a single pair (name, selected). Each new call replaces the previous pair,
     * even for a different contact.
     */
    public class UpdateContactSelectionCommand extends ViewCommand<IEditChannelParticipantsView> {
        public final String contactName;
        public final boolean selected;

        public UpdateContactSelectionCommand(String str, boolean z) {
            super(AddToEndSingleStrategy.class);
            this.contactName = str;
            this.selected = z;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IEditChannelParticipantsView) mvpView).updateContactSelection(this.contactName, this.selected);
        }
    }
}
