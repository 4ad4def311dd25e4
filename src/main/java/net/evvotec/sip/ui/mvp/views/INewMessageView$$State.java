/*
 * Buffers and forwards the calls of the new-message view: each method builds a command, queues it
 * through beforeApply, invokes the same method on every attached view and, if any view was
 * attached, calls afterApply. Search results, the progress dialog and the SMS flag are kept as
 * latest-value state under AddToEndSingleStrategy, while both error forms are one-shot under
 * OneExecutionStateStrategy, so a view attaching later is restored to current state without seeing
 * past errors again.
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

/**
 * Uses the inherited mViews set of attached views and mViewCommands queue; a call made while no
 * view is attached is only queued and reaches the next view through apply.
 */
public class INewMessageView$$State extends MvpViewState<INewMessageView> implements INewMessageView {
    /**
     * Only the newest search result list stays queued, so a view attaching after several searches
     * gets just the last one.
     */
    public class SetSearchContactsCommand extends ViewCommand<INewMessageView> {
        public final Collection contacts;

        public SetSearchContactsCommand(Collection collection) {
            super("setSearchContacts", AddToEndSingleStrategy.class);
            this.contacts = collection;
        }

        @Override
        public final void apply(INewMessageView mvpView) {
            ((INewMessageView) mvpView).setSearchContacts(this.contacts);
        }
    }

    /**
     * Kept apart from hide as its own kind, so whichever of show and hide was called last sits
     * later in the queue and wins on replay.
     */
    public class ShowProgressDialogCommand extends ViewCommand<INewMessageView> {
        public final int resId;

        public ShowProgressDialogCommand(int i) {
            super("showProgressDialog", AddToEndSingleStrategy.class);
            this.resId = i;
        }

        @Override
        public final void apply(INewMessageView mvpView) {
            ((INewMessageView) mvpView).showProgressDialog(this.resId);
        }
    }

    /**
     * Carries no data; keeping only the newest instance loses nothing.
     */
    public class HideProgressDialogCommand extends ViewCommand<INewMessageView> {
        public HideProgressDialogCommand() {
            super("hideProgressDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(INewMessageView mvpView) {
            ((INewMessageView) mvpView).hideProgressDialog();
        }
    }

    /**
     * Queued in beforeApply and removed in afterApply, so an error is shown once and not replayed
     * on re-attach.
     */
    public class ShowErrorCommand extends ViewCommand<INewMessageView> {
        public final int resId;

        public ShowErrorCommand(int i) {
            super("showError", OneExecutionStateStrategy.class);
            this.resId = i;
        }

        @Override
        public final void apply(INewMessageView mvpView) {
            ((INewMessageView) mvpView).showError(this.resId);
        }
    }

    /**
     * The tag "showError1" separates the formatted-error overload from the plain one in the queue.
     */
    public class ShowError1Command extends ViewCommand<INewMessageView> {
        public final int resId;
        public final Object[] params;

        public ShowError1Command(int i, Object[] params) {
            super("showError1", OneExecutionStateStrategy.class);
            this.resId = i;
            this.params = params;
        }

        @Override
        public final void apply(INewMessageView mvpView) {
            ((INewMessageView) mvpView).showError(this.resId, this.params);
        }
    }

    public class SetSmsEnabledCommand extends ViewCommand<INewMessageView> {
        /**
         * Boxed Boolean, so null is stored and forwarded unchanged to the view.
         */
        public final Boolean enabled;

        public SetSmsEnabledCommand(Boolean enabled) {
            super("setSmsEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public final void apply(INewMessageView mvpView) {
            ((INewMessageView) mvpView).setSmsEnabled(this.enabled);
        }
    }

    /**
     * The collection passed in is used both for the queued command and for each live call.
     */
    @Override
    public final void setSearchContacts(Collection collection) {
        ViewCommand setSearchContactsCommand = new SetSearchContactsCommand(collection);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setSearchContactsCommand);
        Set set = this.mViews;
        // With no attached view the command stays queued and afterApply is skipped until a view
        // attaches.
        if (set != null && !set.isEmpty()) {
            for (INewMessageView searchContacts : (Set<INewMessageView>) set) {
                searchContacts.setSearchContacts(collection);
            }
            viewCommands.afterApply(setSearchContactsCommand);
        }
    }

    @Override
    public final void showProgressDialog(int i) {
        ViewCommand showProgressDialogCommand = new ShowProgressDialogCommand(i);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(showProgressDialogCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewMessageView showProgressDialog : (Set<INewMessageView>) set) {
                showProgressDialog.showProgressDialog(i);
            }
            viewCommands.afterApply(showProgressDialogCommand);
        }
    }

    @Override
    public final void hideProgressDialog() {
        ViewCommand hideProgressDialogCommand = new HideProgressDialogCommand();
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(hideProgressDialogCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewMessageView hideProgressDialog : (Set<INewMessageView>) set) {
                hideProgressDialog.hideProgressDialog();
            }
            viewCommands.afterApply(hideProgressDialogCommand);
        }
    }

    @Override
    public final void showError(int i) {
        // Java binds showError(id) with no extra arguments here, so the varargs form is used only
        // when format arguments are given.
        ViewCommand showErrorCommand = new ShowErrorCommand(i);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(showErrorCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewMessageView showError : (Set<INewMessageView>) set) {
                showError.showError(i);
            }
            viewCommands.afterApply(showErrorCommand);
        }
    }

    @Override
    public final void showError(int i, Object... params) {
        ViewCommand showError1Command = new ShowError1Command(i, params);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(showError1Command);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewMessageView showError : (Set<INewMessageView>) set) {
                showError.showError(i, params);
            }
            // Drops the one-shot error from the queue after it reached the attached views.
            viewCommands.afterApply(showError1Command);
        }
    }

    /**
     * The newest flag replaces any queued one, so a restored view sees the latest SMS setting.
     */
    @Override
    public final void setSmsEnabled(Boolean enabled) {
        ViewCommand setSmsEnabledCommand = new SetSmsEnabledCommand(enabled);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setSmsEnabledCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (INewMessageView smsEnabled : (Set<INewMessageView>) set) {
                smsEnabled.setSmsEnabled(enabled);
            }
            viewCommands.afterApply(setSmsEnabledCommand);
        }
    }
}
