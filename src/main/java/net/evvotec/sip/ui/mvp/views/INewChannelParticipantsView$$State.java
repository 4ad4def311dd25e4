/*
 * Records and forwards every call made on the participant-selection view so that a view attaching
 * later can be brought up to date. Each interface method wraps its arguments in a matching inner
 * command, hands it to the inherited mViewCommands queue through beforeApply, calls the same
 * method on every view in the inherited mViews set, and only then, if at least one view was
 * attached, calls afterApply. The strategy named in each command decides what the queue keeps:
 * AddToEndSingleStrategy commands stay as the latest state for replay, while the two error
 * commands use OneExecutionStateStrategy so that, once delivered, they are not replayed.
 */
package net.evvotec.sip.ui.mvp.views;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.ViewCommands;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import java.util.Collection;
import java.util.Set;

import net.evvotec.sip.ui.mvp.model.chat.UiChannelContact;

/**
 * Implements the view interface itself, so a presenter can call it like a view; calls made while
 * no view is attached are still queued and later reach a view through each command's apply.
 */
public class INewChannelParticipantsView$$State extends MvpViewState<INewChannelParticipantsView> implements INewChannelParticipantsView {
    /**
     * The string passed to super is the command's tag, and with AddToEndSingleStrategy only the
     * newest command of this kind stays queued, so a view that attaches after several searches
     * receives just the last set of contacts.
     */
    public class SetSearchContactsCommand extends ViewCommand<INewChannelParticipantsView> {
        /**
         * Raw Collection holding the argument of setSearchContacts; the constructor stores the
         * reference as given, so the replayed call receives that same collection instance.
         */
        public final Collection contacts;

        public SetSearchContactsCommand(Collection contacts) {
            super("setSearchContacts", AddToEndSingleStrategy.class);
            this.contacts = contacts;
        }

        /**
         * Called by the queue when a view is restored, repeating the original setSearchContacts
         * call with the stored collection.
         */
        @Override
        public final void apply(INewChannelParticipantsView mvpView) {
            ((INewChannelParticipantsView) mvpView).setSearchContacts(this.contacts);
        }
    }

    /**
     * Because this kind keeps only its newest instance, calling markContactsAsDisabled with {a}
     * and then with {b} leaves only {b} to replay, so a view attaching afterwards is told about
     * {b} alone.
     */
    public class MarkContactsAsDisabledCommand extends ViewCommand<INewChannelParticipantsView> {
        public final Collection contactNames;

        public MarkContactsAsDisabledCommand(Collection contactNames) {
            super("markContactsAsDisabled", AddToEndSingleStrategy.class);
            this.contactNames = contactNames;
        }

        @Override
        public final void apply(INewChannelParticipantsView mvpView) {
            ((INewChannelParticipantsView) mvpView).markContactsAsDisabled(this.contactNames);
        }
    }

    /**
     * Queued separately from the disabled-contacts command, so a restored view gets both the
     * latest selected set and the latest disabled set, applied in the order of their most recent
     * calls.
     */
    public class MarkContactsAsSelectedCommand extends ViewCommand<INewChannelParticipantsView> {
        public final Collection contactNames;

        public MarkContactsAsSelectedCommand(Collection contactNames) {
            super("markContactsAsSelected", AddToEndSingleStrategy.class);
            this.contactNames = contactNames;
        }

        @Override
        public final void apply(INewChannelParticipantsView mvpView) {
            ((INewChannelParticipantsView) mvpView).markContactsAsSelected(this.contactNames);
        }
    }

    /**
     * Holds a single contact's change; after updateContactSelection("x", true) and then ("y",
     * false), only the update for y remains queued for a view attaching later.
     */
    public class UpdateContactSelectionCommand extends ViewCommand<INewChannelParticipantsView> {
        public final String contactName;
        public final boolean selected;

        public UpdateContactSelectionCommand(String contactName, boolean selected) {
            super("updateContactSelection", AddToEndSingleStrategy.class);
            this.contactName = contactName;
            this.selected = selected;
        }

        @Override
        public final void apply(INewChannelParticipantsView mvpView) {
            ((INewChannelParticipantsView) mvpView).updateContactSelection(this.contactName, this.selected);
        }
    }

    /**
     * Replaying this restores the whole provisional list, while the add and remove commands are
     * queued independently, so a restored view gets the latest full list plus the latest single
     * add and latest single remove, in the order those were last called.
     */
    public class SetProvisionalContactsCommand extends ViewCommand<INewChannelParticipantsView> {
        public final Collection contacts;

        public SetProvisionalContactsCommand(Collection contacts) {
            super("setProvisionalContacts", AddToEndSingleStrategy.class);
            this.contacts = contacts;
        }

        @Override
        public final void apply(INewChannelParticipantsView mvpView) {
            ((INewChannelParticipantsView) mvpView).setProvisionalContacts(this.contacts);
        }
    }

    /**
     * Holds the contact object rather than a name, so replay hands the view the same
     * UiChannelContact instance given to the original call.
     */
    public class AddContactToProvisionalListCommand extends ViewCommand<INewChannelParticipantsView> {
        public final UiChannelContact contact;

        public AddContactToProvisionalListCommand(UiChannelContact contact) {
            super("addContactToProvisionalList", AddToEndSingleStrategy.class);
            this.contact = contact;
        }

        @Override
        public final void apply(INewChannelParticipantsView mvpView) {
            ((INewChannelParticipantsView) mvpView).addContactToProvisionalList(this.contact);
        }
    }

    /**
     * Identifies the contact only by the string passed in; no lookup or check is done here.
     */
    public class RemoveContactFromProvisionalListCommand extends ViewCommand<INewChannelParticipantsView> {
        public final String contactName;

        public RemoveContactFromProvisionalListCommand(String contactName) {
            super("removeContactFromProvisionalList", AddToEndSingleStrategy.class);
            this.contactName = contactName;
        }

        @Override
        public final void apply(INewChannelParticipantsView mvpView) {
            ((INewChannelParticipantsView) mvpView).removeContactFromProvisionalList(this.contactName);
        }
    }

    /**
     * Only the newest flag survives in the queue: after visible=true then visible=false, a later
     * view is restored with false.
     */
    public class SetProvisionalContactsListVisibleCommand extends ViewCommand<INewChannelParticipantsView> {
        public final boolean visible;

        public SetProvisionalContactsListVisibleCommand(boolean visible) {
            super("setProvisionalContactsListVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public final void apply(INewChannelParticipantsView mvpView) {
            ((INewChannelParticipantsView) mvpView).setProvisionalContactsListVisible(this.visible);
        }
    }

    /**
     * The resource id is passed to the view unchanged; resolving it to text happens in the view.
     */
    public class SetActivityTitleCommand extends ViewCommand<INewChannelParticipantsView> {
        public final int resId;

        public SetActivityTitleCommand(int resId) {
            super("setActivityTitle", AddToEndSingleStrategy.class);
            this.resId = resId;
        }

        @Override
        public final void apply(INewChannelParticipantsView mvpView) {
            ((INewChannelParticipantsView) mvpView).setActivityTitle(this.resId);
        }
    }

    /**
     * Show and hide are separate kinds, and AddToEndSingleStrategy moves the newest of each to the
     * end, so show, hide, show leaves the queue as hide then show and a restored view ends with
     * the dialog shown.
     */
    public class ShowProgressDialogCommand extends ViewCommand<INewChannelParticipantsView> {
        public final int titleId;

        public ShowProgressDialogCommand(int titleId) {
            super("showProgressDialog", AddToEndSingleStrategy.class);
            this.titleId = titleId;
        }

        @Override
        public final void apply(INewChannelParticipantsView mvpView) {
            ((INewChannelParticipantsView) mvpView).showProgressDialog(this.titleId);
        }
    }

    /**
     * Carries no data, so any queued instance is equivalent to a new one and keeping just the
     * newest loses nothing.
     */
    public class HideProgressDialogCommand extends ViewCommand<INewChannelParticipantsView> {
        public HideProgressDialogCommand() {
            super("hideProgressDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(INewChannelParticipantsView mvpView) {
            ((INewChannelParticipantsView) mvpView).hideProgressDialog();
        }
    }

    /**
     * Queued as state like the others, so a view attaching later still has its search cleared, in
     * queue order relative to the latest setSearchContacts.
     */
    public class ClearSearchCommand extends ViewCommand<INewChannelParticipantsView> {
        public ClearSearchCommand() {
            super("clearSearch", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(INewChannelParticipantsView mvpView) {
            ((INewChannelParticipantsView) mvpView).clearSearch();
        }
    }

    /**
     * OneExecutionStateStrategy queues the command in beforeApply and drops it in afterApply, so
     * an error already shown is not shown again on re-attach, while one raised with no view
     * attached waits until a view attaches.
     */
    public class ShowErrorCommand extends ViewCommand<INewChannelParticipantsView> {
        public final int resId;

        public ShowErrorCommand(int resId) {
            super("showError", OneExecutionStateStrategy.class);
            this.resId = resId;
        }

        @Override
        public final void apply(INewChannelParticipantsView mvpView) {
            ((INewChannelParticipantsView) mvpView).showError(this.resId);
        }
    }

    /**
     * The distinct tag "showError1" keeps the overload with format parameters apart from the plain
     * one; params is kept as the same array passed in.
     */
    public class ShowError1Command extends ViewCommand<INewChannelParticipantsView> {
        public final int resId;
        public final Object[] params;

        public ShowError1Command(int resId, Object[] params) {
            super("showError1", OneExecutionStateStrategy.class);
            this.resId = resId;
            this.params = params;
        }

        @Override
        public final void apply(INewChannelParticipantsView mvpView) {
            ((INewChannelParticipantsView) mvpView).showError(this.resId, this.params);
        }
    }

    /**
     * Java binds showError(id) with no further arguments to this fixed-arity overload, so
     * ShowError1Command is created only when format arguments or an explicit array are given.
     */
    @Override
    public final void showError(int i) {
        ViewCommand showErrorCommand = new ShowErrorCommand(i);
        ViewCommands viewCommands = this.mViewCommands;
        // beforeApply runs before the view check, so the command is queued even when no view is
        // attached.
        viewCommands.beforeApply(showErrorCommand);
        Set set = this.mViews;
        // With a null or empty view set the loop and afterApply are skipped, leaving the command
        // queued for the next view; for this one-shot kind that delays the error instead of losing
        // it.
        if (set != null && !set.isEmpty()) {
            for (INewChannelParticipantsView showError : (Set<INewChannelParticipantsView>) set) {
                showError.showError(i);
            }
            // Removes the one-shot command now that it reached at least one view.
            viewCommands.afterApply(showErrorCommand);
        }
    }

    /**
     * The varargs array is forwarded to each view as one array, not expanded again.
     */
    @Override
    public final void showError(int i, Object... params) {
        ViewCommand showError1Command = new ShowError1Command(i, params);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(showError1Command);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewChannelParticipantsView showError : (Set<INewChannelParticipantsView>) set) {
                // Each attached view receives the same params array instance.
                showError.showError(i, params);
            }
            viewCommands.afterApply(showError1Command);
        }
    }

    /**
     * The same contact object goes into the queued command and to each live view.
     */
    @Override
    public final void addContactToProvisionalList(UiChannelContact uiChannelContact) {
        ViewCommand addContactToProvisionalListCommand = new AddContactToProvisionalListCommand(uiChannelContact);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(addContactToProvisionalListCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewChannelParticipantsView addContactToProvisionalList : (Set<INewChannelParticipantsView>) set) {
                addContactToProvisionalList.addContactToProvisionalList(uiChannelContact);
            }
            viewCommands.afterApply(addContactToProvisionalListCommand);
        }
    }

    @Override
    public final void clearSearch() {
        ViewCommand clearSearchCommand = new ClearSearchCommand();
        ViewCommands viewCommands = this.mViewCommands;
        // Queued before delivery, like every method here, so the queue order matches the call
        // order.
        viewCommands.beforeApply(clearSearchCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewChannelParticipantsView clearSearch : (Set<INewChannelParticipantsView>) set) {
                clearSearch.clearSearch();
            }
            // For AddToEndSingleStrategy commands afterApply leaves the queue as it is, so this
            // clear stays queued as state for views attaching later.
            viewCommands.afterApply(clearSearchCommand);
        }
    }

    @Override
    public final void hideProgressDialog() {
        ViewCommand hideProgressDialogCommand = new HideProgressDialogCommand();
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(hideProgressDialogCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewChannelParticipantsView hideProgressDialog : (Set<INewChannelParticipantsView>) set) {
                hideProgressDialog.hideProgressDialog();
            }
            viewCommands.afterApply(hideProgressDialogCommand);
        }
    }

    /**
     * One collection instance serves both the queued command and the live calls, so queue and
     * attached views see the same object.
     */
    @Override
    public final void markContactsAsDisabled(Collection collection) {
        ViewCommand markContactsAsDisabledCommand = new MarkContactsAsDisabledCommand(collection);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(markContactsAsDisabledCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewChannelParticipantsView markContactsAsDisabled : (Set<INewChannelParticipantsView>) set) {
                markContactsAsDisabled.markContactsAsDisabled(collection);
            }
            viewCommands.afterApply(markContactsAsDisabledCommand);
        }
    }

    @Override
    public final void markContactsAsSelected(Collection collection) {
        ViewCommand markContactsAsSelectedCommand = new MarkContactsAsSelectedCommand(collection);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(markContactsAsSelectedCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewChannelParticipantsView markContactsAsSelected : (Set<INewChannelParticipantsView>) set) {
                markContactsAsSelected.markContactsAsSelected(collection);
            }
            viewCommands.afterApply(markContactsAsSelectedCommand);
        }
    }

    /**
     * contactName is stored and forwarded as it is, including null; nothing here validates it.
     */
    @Override
    public final void removeContactFromProvisionalList(String contactName) {
        ViewCommand removeContactFromProvisionalListCommand = new RemoveContactFromProvisionalListCommand(contactName);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(removeContactFromProvisionalListCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewChannelParticipantsView removeContactFromProvisionalList : (Set<INewChannelParticipantsView>) set) {
                removeContactFromProvisionalList.removeContactFromProvisionalList(contactName);
            }
            viewCommands.afterApply(removeContactFromProvisionalListCommand);
        }
    }

    /**
     * The newest title id replaces any older queued one, so a view recreated later shows the
     * latest title.
     */
    @Override
    public final void setActivityTitle(int i) {
        ViewCommand setActivityTitleCommand = new SetActivityTitleCommand(i);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setActivityTitleCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewChannelParticipantsView activityTitle : (Set<INewChannelParticipantsView>) set) {
                activityTitle.setActivityTitle(i);
            }
            viewCommands.afterApply(setActivityTitleCommand);
        }
    }

    /**
     * Replaces the queued provisional list as a whole; earlier full lists are dropped from the
     * queue.
     */
    @Override
    public final void setProvisionalContacts(Collection collection) {
        ViewCommand setProvisionalContactsCommand = new SetProvisionalContactsCommand(collection);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setProvisionalContactsCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewChannelParticipantsView provisionalContacts : (Set<INewChannelParticipantsView>) set) {
                provisionalContacts.setProvisionalContacts(collection);
            }
            viewCommands.afterApply(setProvisionalContactsCommand);
        }
    }

    /**
     * The flag is forwarded to every attached view and kept as the only queued visibility value.
     */
    @Override
    public final void setProvisionalContactsListVisible(boolean visible) {
        ViewCommand setProvisionalContactsListVisibleCommand = new SetProvisionalContactsListVisibleCommand(visible);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setProvisionalContactsListVisibleCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewChannelParticipantsView provisionalContactsListVisible : (Set<INewChannelParticipantsView>) set) {
                provisionalContactsListVisible.setProvisionalContactsListVisible(visible);
            }
            viewCommands.afterApply(setProvisionalContactsListVisibleCommand);
        }
    }

    /**
     * Each call replaces the previously queued search results, so only the current result set is
     * replayed.
     */
    @Override
    public final void setSearchContacts(Collection collection) {
        ViewCommand setSearchContactsCommand = new SetSearchContactsCommand(collection);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setSearchContactsCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewChannelParticipantsView searchContacts : (Set<INewChannelParticipantsView>) set) {
                searchContacts.setSearchContacts(collection);
            }
            viewCommands.afterApply(setSearchContactsCommand);
        }
    }

    /**
     * titleId is both stored for replay and passed to each attached view now.
     */
    @Override
    public final void showProgressDialog(int i) {
        ViewCommand showProgressDialogCommand = new ShowProgressDialogCommand(i);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(showProgressDialogCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewChannelParticipantsView showProgressDialog : (Set<INewChannelParticipantsView>) set) {
                showProgressDialog.showProgressDialog(i);
            }
            viewCommands.afterApply(showProgressDialogCommand);
        }
    }

    /**
     * Only the most recent single-contact change is kept for replay, whatever contact it
     * concerned.
     */
    @Override
    public final void updateContactSelection(String contactName, boolean selected) {
        ViewCommand updateContactSelectionCommand = new UpdateContactSelectionCommand(contactName, selected);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(updateContactSelectionCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            // Views are called in the iteration order of mViews.
            for (INewChannelParticipantsView updateContactSelection : (Set<INewChannelParticipantsView>) set) {
                updateContactSelection.updateContactSelection(contactName, selected);
            }
            viewCommands.afterApply(updateContactSelectionCommand);
        }
    }
}
