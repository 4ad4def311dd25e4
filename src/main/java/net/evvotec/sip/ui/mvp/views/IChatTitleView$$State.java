/*
 * Records each IChatTitleView call as a command object and forwards it to the attached views, so
 * that a view attached later can be brought up to the current title and menu state. Each interface
 * method follows the same steps. It builds its command and hands it to mViewCommands.beforeApply,
 * so the command's strategy updates the stored queue. It then calls the same method on each view
 * in mViews, and only after that calls afterApply. Commands built with AddToEndSingleStrategy keep
 * only the latest instance of each command class in the queue, while the two
 * OneExecutionStateStrategy commands stay queued only until they have been applied once. The queue
 * and the view set are both inherited from MvpViewState.
 */
package net.evvotec.sip.ui.mvp.views;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

/**
 * The interface methods are final, so a subclass cannot change the record-then-forward order they
 * share.
 */
public class IChatTitleView$$State extends MvpViewState<IChatTitleView> implements IChatTitleView {

    /**
     * Keeps the maximum length so a replay applies the same limit; calling with 10 and then 20
     * leaves only the 20 command queued.
     */
    public class AddSearchStringLengthFilterCommand extends ViewCommand<IChatTitleView> {
        public final int maxLength;

        public AddSearchStringLengthFilterCommand(int maxLength) {
            super("addSearchStringLengthFilter", AddToEndSingleStrategy.class);
            this.maxLength = maxLength;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.addSearchStringLengthFilter(this.maxLength);
        }
    }

    /**
     * Carries no data, so every replay is identical, and only one instance stays queued however
     * often clearSearchLayout is called.
     */
    public class ClearSearchLayoutCommand extends ViewCommand<IChatTitleView> {
        public ClearSearchLayoutCommand() {
            super("clearSearchLayout", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.clearSearchLayout();
        }
    }

    /**
     * Uses AddToEndSingleStrategy rather than a one-time strategy, so it stays in the queue after
     * being applied and is applied again to a view that attaches later.
     */
    public class CloseChatCommand extends ViewCommand<IChatTitleView> {
        public CloseChatCommand() {
            super("closeChat", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.closeChat();
        }
    }

    /**
     * Hiding and the show*MenuItems commands are separate classes, so hiding does not remove
     * queued show commands; replay runs them in queue order, with the most recent call last.
     */
    public class HideChatMenuItemsCommand extends ViewCommand<IChatTitleView> {
        public HideChatMenuItemsCommand() {
            super("hideChatMenuItems", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.hideChatMenuItems();
        }
    }

    /**
     * HideProgressCommand and ShowProgressCommand are separate classes, so both can be queued. For
     * example, showProgress followed by hideProgress leaves [ShowProgress, HideProgress], and
     * replay in that order ends with progress hidden.
     */
    public class HideProgressCommand extends ViewCommand<IChatTitleView> {
        public HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Pairs with ShowSearchLayoutCommand the same way: both can stay queued, and whichever was
     * called most recently is re-added at the end and replayed last.
     */
    public class HideSearchLayoutCommand extends ViewCommand<IChatTitleView> {
        public HideSearchLayoutCommand() {
            super("hideSearchLayout", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.hideSearchLayout();
        }
    }

    /**
     * Carries no arguments; on attach it is replayed in the position of its latest call, like the
     * other queued commands.
     */
    public class InvalidateOptionsMenuCommand extends ViewCommand<IChatTitleView> {
        public InvalidateOptionsMenuCommand() {
            super("invalidateOptionsMenu", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.invalidateOptionsMenu();
        }
    }

    /**
     * Stores the flag for replay; a later call with the opposite value replaces this command
     * instead of adding a second one.
     */
    public class SetChatTitleClickListenersEnabledCommand extends ViewCommand<IChatTitleView> {
        public final boolean enabled;

        public SetChatTitleClickListenersEnabledCommand(boolean enabled) {
            super("setChatTitleClickListenersEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.setChatTitleClickListenersEnabled(this.enabled);
        }
    }

    /**
     * Stores isChannel for replay; only the most recent value stays queued.
     */
    public class SetMenuChannelModeCommand extends ViewCommand<IChatTitleView> {
        public final boolean isChannel;

        public SetMenuChannelModeCommand(boolean isChannel) {
            super("setMenuChannelMode", AddToEndSingleStrategy.class);
            this.isChannel = isChannel;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.setMenuChannelMode(this.isChannel);
        }
    }

    /**
     * The only command with data that uses OneExecutionStateStrategy: beforeApply queues it and
     * afterApply removes it, so it reaches views once rather than on every attach.
     */
    public class ShowChatOperationErrorCommand extends ViewCommand<IChatTitleView> {
        /**
         * Holds the varargs array reference passed to showChatOperationError, so changes made to
         * that array before replay would be seen by the view.
         */
        public final Object[] args;
        public final int messageResId;

        public ShowChatOperationErrorCommand(int messageResId, Object[] args) {
            super("showChatOperationError", OneExecutionStateStrategy.class);
            this.messageResId = messageResId;
            this.args = args;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showChatOperationError(this.messageResId, this.args);
        }
    }

    /**
     * Stores the visibility flag; UpdateChatTypeMarkCommand is a separate class and is queued
     * independently of it.
     */
    public class ShowChatTypeMarkCommand extends ViewCommand<IChatTitleView> {
        public final boolean enabled;

        public ShowChatTypeMarkCommand(boolean enabled) {
            super("showChatTypeMark", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showChatTypeMark(this.enabled);
        }
    }

    /**
     * Bundles all five visibility flags so one queued command restores the whole contact menu. The
     * field declaration order differs from the constructor order, so callers must follow the
     * parameter order.
     */
    public class ShowContactMenuItemsCommand extends ViewCommand<IChatTitleView> {
        public final boolean banUnbanVisibility;
        public final boolean showCreate;
        public final boolean showHistory;
        public final boolean showRenameAndDelete;
        public final boolean showVideoCall;

        /**
         * Parameter order matches IChatTitleView.showContactMenuItems, and apply passes the values
         * back in that same order.
         */
        public ShowContactMenuItemsCommand(boolean showHistory, boolean showVideoCall, boolean showCreate, boolean showRenameAndDelete, boolean banUnbanVisibility) {
            super("showContactMenuItems", AddToEndSingleStrategy.class);
            this.showHistory = showHistory;
            this.showVideoCall = showVideoCall;
            this.showCreate = showCreate;
            this.showRenameAndDelete = showRenameAndDelete;
            this.banUnbanVisibility = banUnbanVisibility;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showContactMenuItems(this.showHistory, this.showVideoCall, this.showCreate, this.showRenameAndDelete, this.banUnbanVisibility);
        }
    }

    /**
     * Removed from the queue once it has been applied to the attached views, so a view attaching
     * later does not reopen the dialog.
     */
    public class ShowDeleteChatConfirmationDialogCommand extends ViewCommand<IChatTitleView> {
        public ShowDeleteChatConfirmationDialogCommand() {
            super("showDeleteChatConfirmationDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showDeleteChatConfirmationDialog();
        }
    }

    /**
     * Both flags travel together, so a later call replaces both values at once.
     */
    public class ShowGroupChatMenuItemsCommand extends ViewCommand<IChatTitleView> {
        public final boolean showLeave;
        public final boolean showRename;

        public ShowGroupChatMenuItemsCommand(boolean showRename, boolean showLeave) {
            super("showGroupChatMenuItems", AddToEndSingleStrategy.class);
            this.showRename = showRename;
            this.showLeave = showLeave;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showGroupChatMenuItems(this.showRename, this.showLeave);
        }
    }

    /**
     * Stores whether the join button is shown; the latest value is what replay restores.
     */
    public class ShowJoinChannelButtonCommand extends ViewCommand<IChatTitleView> {
        public final boolean show;

        public ShowJoinChannelButtonCommand(boolean show) {
            super("showJoinChannelButton", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showJoinChannelButton(this.show);
        }
    }

    /**
     * Stores the mute item's visibility; UpdateMuteChatMenuItemCommand carries the muted state
     * separately.
     */
    public class ShowMuteMenuItemCommand extends ViewCommand<IChatTitleView> {
        public final boolean show;

        public ShowMuteMenuItemCommand(boolean show) {
            super("showMuteMenuItem", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showMuteMenuItem(this.show);
        }
    }

    /**
     * Stores the pin item's visibility; visibility and pinned state are queued as two independent
     * commands.
     */
    public class ShowPinMenuItemCommand extends ViewCommand<IChatTitleView> {
        public final boolean show;

        public ShowPinMenuItemCommand(boolean show) {
            super("showPinMenuItem", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showPinMenuItem(this.show);
        }
    }

    /**
     * Stores the int passed to showProgress so replay hands the view the same value.
     */
    public class ShowProgressCommand extends ViewCommand<IChatTitleView> {
        public final int progressTitle;

        public ShowProgressCommand(int progressTitle) {
            super("showProgress", AddToEndSingleStrategy.class);
            this.progressTitle = progressTitle;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showProgress(this.progressTitle);
        }
    }

    /**
     * Carries no data; see HideSearchLayoutCommand for how show and hide interact in the queue.
     */
    public class ShowSearchLayoutCommand extends ViewCommand<IChatTitleView> {
        public ShowSearchLayoutCommand() {
            super("showSearchLayout", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showSearchLayout();
        }
    }

    /**
     * Stores the search item's visibility for replay; only the latest value is kept.
     */
    public class ShowSearchMenuItemCommand extends ViewCommand<IChatTitleView> {
        public final boolean show;

        public ShowSearchMenuItemCommand(boolean show) {
            super("showSearchMenuItem", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showSearchMenuItem(this.show);
        }
    }

    /**
     * The int overload of updateChatIcon gets its own class and tag, so both overloads may be
     * queued at once. For example, calling the String version and then the int version while
     * detached leaves [UpdateChatIconCommand, UpdateChatIcon1Command], and replay ends on the int
     * version.
     */
    public class UpdateChatIcon1Command extends ViewCommand<IChatTitleView> {
        public final int avatarFallbackResId;

        public UpdateChatIcon1Command(int avatarFallbackResId) {
            super("updateChatIcon1", AddToEndSingleStrategy.class);
            this.avatarFallbackResId = avatarFallbackResId;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.updateChatIcon(this.avatarFallbackResId);
        }
    }

    /**
     * Counterpart of UpdateChatIcon1Command for the String overload; the string, null included, is
     * passed through unchanged.
     */
    public class UpdateChatIconCommand extends ViewCommand<IChatTitleView> {
        public final String chatIcon;

        public UpdateChatIconCommand(String chatIcon) {
            super("updateChatIcon", AddToEndSingleStrategy.class);
            this.chatIcon = chatIcon;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.updateChatIcon(this.chatIcon);
        }
    }

    /**
     * Keeps the CharSequence reference it was given, so a mutable sequence edited before replay
     * would show the edit.
     */
    public class UpdateChatNameCommand extends ViewCommand<IChatTitleView> {
        public final CharSequence groupName;

        public UpdateChatNameCommand(CharSequence groupName) {
            super("updateChatName", AddToEndSingleStrategy.class);
            this.groupName = groupName;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.updateChatName(this.groupName);
        }
    }

    /**
     * The two-argument updateChatSubtitle is kept apart from the single-argument form by class and
     * tag, so each overload keeps its own latest queued call.
     */
    public class UpdateChatSubtitle1Command extends ViewCommand<IChatTitleView> {
        public final CharSequence statusOrParticipants;
        public final boolean showIcons;

        public UpdateChatSubtitle1Command(CharSequence statusOrParticipants, boolean showIcons) {
            super("updateChatSubtitle1", AddToEndSingleStrategy.class);
            this.statusOrParticipants = statusOrParticipants;
            this.showIcons = showIcons;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.updateChatSubtitle(this.statusOrParticipants, this.showIcons);
        }
    }

    /**
     * Counterpart for the single-argument form; see UpdateChatSubtitle1Command for how the two
     * overloads coexist in the queue.
     */
    public class UpdateChatSubtitleCommand extends ViewCommand<IChatTitleView> {
        public final CharSequence chatSubtitle;

        public UpdateChatSubtitleCommand(CharSequence chatSubtitle) {
            super("updateChatSubtitle", AddToEndSingleStrategy.class);
            this.chatSubtitle = chatSubtitle;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.updateChatSubtitle(this.chatSubtitle);
        }
    }

    /**
     * Stores the int type mark for replay; only the latest value is kept.
     */
    public class UpdateChatTypeMarkCommand extends ViewCommand<IChatTitleView> {
        public final int typeMark;

        public UpdateChatTypeMarkCommand(int typeMark) {
            super("updateChatTypeMark", AddToEndSingleStrategy.class);
            this.typeMark = typeMark;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.updateChatTypeMark(this.typeMark);
        }
    }

    /**
     * Stores the muted state; it is replayed independently of ShowMuteMenuItemCommand.
     */
    public class UpdateMuteChatMenuItemCommand extends ViewCommand<IChatTitleView> {
        public final boolean isMuted;

        public UpdateMuteChatMenuItemCommand(boolean isMuted) {
            super("updateMuteChatMenuItem", AddToEndSingleStrategy.class);
            this.isMuted = isMuted;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.updateMuteChatMenuItem(this.isMuted);
        }
    }

    /**
     * Stores the pinned state; it is replayed independently of ShowPinMenuItemCommand.
     */
    public class UpdatePinChatMenuItemCommand extends ViewCommand<IChatTitleView> {
        public final boolean isPinned;

        public UpdatePinChatMenuItemCommand(boolean isPinned) {
            super("updatePinChatMenuItem", AddToEndSingleStrategy.class);
            this.isPinned = isPinned;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.updatePinChatMenuItem(this.isPinned);
        }
    }

    /**
     * Each method below follows the same order: create the command, let beforeApply update the
     * queue, forward to the views, then call afterApply. The command is queued even when no view
     * is attached, which is what lets a later attach catch up.
     */
    @Override
    public final void addSearchStringLengthFilter(int maxLength) {
        AddSearchStringLengthFilterCommand addSearchStringLengthFilterCommand = new AddSearchStringLengthFilterCommand(maxLength);
        // beforeApply must come before forwarding so the queue already reflects this call; under
        // AddToEndSingleStrategy it drops any earlier AddSearchStringLengthFilterCommand and
        // appends this one.
        this.mViewCommands.beforeApply(addSearchStringLengthFilterCommand);
        // When mViews is null or empty, nothing is forwarded and afterApply is skipped, which
        // leaves the command queued for the next attach.
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.addSearchStringLengthFilter(maxLength);
            }
            // Runs only after every view has received the call; under AddToEndSingleStrategy it
            // leaves the queue unchanged.
            this.mViewCommands.afterApply(addSearchStringLengthFilterCommand);
        }
    }

    @Override
    public final void clearSearchLayout() {
        ClearSearchLayoutCommand clearSearchLayoutCommand = new ClearSearchLayoutCommand();
        this.mViewCommands.beforeApply(clearSearchLayoutCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.clearSearchLayout();
            }
            this.mViewCommands.afterApply(clearSearchLayoutCommand);
        }
    }

    @Override
    public final void closeChat() {
        CloseChatCommand closeChatCommand = new CloseChatCommand();
        this.mViewCommands.beforeApply(closeChatCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.closeChat();
            }
            this.mViewCommands.afterApply(closeChatCommand);
        }
    }

    @Override
    public final void hideChatMenuItems() {
        HideChatMenuItemsCommand hideChatMenuItemsCommand = new HideChatMenuItemsCommand();
        this.mViewCommands.beforeApply(hideChatMenuItemsCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.hideChatMenuItems();
            }
            this.mViewCommands.afterApply(hideChatMenuItemsCommand);
        }
    }

    /**
     * Appends HideProgressCommand behind any queued ShowProgressCommand, so replay ends with
     * progress hidden.
     */
    @Override
    public final void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        this.mViewCommands.beforeApply(hideProgressCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.hideProgress();
            }
            this.mViewCommands.afterApply(hideProgressCommand);
        }
    }

    /**
     * Appends HideSearchLayoutCommand after any queued ShowSearchLayoutCommand, so replay leaves
     * the search layout hidden.
     */
    @Override
    public final void hideSearchLayout() {
        HideSearchLayoutCommand hideSearchLayoutCommand = new HideSearchLayoutCommand();
        this.mViewCommands.beforeApply(hideSearchLayoutCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.hideSearchLayout();
            }
            this.mViewCommands.afterApply(hideSearchLayoutCommand);
        }
    }

    @Override
    public final void invalidateOptionsMenu() {
        InvalidateOptionsMenuCommand invalidateOptionsMenuCommand = new InvalidateOptionsMenuCommand();
        this.mViewCommands.beforeApply(invalidateOptionsMenuCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.invalidateOptionsMenu();
            }
            this.mViewCommands.afterApply(invalidateOptionsMenuCommand);
        }
    }

    @Override
    public final void setChatTitleClickListenersEnabled(boolean enabled) {
        SetChatTitleClickListenersEnabledCommand setChatTitleClickListenersEnabledCommand = new SetChatTitleClickListenersEnabledCommand(enabled);
        this.mViewCommands.beforeApply(setChatTitleClickListenersEnabledCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.setChatTitleClickListenersEnabled(enabled);
            }
            this.mViewCommands.afterApply(setChatTitleClickListenersEnabledCommand);
        }
    }

    @Override
    public final void setMenuChannelMode(boolean isChannel) {
        SetMenuChannelModeCommand setMenuChannelModeCommand = new SetMenuChannelModeCommand(isChannel);
        this.mViewCommands.beforeApply(setMenuChannelModeCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.setMenuChannelMode(isChannel);
            }
            this.mViewCommands.afterApply(setMenuChannelModeCommand);
        }
    }

    /**
     * args is the varargs array; a call with no extra arguments passes an empty array.
     */
    @Override
    public final void showChatOperationError(int messageResId, Object... args) {
        ShowChatOperationErrorCommand showChatOperationErrorCommand = new ShowChatOperationErrorCommand(messageResId, args);
        this.mViewCommands.beforeApply(showChatOperationErrorCommand);
        // With a view attached, afterApply removes the command right after the views ran it. With
        // none attached it stays queued and is shown once on the next attach; two failures while
        // detached queue two commands, and both run on attach.
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.showChatOperationError(messageResId, args);
            }
            this.mViewCommands.afterApply(showChatOperationErrorCommand);
        }
    }

    @Override
    public final void showChatTypeMark(boolean enabled) {
        ShowChatTypeMarkCommand showChatTypeMarkCommand = new ShowChatTypeMarkCommand(enabled);
        this.mViewCommands.beforeApply(showChatTypeMarkCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.showChatTypeMark(enabled);
            }
            this.mViewCommands.afterApply(showChatTypeMarkCommand);
        }
    }

    @Override
    public final void showContactMenuItems(boolean showHistory, boolean showVideoCall, boolean showCreate, boolean showRenameAndDelete, boolean banUnbanVisibility) {
        ShowContactMenuItemsCommand showContactMenuItemsCommand = new ShowContactMenuItemsCommand(showHistory, showVideoCall, showCreate, showRenameAndDelete, banUnbanVisibility);
        this.mViewCommands.beforeApply(showContactMenuItemsCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.showContactMenuItems(showHistory, showVideoCall, showCreate, showRenameAndDelete, banUnbanVisibility);
            }
            this.mViewCommands.afterApply(showContactMenuItemsCommand);
        }
    }

    /**
     * Like showChatOperationError, the command is queued only until it has been applied once.
     */
    @Override
    public final void showDeleteChatConfirmationDialog() {
        ShowDeleteChatConfirmationDialogCommand showDeleteChatConfirmationDialogCommand = new ShowDeleteChatConfirmationDialogCommand();
        this.mViewCommands.beforeApply(showDeleteChatConfirmationDialogCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.showDeleteChatConfirmationDialog();
            }
            // Removes the dialog command from the queue, so re-attaching does not show the dialog
            // again.
            this.mViewCommands.afterApply(showDeleteChatConfirmationDialogCommand);
        }
    }

    @Override
    public final void showGroupChatMenuItems(boolean showRename, boolean showLeave) {
        ShowGroupChatMenuItemsCommand showGroupChatMenuItemsCommand = new ShowGroupChatMenuItemsCommand(showRename, showLeave);
        this.mViewCommands.beforeApply(showGroupChatMenuItemsCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.showGroupChatMenuItems(showRename, showLeave);
            }
            this.mViewCommands.afterApply(showGroupChatMenuItemsCommand);
        }
    }

    @Override
    public final void showJoinChannelButton(boolean show) {
        ShowJoinChannelButtonCommand showJoinChannelButtonCommand = new ShowJoinChannelButtonCommand(show);
        this.mViewCommands.beforeApply(showJoinChannelButtonCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.showJoinChannelButton(show);
            }
            this.mViewCommands.afterApply(showJoinChannelButtonCommand);
        }
    }

    @Override
    public final void showMuteMenuItem(boolean show) {
        ShowMuteMenuItemCommand showMuteMenuItemCommand = new ShowMuteMenuItemCommand(show);
        this.mViewCommands.beforeApply(showMuteMenuItemCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.showMuteMenuItem(show);
            }
            this.mViewCommands.afterApply(showMuteMenuItemCommand);
        }
    }

    @Override
    public final void showPinMenuItem(boolean show) {
        ShowPinMenuItemCommand showPinMenuItemCommand = new ShowPinMenuItemCommand(show);
        this.mViewCommands.beforeApply(showPinMenuItemCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.showPinMenuItem(show);
            }
            this.mViewCommands.afterApply(showPinMenuItemCommand);
        }
    }

    /**
     * Appends ShowProgressCommand behind any queued HideProgressCommand, so replay ends with
     * progress shown.
     */
    @Override
    public final void showProgress(int progressTitle) {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand(progressTitle);
        this.mViewCommands.beforeApply(showProgressCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.showProgress(progressTitle);
            }
            this.mViewCommands.afterApply(showProgressCommand);
        }
    }

    /**
     * Appends the command after any queued HideSearchLayoutCommand, so replay ends with the search
     * layout shown.
     */
    @Override
    public final void showSearchLayout() {
        ShowSearchLayoutCommand showSearchLayoutCommand = new ShowSearchLayoutCommand();
        this.mViewCommands.beforeApply(showSearchLayoutCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.showSearchLayout();
            }
            this.mViewCommands.afterApply(showSearchLayoutCommand);
        }
    }

    @Override
    public final void showSearchMenuItem(boolean show) {
        ShowSearchMenuItemCommand showSearchMenuItemCommand = new ShowSearchMenuItemCommand(show);
        this.mViewCommands.beforeApply(showSearchMenuItemCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.showSearchMenuItem(show);
            }
            this.mViewCommands.afterApply(showSearchMenuItemCommand);
        }
    }

    /**
     * This int overload uses a different command class from the String overload, so neither
     * replaces the other in the queue.
     */
    @Override
    public final void updateChatIcon(int avatarFallbackResId) {
        UpdateChatIcon1Command updateChatIcon1Command = new UpdateChatIcon1Command(avatarFallbackResId);
        this.mViewCommands.beforeApply(updateChatIcon1Command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.updateChatIcon(avatarFallbackResId);
            }
            this.mViewCommands.afterApply(updateChatIcon1Command);
        }
    }

    /**
     * This String overload replaces only a previously queued String icon command.
     */
    @Override
    public final void updateChatIcon(String chatIcon) {
        UpdateChatIconCommand updateChatIconCommand = new UpdateChatIconCommand(chatIcon);
        this.mViewCommands.beforeApply(updateChatIconCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.updateChatIcon(chatIcon);
            }
            this.mViewCommands.afterApply(updateChatIconCommand);
        }
    }

    @Override
    public final void updateChatName(CharSequence groupName) {
        UpdateChatNameCommand updateChatNameCommand = new UpdateChatNameCommand(groupName);
        this.mViewCommands.beforeApply(updateChatNameCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.updateChatName(groupName);
            }
            this.mViewCommands.afterApply(updateChatNameCommand);
        }
    }

    @Override
    public final void updateChatSubtitle(CharSequence chatSubtitle) {
        UpdateChatSubtitleCommand updateChatSubtitleCommand = new UpdateChatSubtitleCommand(chatSubtitle);
        this.mViewCommands.beforeApply(updateChatSubtitleCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.updateChatSubtitle(chatSubtitle);
            }
            this.mViewCommands.afterApply(updateChatSubtitleCommand);
        }
    }

    /**
     * This two-argument overload is queued as UpdateChatSubtitle1Command, separately from the
     * single-argument form.
     */
    @Override
    public final void updateChatSubtitle(CharSequence statusOrParticipants, boolean showIcons) {
        UpdateChatSubtitle1Command updateChatSubtitle1Command = new UpdateChatSubtitle1Command(statusOrParticipants, showIcons);
        this.mViewCommands.beforeApply(updateChatSubtitle1Command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.updateChatSubtitle(statusOrParticipants, showIcons);
            }
            this.mViewCommands.afterApply(updateChatSubtitle1Command);
        }
    }

    @Override
    public final void updateChatTypeMark(int typeMark) {
        UpdateChatTypeMarkCommand updateChatTypeMarkCommand = new UpdateChatTypeMarkCommand(typeMark);
        this.mViewCommands.beforeApply(updateChatTypeMarkCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.updateChatTypeMark(typeMark);
            }
            this.mViewCommands.afterApply(updateChatTypeMarkCommand);
        }
    }

    @Override
    public final void updateMuteChatMenuItem(boolean isMuted) {
        UpdateMuteChatMenuItemCommand updateMuteChatMenuItemCommand = new UpdateMuteChatMenuItemCommand(isMuted);
        this.mViewCommands.beforeApply(updateMuteChatMenuItemCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.updateMuteChatMenuItem(isMuted);
            }
            this.mViewCommands.afterApply(updateMuteChatMenuItemCommand);
        }
    }

    @Override
    public final void updatePinChatMenuItem(boolean isPinned) {
        UpdatePinChatMenuItemCommand updatePinChatMenuItemCommand = new UpdatePinChatMenuItemCommand(isPinned);
        this.mViewCommands.beforeApply(updatePinChatMenuItemCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (IChatTitleView mvpView : this.mViews) {
                mvpView.updatePinChatMenuItem(isPinned);
            }
            this.mViewCommands.afterApply(updatePinChatMenuItemCommand);
        }
    }
}
