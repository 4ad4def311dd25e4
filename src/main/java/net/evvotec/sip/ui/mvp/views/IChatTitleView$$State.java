package net.evvotec.sip.ui.mvp.views;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Every IChatTitleView call is turned into a command and forwarded to each view in s. All methods
 * below keep the same order: build the command, hand it to f.beforeApply, then, only if s holds at
 * least one view, call every view and f.afterApply.
 */
public class IChatTitleView$$State extends MvpViewState<IChatTitleView> implements IChatTitleView {

    /**
     * Each command keeps the call's arguments in final fields so that apply can repeat the same
     * call on a view later. The strategy passed to super matches the annotation on the interface
     * method, so keep the two in step when changing either.
     */
    public class AddSearchStringLengthFilterCommand extends ViewCommand<IChatTitleView> {
        public final int maxLength;

        public AddSearchStringLengthFilterCommand(int maxLength) {
            super(AddToEndSingleStrategy.class);
            this.maxLength = maxLength;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.addSearchStringLengthFilter(this.maxLength);
        }
    }

    public class ClearSearchLayoutCommand extends ViewCommand<IChatTitleView> {
        public ClearSearchLayoutCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.clearSearchLayout();
        }
    }

    public class CloseChatCommand extends ViewCommand<IChatTitleView> {
        public CloseChatCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.closeChat();
        }
    }

    public class HideChatMenuItemsCommand extends ViewCommand<IChatTitleView> {
        public HideChatMenuItemsCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.hideChatMenuItems();
        }
    }

    public class HideProgressCommand extends ViewCommand<IChatTitleView> {
        public HideProgressCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class HideSearchLayoutCommand extends ViewCommand<IChatTitleView> {
        public HideSearchLayoutCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.hideSearchLayout();
        }
    }

    public class InvalidateOptionsMenuCommand extends ViewCommand<IChatTitleView> {
        public InvalidateOptionsMenuCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.invalidateOptionsMenu();
        }
    }

    public class SetChatTitleClickListenersEnabledCommand extends ViewCommand<IChatTitleView> {
        public final boolean enabled;

        public SetChatTitleClickListenersEnabledCommand(boolean enabled) {
            super(AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.setChatTitleClickListenersEnabled(this.enabled);
        }
    }

    public class SetMenuChannelModeCommand extends ViewCommand<IChatTitleView> {
        public final boolean isChannel;

        public SetMenuChannelModeCommand(boolean isChannel) {
            super(AddToEndSingleStrategy.class);
            this.isChannel = isChannel;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.setMenuChannelMode(this.isChannel);
        }
    }

    /**
     * This is a one-shot command, built with OneExecutionStateStrategy to match the interface, so
     * it is not replayed once applied.
     */
    public class ShowChatOperationErrorCommand extends ViewCommand<IChatTitleView> {
        public final Object[] args;
        public final int messageResId;

        public ShowChatOperationErrorCommand(int messageResId, Object[] args) {
            super(OneExecutionStateStrategy.class);
            this.messageResId = messageResId;
            // The varargs array is stored as passed, not copied. Changing its elements after the
            // call changes what a later apply shows. A null array reaches the view as null.
            this.args = args;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showChatOperationError(this.messageResId, this.args);
        }
    }

    public class ShowChatTypeMarkCommand extends ViewCommand<IChatTitleView> {
        public final boolean enabled;

        public ShowChatTypeMarkCommand(boolean enabled) {
            super(AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showChatTypeMark(this.enabled);
        }
    }

    /**
     * All five flags travel in one command, so a later call replaces every flag at once. No single
     * menu item can be updated on its own through this command.
     */
    public class ShowContactMenuItemsCommand extends ViewCommand<IChatTitleView> {
        public final boolean banUnbanVisibility;
        public final boolean showCreate;
        public final boolean showHistory;
        public final boolean showRenameAndDelete;
        public final boolean showVideoCall;

        public ShowContactMenuItemsCommand(boolean showHistory, boolean showVideoCall, boolean showCreate, boolean showRenameAndDelete, boolean banUnbanVisibility) {
            super(AddToEndSingleStrategy.class);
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
     * Also one-shot, so replay does not bring back a confirmation dialog that was already shown.
     */
    public class ShowDeleteChatConfirmationDialogCommand extends ViewCommand<IChatTitleView> {
        public ShowDeleteChatConfirmationDialogCommand() {
            super(OneExecutionStateStrategy.class);
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showDeleteChatConfirmationDialog();
        }
    }

    public class ShowGroupChatMenuItemsCommand extends ViewCommand<IChatTitleView> {
        public final boolean showLeave;
        public final boolean showRename;

        public ShowGroupChatMenuItemsCommand(boolean showRename, boolean showLeave) {
            super(AddToEndSingleStrategy.class);
            this.showRename = showRename;
            this.showLeave = showLeave;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showGroupChatMenuItems(this.showRename, this.showLeave);
        }
    }

    public class ShowJoinChannelButtonCommand extends ViewCommand<IChatTitleView> {
        public final boolean show;

        public ShowJoinChannelButtonCommand(boolean show) {
            super(AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showJoinChannelButton(this.show);
        }
    }

    public class ShowMuteMenuItemCommand extends ViewCommand<IChatTitleView> {
        public final boolean show;

        public ShowMuteMenuItemCommand(boolean show) {
            super(AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showMuteMenuItem(this.show);
        }
    }

    public class ShowPinMenuItemCommand extends ViewCommand<IChatTitleView> {
        public final boolean show;

        public ShowPinMenuItemCommand(boolean show) {
            super(AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showPinMenuItem(this.show);
        }
    }

    /**
     * showProgress and hideProgress are separate command classes, so neither replaces the other.
     * Whichever was called last is applied last on replay and decides the final state.
     */
    public class ShowProgressCommand extends ViewCommand<IChatTitleView> {
        public final int progressTitle;

        public ShowProgressCommand(int progressTitle) {
            super(AddToEndSingleStrategy.class);
            this.progressTitle = progressTitle;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showProgress(this.progressTitle);
        }
    }

    /**
     * showSearchLayout, hideSearchLayout and clearSearchLayout are three separate classes. All
     * three can be replayed, in the order they were last called.
     */
    public class ShowSearchLayoutCommand extends ViewCommand<IChatTitleView> {
        public ShowSearchLayoutCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showSearchLayout();
        }
    }

    public class ShowSearchMenuItemCommand extends ViewCommand<IChatTitleView> {
        public final boolean show;

        public ShowSearchMenuItemCommand(boolean show) {
            super(AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.showSearchMenuItem(this.show);
        }
    }

    /**
     * This command serves the int overload of updateChatIcon. It is a different class from
     * UpdateChatIconCommand, so the latest of each is kept and a view can receive both on replay,
     * in the order they were issued.
     */
    public class UpdateChatIcon1Command extends ViewCommand<IChatTitleView> {
        public final int avatarFallbackResId;

        public UpdateChatIcon1Command(int avatarFallbackResId) {
            super(AddToEndSingleStrategy.class);
            this.avatarFallbackResId = avatarFallbackResId;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.updateChatIcon(this.avatarFallbackResId);
        }
    }

    /**
     * This command serves the String overload. chatIcon is stored as given, null included.
     */
    public class UpdateChatIconCommand extends ViewCommand<IChatTitleView> {
        public final String chatIcon;

        public UpdateChatIconCommand(String chatIcon) {
            super(AddToEndSingleStrategy.class);
            this.chatIcon = chatIcon;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.updateChatIcon(this.chatIcon);
        }
    }

    public class UpdateChatNameCommand extends ViewCommand<IChatTitleView> {
        public final CharSequence groupName;

        public UpdateChatNameCommand(CharSequence groupName) {
            super(AddToEndSingleStrategy.class);
            this.groupName = groupName;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.updateChatName(this.groupName);
        }
    }

    /**
     * This command serves the two-argument updateChatSubtitle overload. It is a distinct class
     * from UpdateChatSubtitleCommand, so setting one does not remove the other.
     */
    public class UpdateChatSubtitle1Command extends ViewCommand<IChatTitleView> {
        public final CharSequence statusOrParticipants;
        public final boolean showIcons;

        public UpdateChatSubtitle1Command(CharSequence statusOrParticipants, boolean showIcons) {
            super(AddToEndSingleStrategy.class);
            this.statusOrParticipants = statusOrParticipants;
            this.showIcons = showIcons;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.updateChatSubtitle(this.statusOrParticipants, this.showIcons);
        }
    }

    public class UpdateChatSubtitleCommand extends ViewCommand<IChatTitleView> {
        public final CharSequence chatSubtitle;

        public UpdateChatSubtitleCommand(CharSequence chatSubtitle) {
            super(AddToEndSingleStrategy.class);
            this.chatSubtitle = chatSubtitle;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.updateChatSubtitle(this.chatSubtitle);
        }
    }

    public class UpdateChatTypeMarkCommand extends ViewCommand<IChatTitleView> {
        public final int typeMark;

        public UpdateChatTypeMarkCommand(int typeMark) {
            super(AddToEndSingleStrategy.class);
            this.typeMark = typeMark;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.updateChatTypeMark(this.typeMark);
        }
    }

    public class UpdateMuteChatMenuItemCommand extends ViewCommand<IChatTitleView> {
        public final boolean isMuted;

        public UpdateMuteChatMenuItemCommand(boolean isMuted) {
            super(AddToEndSingleStrategy.class);
            this.isMuted = isMuted;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.updateMuteChatMenuItem(this.isMuted);
        }
    }

    public class UpdatePinChatMenuItemCommand extends ViewCommand<IChatTitleView> {
        public final boolean isPinned;

        public UpdatePinChatMenuItemCommand(boolean isPinned) {
            super(AddToEndSingleStrategy.class);
            this.isPinned = isPinned;
        }

        @Override
        public final void apply(IChatTitleView mvpView) {
            mvpView.updatePinChatMenuItem(this.isPinned);
        }
    }

    /**
     * This method shows the shared pattern in full. The other methods differ only in the command
     * built and the view method called.
     */
    @Override
    public final void addSearchStringLengthFilter(int maxLength) {
        AddSearchStringLengthFilterCommand addSearchStringLengthFilterCommand = new AddSearchStringLengthFilterCommand(maxLength);
        // This is called before the null/empty check, so f receives the command even when no view
        // is attached.
        this.f.beforeApply(addSearchStringLengthFilterCommand);
        // With s null or empty, no view is called and afterApply is skipped for this command.
        if (this.s != null && !this.s.isEmpty()) {
            // An exception from one view ends the loop, so later views and afterApply are skipped.
            for (IChatTitleView mvpView : this.s) {
                // Views get the method's own arguments directly, not through the command's apply.
                // Both paths must therefore pass the same values.
                mvpView.addSearchStringLengthFilter(maxLength);
            }
            // Runs once after every view in s has been called, not once per view.
            this.f.afterApply(addSearchStringLengthFilterCommand);
        }
    }

    @Override
    public final void clearSearchLayout() {
        ClearSearchLayoutCommand clearSearchLayoutCommand = new ClearSearchLayoutCommand();
        this.f.beforeApply(clearSearchLayoutCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.clearSearchLayout();
            }
            this.f.afterApply(clearSearchLayoutCommand);
        }
    }

    /**
     * No arguments, yet every call still builds a new command object.
     */
    @Override
    public final void closeChat() {
        CloseChatCommand closeChatCommand = new CloseChatCommand();
        this.f.beforeApply(closeChatCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.closeChat();
            }
            this.f.afterApply(closeChatCommand);
        }
    }

    @Override
    public final void hideChatMenuItems() {
        HideChatMenuItemsCommand hideChatMenuItemsCommand = new HideChatMenuItemsCommand();
        this.f.beforeApply(hideChatMenuItemsCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.hideChatMenuItems();
            }
            this.f.afterApply(hideChatMenuItemsCommand);
        }
    }

    /**
     * The counterpart of showProgress. Its command class differs, so it does not replace a queued
     * ShowProgressCommand.
     */
    @Override
    public final void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        this.f.beforeApply(hideProgressCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.hideProgress();
            }
            this.f.afterApply(hideProgressCommand);
        }
    }

    @Override
    public final void hideSearchLayout() {
        HideSearchLayoutCommand hideSearchLayoutCommand = new HideSearchLayoutCommand();
        this.f.beforeApply(hideSearchLayoutCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.hideSearchLayout();
            }
            this.f.afterApply(hideSearchLayoutCommand);
        }
    }

    @Override
    public final void invalidateOptionsMenu() {
        InvalidateOptionsMenuCommand invalidateOptionsMenuCommand = new InvalidateOptionsMenuCommand();
        this.f.beforeApply(invalidateOptionsMenuCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.invalidateOptionsMenu();
            }
            this.f.afterApply(invalidateOptionsMenuCommand);
        }
    }

    @Override
    public final void setChatTitleClickListenersEnabled(boolean enabled) {
        SetChatTitleClickListenersEnabledCommand setChatTitleClickListenersEnabledCommand = new SetChatTitleClickListenersEnabledCommand(enabled);
        this.f.beforeApply(setChatTitleClickListenersEnabledCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.setChatTitleClickListenersEnabled(enabled);
            }
            this.f.afterApply(setChatTitleClickListenersEnabledCommand);
        }
    }

    @Override
    public final void setMenuChannelMode(boolean isChannel) {
        SetMenuChannelModeCommand setMenuChannelModeCommand = new SetMenuChannelModeCommand(isChannel);
        this.f.beforeApply(setMenuChannelModeCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.setMenuChannelMode(isChannel);
            }
            this.f.afterApply(setMenuChannelModeCommand);
        }
    }

    /**
     * One-shot dispatch. The command goes to f before the check, as in the other methods, whether
     * or not any view is attached.
     */
    @Override
    public final void showChatOperationError(int messageResId, Object... args) {
        ShowChatOperationErrorCommand showChatOperationErrorCommand = new ShowChatOperationErrorCommand(messageResId, args);
        this.f.beforeApply(showChatOperationErrorCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                // Every view in s gets the same args array that the command holds.
                mvpView.showChatOperationError(messageResId, args);
            }
            this.f.afterApply(showChatOperationErrorCommand);
        }
    }

    @Override
    public final void showChatTypeMark(boolean enabled) {
        ShowChatTypeMarkCommand showChatTypeMarkCommand = new ShowChatTypeMarkCommand(enabled);
        this.f.beforeApply(showChatTypeMarkCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.showChatTypeMark(enabled);
            }
            this.f.afterApply(showChatTypeMarkCommand);
        }
    }

    /**
     * The argument order here must match the command constructor and apply. All five parameters
     * are booleans, so a swap still compiles.
     */
    @Override
    public final void showContactMenuItems(boolean showHistory, boolean showVideoCall, boolean showCreate, boolean showRenameAndDelete, boolean banUnbanVisibility) {
        ShowContactMenuItemsCommand showContactMenuItemsCommand = new ShowContactMenuItemsCommand(showHistory, showVideoCall, showCreate, showRenameAndDelete, banUnbanVisibility);
        this.f.beforeApply(showContactMenuItemsCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.showContactMenuItems(showHistory, showVideoCall, showCreate, showRenameAndDelete, banUnbanVisibility);
            }
            this.f.afterApply(showContactMenuItemsCommand);
        }
    }

    /**
     * One-shot dispatch with no arguments, following the same order as the other methods.
     */
    @Override
    public final void showDeleteChatConfirmationDialog() {
        ShowDeleteChatConfirmationDialogCommand showDeleteChatConfirmationDialogCommand = new ShowDeleteChatConfirmationDialogCommand();
        this.f.beforeApply(showDeleteChatConfirmationDialogCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.showDeleteChatConfirmationDialog();
            }
            this.f.afterApply(showDeleteChatConfirmationDialogCommand);
        }
    }

    @Override
    public final void showGroupChatMenuItems(boolean showRename, boolean showLeave) {
        ShowGroupChatMenuItemsCommand showGroupChatMenuItemsCommand = new ShowGroupChatMenuItemsCommand(showRename, showLeave);
        this.f.beforeApply(showGroupChatMenuItemsCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.showGroupChatMenuItems(showRename, showLeave);
            }
            this.f.afterApply(showGroupChatMenuItemsCommand);
        }
    }

    @Override
    public final void showJoinChannelButton(boolean show) {
        ShowJoinChannelButtonCommand showJoinChannelButtonCommand = new ShowJoinChannelButtonCommand(show);
        this.f.beforeApply(showJoinChannelButtonCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.showJoinChannelButton(show);
            }
            this.f.afterApply(showJoinChannelButtonCommand);
        }
    }

    @Override
    public final void showMuteMenuItem(boolean show) {
        ShowMuteMenuItemCommand showMuteMenuItemCommand = new ShowMuteMenuItemCommand(show);
        this.f.beforeApply(showMuteMenuItemCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.showMuteMenuItem(show);
            }
            this.f.afterApply(showMuteMenuItemCommand);
        }
    }

    @Override
    public final void showPinMenuItem(boolean show) {
        ShowPinMenuItemCommand showPinMenuItemCommand = new ShowPinMenuItemCommand(show);
        this.f.beforeApply(showPinMenuItemCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.showPinMenuItem(show);
            }
            this.f.afterApply(showPinMenuItemCommand);
        }
    }

    /**
     * progressTitle is passed through unchanged to each view and to the command.
     */
    @Override
    public final void showProgress(int progressTitle) {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand(progressTitle);
        this.f.beforeApply(showProgressCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.showProgress(progressTitle);
            }
            this.f.afterApply(showProgressCommand);
        }
    }

    @Override
    public final void showSearchLayout() {
        ShowSearchLayoutCommand showSearchLayoutCommand = new ShowSearchLayoutCommand();
        this.f.beforeApply(showSearchLayoutCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.showSearchLayout();
            }
            this.f.afterApply(showSearchLayoutCommand);
        }
    }

    @Override
    public final void showSearchMenuItem(boolean show) {
        ShowSearchMenuItemCommand showSearchMenuItemCommand = new ShowSearchMenuItemCommand(show);
        this.f.beforeApply(showSearchMenuItemCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.showSearchMenuItem(show);
            }
            this.f.afterApply(showSearchMenuItemCommand);
        }
    }

    /**
     * The int overload builds UpdateChatIcon1Command, not UpdateChatIconCommand. Keep this
     * pairing, or the two overloads would replace each other.
     */
    @Override
    public final void updateChatIcon(int avatarFallbackResId) {
        UpdateChatIcon1Command updateChatIcon1Command = new UpdateChatIcon1Command(avatarFallbackResId);
        this.f.beforeApply(updateChatIcon1Command);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.updateChatIcon(avatarFallbackResId);
            }
            this.f.afterApply(updateChatIcon1Command);
        }
    }

    /**
     * The String overload is paired with UpdateChatIconCommand.
     */
    @Override
    public final void updateChatIcon(String chatIcon) {
        UpdateChatIconCommand updateChatIconCommand = new UpdateChatIconCommand(chatIcon);
        this.f.beforeApply(updateChatIconCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.updateChatIcon(chatIcon);
            }
            this.f.afterApply(updateChatIconCommand);
        }
    }

    @Override
    public final void updateChatName(CharSequence groupName) {
        UpdateChatNameCommand updateChatNameCommand = new UpdateChatNameCommand(groupName);
        this.f.beforeApply(updateChatNameCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.updateChatName(groupName);
            }
            this.f.afterApply(updateChatNameCommand);
        }
    }

    /**
     * The one-argument overload is paired with UpdateChatSubtitleCommand.
     */
    @Override
    public final void updateChatSubtitle(CharSequence chatSubtitle) {
        UpdateChatSubtitleCommand updateChatSubtitleCommand = new UpdateChatSubtitleCommand(chatSubtitle);
        this.f.beforeApply(updateChatSubtitleCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.updateChatSubtitle(chatSubtitle);
            }
            this.f.afterApply(updateChatSubtitleCommand);
        }
    }

    /**
     * The two-argument overload is paired with UpdateChatSubtitle1Command.
     */
    @Override
    public final void updateChatSubtitle(CharSequence statusOrParticipants, boolean showIcons) {
        UpdateChatSubtitle1Command updateChatSubtitle1Command = new UpdateChatSubtitle1Command(statusOrParticipants, showIcons);
        this.f.beforeApply(updateChatSubtitle1Command);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.updateChatSubtitle(statusOrParticipants, showIcons);
            }
            this.f.afterApply(updateChatSubtitle1Command);
        }
    }

    /**
     * typeMark is forwarded as given. This method does not check its range.
     */
    @Override
    public final void updateChatTypeMark(int typeMark) {
        UpdateChatTypeMarkCommand updateChatTypeMarkCommand = new UpdateChatTypeMarkCommand(typeMark);
        this.f.beforeApply(updateChatTypeMarkCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.updateChatTypeMark(typeMark);
            }
            this.f.afterApply(updateChatTypeMarkCommand);
        }
    }

    /**
     * isMuted changes the state of the mute item, while showMuteMenuItem controls whether it is
     * shown at all. They are separate commands, so each keeps its own latest value.
     */
    @Override
    public final void updateMuteChatMenuItem(boolean isMuted) {
        UpdateMuteChatMenuItemCommand updateMuteChatMenuItemCommand = new UpdateMuteChatMenuItemCommand(isMuted);
        this.f.beforeApply(updateMuteChatMenuItemCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.updateMuteChatMenuItem(isMuted);
            }
            this.f.afterApply(updateMuteChatMenuItemCommand);
        }
    }

    /**
     * isPinned works the same way as isMuted above, paired with showPinMenuItem.
     */
    @Override
    public final void updatePinChatMenuItem(boolean isPinned) {
        UpdatePinChatMenuItemCommand updatePinChatMenuItemCommand = new UpdatePinChatMenuItemCommand(isPinned);
        this.f.beforeApply(updatePinChatMenuItemCommand);
        if (this.s != null && !this.s.isEmpty()) {
            for (IChatTitleView mvpView : this.s) {
                mvpView.updatePinChatMenuItem(isPinned);
            }
            this.f.afterApply(updatePinChatMenuItemCommand);
        }
    }
}
