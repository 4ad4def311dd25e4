/*
 * Records each call made on the chat properties view as a command object and forwards it to the
 * views currently attached, so that a view attached later can be brought up to date by replaying
 * what was recorded. Every interface method builds its nested command, passes it to the inherited
 * queue through beforeApply, calls the same method on each attached view, and calls afterApply
 * only when at least one view was present. The strategy class given to each command decides how it
 * stays in the queue: one-shot actions leave it once delivered, while state setters keep only
 * their most recent call.
 */
package net.evvotec.sip.ui.mvp.views;

import android.net.Uri;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.ViewCommands;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import net.evvotec.sip.ui.mvp.model.chat.UIChannelTypeVisibility;

/**
 * This is the object the presenter calls as its view, and it implements the same interface it
 * forwards to. The inherited mViews set holds the attached views, and mViewCommands holds the
 * command queue that is replayed to them.
 */
public class IChatPropertiesView$$State extends MvpViewState<IChatPropertiesView> implements IChatPropertiesView {

    /**
     * Under OneExecutionStateStrategy, afterApply drops this command from the queue once a view
     * has received it, so a view attached afterwards does not get it again. If no view was
     * attached when it was issued, it stays queued until one is.
     */
    public class CallPhoneNumberCommand extends ViewCommand<IChatPropertiesView> {

        public final String phoneNumber;

        public CallPhoneNumberCommand(String phoneNumber) {
            // The tag names the command in the queue. The strategy class given here is what the
            // queue uses for this command, not the interface annotation, and it agrees with the
            // OneExecutionStateStrategy annotation on callPhoneNumber.
            super("callPhoneNumber", OneExecutionStateStrategy.class);
            this.phoneNumber = phoneNumber;
        }

        /**
         * Used when queued commands are replayed to a newly attached view; it passes the number
         * captured when the command was made, not any later value.
         */
        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).callPhoneNumber(this.phoneNumber);
        }
    }

    /**
     * Queued under AddToEndSingleStrategy, which removes earlier commands of this same class
     * before appending. ShowProgressDialogCommand is a different class, so the two never remove
     * each other, and the order they sit in the queue decides what a replayed view ends up
     * showing.
     */
    public class HideProgressDialogCommand extends ViewCommand<IChatPropertiesView> {
        public HideProgressDialogCommand() {
            super("hideProgressDialog", AddToEndSingleStrategy.class);
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).hideProgressDialog();
        }
    }

    /**
     * The displayName captured at construction is delivered to the views attached at the time, or
     * to the next view attached if there are none, and then leaves the queue. A removal is
     * therefore not announced again on reattach.
     */
    public class NotifyParticipantRemovedCommand extends ViewCommand<IChatPropertiesView> {

        public final String displayName;

        public NotifyParticipantRemovedCommand(String displayName) {
            super("notifyParticipantRemoved", OneExecutionStateStrategy.class);
            this.displayName = displayName;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).notifyParticipantRemoved(this.displayName);
        }
    }

    /**
     * Only the latest call survives in the queue. setAddParticipantsEnabled(true) followed by
     * setAddParticipantsEnabled(false) leaves a single command holding false, and a view attached
     * afterwards receives only false.
     */
    public class SetAddParticipantsEnabledCommand extends ViewCommand<IChatPropertiesView> {

        public final boolean visible;

        public SetAddParticipantsEnabledCommand(boolean visible) {
            super("setAddParticipantsEnabled", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).setAddParticipantsEnabled(this.visible);
        }
    }

    /**
     * The same replace-by-class rule as the other setters applies, so a reattached view gets the
     * last leave permission sent, not the history of changes.
     */
    public class SetCanLeaveChannelCommand extends ViewCommand<IChatPropertiesView> {

        public final boolean canLeaveChannel;

        public SetCanLeaveChannelCommand(boolean canLeaveChannel) {
            super("setCanLeaveChannel", AddToEndSingleStrategy.class);
            this.canLeaveChannel = canLeaveChannel;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).setCanLeaveChannel(this.canLeaveChannel);
        }
    }

    /**
     * The description string is captured by reference when the call is made and replayed
     * unchanged; nothing here checks it, so a null passed in is stored and replayed as null.
     */
    public class SetChannelDescriptionCommand extends ViewCommand<IChatPropertiesView> {

        public final String channelDescription;

        public SetChannelDescriptionCommand(String channelDescription) {
            super("setChannelDescription", AddToEndSingleStrategy.class);
            this.channelDescription = channelDescription;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).setChannelDescription(this.channelDescription);
        }
    }

    /**
     * Holds the last editable flag sent; the queue keeps one instance of this class at a time.
     */
    public class SetChannelEditableCommand extends ViewCommand<IChatPropertiesView> {

        public final boolean isEditable;

        public SetChannelEditableCommand(boolean isEditable) {
            super("setChannelEditable", AddToEndSingleStrategy.class);
            this.isEditable = isEditable;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).setChannelEditable(this.isEditable);
        }
    }

    /**
     * Separate from SetChannelMutableCommand: one carries whether the channel is muted and the
     * other whether it can be muted. Because replacement goes by class, each keeps its own latest
     * value in the queue.
     */
    public class SetChannelIsMutedCommand extends ViewCommand<IChatPropertiesView> {

        public final boolean channelIsMuted;

        public SetChannelIsMutedCommand(boolean channelIsMuted) {
            super("setChannelIsMuted", AddToEndSingleStrategy.class);
            this.channelIsMuted = channelIsMuted;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).setChannelIsMuted(this.channelIsMuted);
        }
    }

    /**
     * Has no fields, so replay only repeats the call itself. AddToEndSingleStrategy still moves it
     * to the end of the queue each time it is issued, which changes its order on replay relative
     * to the other logo commands.
     */
    public class SetChannelLogoDrawableCommand extends ViewCommand<IChatPropertiesView> {
        public SetChannelLogoDrawableCommand() {
            super("setChannelLogoDrawable", AddToEndSingleStrategy.class);
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).setChannelLogoDrawable();
        }
    }

    /**
     * Keeps only the newest enabled flag for a reattached view.
     */
    public class SetChannelLogoDrawableEnabledCommand extends ViewCommand<IChatPropertiesView> {

        public final boolean isEnabled;

        public SetChannelLogoDrawableEnabledCommand(boolean isEnabled) {
            super("setChannelLogoDrawableEnabled", AddToEndSingleStrategy.class);
            this.isEnabled = isEnabled;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).setChannelLogoDrawableEnabled(this.isEnabled);
        }
    }

    /**
     * The logo name string is replayed as captured; a new call replaces the old command rather
     * than adding a second one.
     */
    public class SetChannelLogoNameCommand extends ViewCommand<IChatPropertiesView> {

        public final String logoName;

        public SetChannelLogoNameCommand(String logoName) {
            super("setChannelLogoName", AddToEndSingleStrategy.class);
            this.logoName = logoName;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).setChannelLogoName(this.logoName);
        }
    }

    public class SetChannelMutableCommand extends ViewCommand<IChatPropertiesView> {

        public final boolean canBeMuted;

        public SetChannelMutableCommand(boolean canBeMuted) {
            super("setChannelMutable", AddToEndSingleStrategy.class);
            this.canBeMuted = canBeMuted;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).setChannelMutable(this.canBeMuted);
        }
    }

    /**
     * A later call replaces this command, so replay shows only the most recent value passed to
     * setChannelName.
     */
    public class SetChannelNameCommand extends ViewCommand<IChatPropertiesView> {

        public final String title;

        public SetChannelNameCommand(String title) {
            super("setChannelName", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).setChannelName(this.title);
        }
    }

    /**
     * Stores the UIChannelTypeVisibility reference itself rather than its contents, so a replay
     * delivers that same object.
     */
    public class SetChannelTypeVisibilityCommand extends ViewCommand<IChatPropertiesView> {

        public final UIChannelTypeVisibility channelTypeVisibility;

        public SetChannelTypeVisibilityCommand(UIChannelTypeVisibility channelTypeVisibility) {
            super("setChannelTypeVisibility", AddToEndSingleStrategy.class);
            this.channelTypeVisibility = channelTypeVisibility;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).setChannelTypeVisibility(this.channelTypeVisibility);
        }
    }

    /**
     * The int is delivered exactly as given, and the queue keeps only the latest one.
     */
    public class SetMemberCountTitleStringResCommand extends ViewCommand<IChatPropertiesView> {

        public final int memberCountTitleStringRes;

        public SetMemberCountTitleStringResCommand(int memberCountTitleStringRes) {
            super("setMemberCountTitleStringRes", AddToEndSingleStrategy.class);
            this.memberCountTitleStringRes = memberCountTitleStringRes;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).setMemberCountTitleStringRes(this.memberCountTitleStringRes);
        }
    }

    /**
     * Both arguments travel together in one command, so a replacement under AddToEndSingleStrategy
     * swaps the collection and currentDeviceId as a pair. The collection reference is kept as
     * passed, so later changes made to that collection appear in a replay.
     */
    public class SetParticipantsCommand extends ViewCommand<IChatPropertiesView> {

        public final Collection participants;
        public final String currentDeviceId;

        public SetParticipantsCommand(Collection participants, String currentDeviceId) {
            super("setParticipants", AddToEndSingleStrategy.class);
            this.participants = participants;
            this.currentDeviceId = currentDeviceId;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).setParticipants(this.participants, this.currentDeviceId);
        }
    }

    /**
     * Differs from CallPhoneNumberCommand in strategy. Setting the number is kept and replayed to
     * each newly attached view, while placing a call is delivered once and dropped.
     */
    public class SetPhoneNumberCommand extends ViewCommand<IChatPropertiesView> {

        public final String phoneNumber;

        public SetPhoneNumberCommand(String phoneNumber) {
            super("setPhoneNumber", AddToEndSingleStrategy.class);
            this.phoneNumber = phoneNumber;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).setPhoneNumber(this.phoneNumber);
        }
    }

    public class SetRemoveParticipantsEnabledCommand extends ViewCommand<IChatPropertiesView> {

        public final boolean visible;

        public SetRemoveParticipantsEnabledCommand(boolean visible) {
            super("setRemoveParticipantsEnabled", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).setRemoveParticipantsEnabled(this.visible);
        }
    }

    /**
     * One-shot dialog request carrying the message and whether to offer the settings action. After
     * delivery it is gone from the queue, so a recreated view does not get the dialog again from
     * there.
     */
    public class ShowCallsDisabledDialogCommand extends ViewCommand<IChatPropertiesView> {

        public final String message;
        public final boolean showGoToSettings;

        public ShowCallsDisabledDialogCommand(String message, boolean showGoToSettings) {
            super("showCallsDisabledDialog", OneExecutionStateStrategy.class);
            this.message = message;
            this.showGoToSettings = showGoToSettings;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).showCallsDisabledDialog(this.message, this.showGoToSettings);
        }
    }

    /**
     * Backs the varargs overload of showError. Its own class and the tag showError1 keep it
     * distinct from ShowErrorCommand, so both overloads can wait in the queue at once. formatArgs
     * is the array the caller's varargs produced, stored without copying.
     */
    public class ShowError1Command extends ViewCommand<IChatPropertiesView> {

        public final int resId;
        public final Object[] formatArgs;

        public ShowError1Command(int resId, Object[] formatArgs) {
            super("showError1", OneExecutionStateStrategy.class);
            this.resId = resId;
            this.formatArgs = formatArgs;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).showError(this.resId, this.formatArgs);
        }
    }

    /**
     * Backs the single-argument showError and is delivered once, like the other messages.
     */
    public class ShowErrorCommand extends ViewCommand<IChatPropertiesView> {

        public final int resId;

        public ShowErrorCommand(int resId) {
            super("showError", OneExecutionStateStrategy.class);
            this.resId = resId;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).showError(this.resId);
        }
    }

    /**
     * Takes no arguments and is one-shot: once the confirmation request reaches a view it leaves
     * the queue, and a later view will not be asked to show it.
     */
    public class ShowLeaveChannelConfirmationDialogCommand extends ViewCommand<IChatPropertiesView> {
        public ShowLeaveChannelConfirmationDialogCommand() {
            super("showLeaveChannelConfirmationDialog", OneExecutionStateStrategy.class);
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).showLeaveChannelConfirmationDialog();
        }
    }

    /**
     * Replacement goes by class and ignores the arguments, so only the last call is replayed.
     * showParticipantRemovingProgress with 101 and true, then with 102 and true, leaves just the
     * 102 command, so a reattached view is told about 102 only.
     */
    public class ShowParticipantRemovingProgressCommand extends ViewCommand<IChatPropertiesView> {

        public final String participantNumber;
        public final boolean visible;

        public ShowParticipantRemovingProgressCommand(String participantNumber, boolean visible) {
            super("showParticipantRemovingProgress", AddToEndSingleStrategy.class);
            this.participantNumber = participantNumber;
            this.visible = visible;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).showParticipantRemovingProgress(this.participantNumber, this.visible);
        }
    }

    /**
     * Replay order with HideProgressDialogCommand works like this. Show then hide leaves the queue
     * as show, hide, so a new view shows and then hides the dialog. Show, hide, show removes the
     * first show and appends the new one, leaving hide, show, so the new view ends with the dialog
     * shown using the latest titleResId.
     */
    public class ShowProgressDialogCommand extends ViewCommand<IChatPropertiesView> {

        public final int titleResId;

        public ShowProgressDialogCommand(int titleResId) {
            super("showProgressDialog", AddToEndSingleStrategy.class);
            this.titleResId = titleResId;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).showProgressDialog(this.titleResId);
        }
    }

    /**
     * Varargs twin of ShowToastCommand, tagged showToast1; whatever formatArgs array it receives,
     * including an empty one, is stored as given.
     */
    public class ShowToast1Command extends ViewCommand<IChatPropertiesView> {

        public final int resId;
        public final Object[] formatArgs;

        public ShowToast1Command(int resId, Object[] formatArgs) {
            super("showToast1", OneExecutionStateStrategy.class);
            this.resId = resId;
            this.formatArgs = formatArgs;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).showToast(this.resId, this.formatArgs);
        }
    }

    /**
     * One-shot: the toast goes to the views present when it is issued, or to the next view
     * attached, and is not replayed after delivery.
     */
    public class ShowToastCommand extends ViewCommand<IChatPropertiesView> {

        public final int resId;

        public ShowToastCommand(int resId) {
            super("showToast", OneExecutionStateStrategy.class);
            this.resId = resId;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).showToast(this.resId);
        }
    }

    /**
     * One-shot navigation request. The contactUri is captured at call time and the command leaves
     * the queue once delivered, so a reattached view is not sent to the contact screen again from
     * the queue.
     */
    public class StartShowContactActivityCommand extends ViewCommand<IChatPropertiesView> {

        public final Uri contactUri;

        public StartShowContactActivityCommand(Uri contactUri) {
            super("startShowContactActivity", OneExecutionStateStrategy.class);
            this.contactUri = contactUri;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).startShowContactActivity(this.contactUri);
        }
    }

    /**
     * Only the newest count is kept: updateParticipantsCount(3) then updateParticipantsCount(4)
     * leaves one command holding 4 for any view attached later.
     */
    public class UpdateParticipantsCountCommand extends ViewCommand<IChatPropertiesView> {

        public final int participantsCount;

        public UpdateParticipantsCountCommand(int participantsCount) {
            super("updateParticipantsCount", AddToEndSingleStrategy.class);
            this.participantsCount = participantsCount;
        }

        @Override // com.arellomobile.mvp.viewstate.ViewCommand
        public final void apply(IChatPropertiesView mvpView) {
            ((IChatPropertiesView) mvpView).updateParticipantsCount(this.participantsCount);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void callPhoneNumber(String phoneNumber) {
        // The command is built even when no view is attached, because that queue entry is what
        // later views are replayed from.
        CallPhoneNumberCommand callPhoneNumberCommand = new CallPhoneNumberCommand(phoneNumber);
        ViewCommands viewCommands = this.mViewCommands;
        // Called first so the strategy files the command in the queue before any view sees the
        // call; for this one-shot command that means appending it.
        viewCommands.beforeApply(callPhoneNumberCommand);
        Set set = this.mViews;
        // When mViews is null or empty, nothing is delivered and afterApply is skipped, which
        // leaves a one-shot command waiting in the queue for the next attached view.
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            // Each attached view is called directly with the original arguments instead of through
            // the command's apply, which has the same effect.
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).callPhoneNumber(phoneNumber);
            }
            // Runs once after all views were called; for OneExecutionStateStrategy it takes the
            // command back out of the queue.
            viewCommands.afterApply(callPhoneNumberCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void hideProgressDialog() {
        // For AddToEndSingleStrategy, beforeApply removes any queued HideProgressDialogCommand and
        // appends this one. afterApply removes nothing for this strategy, so the command stays for
        // later views.
        HideProgressDialogCommand hideProgressDialogCommand = new HideProgressDialogCommand();
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(hideProgressDialogCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).hideProgressDialog();
            }
            viewCommands.afterApply(hideProgressDialogCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void notifyParticipantRemoved(String displayName) {
        // Follows the same sequence as callPhoneNumber: the command is queued, delivered if any
        // view is attached, and dropped from the queue only if it was delivered.
        NotifyParticipantRemovedCommand notifyParticipantRemovedCommand = new NotifyParticipantRemovedCommand(displayName);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(notifyParticipantRemovedCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).notifyParticipantRemoved(displayName);
            }
            viewCommands.afterApply(notifyParticipantRemovedCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void setAddParticipantsEnabled(boolean visible) {
        SetAddParticipantsEnabledCommand setAddParticipantsEnabledCommand = new SetAddParticipantsEnabledCommand(visible);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setAddParticipantsEnabledCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).setAddParticipantsEnabled(visible);
            }
            viewCommands.afterApply(setAddParticipantsEnabledCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void setCanLeaveChannel(boolean canLeaveChannel) {
        SetCanLeaveChannelCommand setCanLeaveChannelCommand = new SetCanLeaveChannelCommand(canLeaveChannel);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setCanLeaveChannelCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).setCanLeaveChannel(canLeaveChannel);
            }
            viewCommands.afterApply(setCanLeaveChannelCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void setChannelDescription(String channelDescription) {
        SetChannelDescriptionCommand setChannelDescriptionCommand = new SetChannelDescriptionCommand(channelDescription);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setChannelDescriptionCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).setChannelDescription(channelDescription);
            }
            viewCommands.afterApply(setChannelDescriptionCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void setChannelEditable(boolean isEditable) {
        SetChannelEditableCommand setChannelEditableCommand = new SetChannelEditableCommand(isEditable);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setChannelEditableCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).setChannelEditable(isEditable);
            }
            viewCommands.afterApply(setChannelEditableCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void setChannelIsMuted(boolean channelIsMuted) {
        SetChannelIsMutedCommand setChannelIsMutedCommand = new SetChannelIsMutedCommand(channelIsMuted);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setChannelIsMutedCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).setChannelIsMuted(channelIsMuted);
            }
            viewCommands.afterApply(setChannelIsMutedCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void setChannelLogoDrawable() {
        // There is no argument to capture, but the call is still queued so that a view attached
        // later has setChannelLogoDrawable called on it.
        SetChannelLogoDrawableCommand setChannelLogoDrawableCommand = new SetChannelLogoDrawableCommand();
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setChannelLogoDrawableCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).setChannelLogoDrawable();
            }
            viewCommands.afterApply(setChannelLogoDrawableCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void setChannelLogoDrawableEnabled(boolean isEnabled) {
        SetChannelLogoDrawableEnabledCommand setChannelLogoDrawableEnabledCommand = new SetChannelLogoDrawableEnabledCommand(isEnabled);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setChannelLogoDrawableEnabledCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).setChannelLogoDrawableEnabled(isEnabled);
            }
            viewCommands.afterApply(setChannelLogoDrawableEnabledCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void setChannelLogoName(String logoName) {
        SetChannelLogoNameCommand setChannelLogoNameCommand = new SetChannelLogoNameCommand(logoName);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setChannelLogoNameCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).setChannelLogoName(logoName);
            }
            viewCommands.afterApply(setChannelLogoNameCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void setChannelMutable(boolean canBeMuted) {
        SetChannelMutableCommand setChannelMutableCommand = new SetChannelMutableCommand(canBeMuted);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setChannelMutableCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).setChannelMutable(canBeMuted);
            }
            viewCommands.afterApply(setChannelMutableCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void setChannelName(String title) {
        SetChannelNameCommand setChannelNameCommand = new SetChannelNameCommand(title);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setChannelNameCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).setChannelName(title);
            }
            viewCommands.afterApply(setChannelNameCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void setChannelTypeVisibility(UIChannelTypeVisibility channelTypeVisibility) {
        SetChannelTypeVisibilityCommand setChannelTypeVisibilityCommand = new SetChannelTypeVisibilityCommand(channelTypeVisibility);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setChannelTypeVisibilityCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).setChannelTypeVisibility(channelTypeVisibility);
            }
            viewCommands.afterApply(setChannelTypeVisibilityCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void setMemberCountTitleStringRes(int memberCountTitleStringRes) {
        SetMemberCountTitleStringResCommand setMemberCountTitleStringResCommand = new SetMemberCountTitleStringResCommand(memberCountTitleStringRes);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setMemberCountTitleStringResCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).setMemberCountTitleStringRes(memberCountTitleStringRes);
            }
            viewCommands.afterApply(setMemberCountTitleStringResCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void setParticipants(Collection participants, String currentDeviceId) {
        // participants goes to the command and to each view as the same reference, so every view
        // and the queued command see one collection.
        SetParticipantsCommand setParticipantsCommand = new SetParticipantsCommand(participants, currentDeviceId);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setParticipantsCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).setParticipants(participants, currentDeviceId);
            }
            viewCommands.afterApply(setParticipantsCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void setPhoneNumber(String phoneNumber) {
        // Unlike callPhoneNumber, this command stays queued after delivery, because afterApply
        // removes nothing under its strategy.
        SetPhoneNumberCommand setPhoneNumberCommand = new SetPhoneNumberCommand(phoneNumber);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setPhoneNumberCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).setPhoneNumber(phoneNumber);
            }
            viewCommands.afterApply(setPhoneNumberCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void setRemoveParticipantsEnabled(boolean visible) {
        SetRemoveParticipantsEnabledCommand setRemoveParticipantsEnabledCommand = new SetRemoveParticipantsEnabledCommand(visible);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(setRemoveParticipantsEnabledCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).setRemoveParticipantsEnabled(visible);
            }
            viewCommands.afterApply(setRemoveParticipantsEnabledCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void showCallsDisabledDialog(String message, boolean showGoToSettings) {
        ShowCallsDisabledDialogCommand showCallsDisabledDialogCommand = new ShowCallsDisabledDialogCommand(message, showGoToSettings);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(showCallsDisabledDialogCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).showCallsDisabledDialog(message, showGoToSettings);
            }
            viewCommands.afterApply(showCallsDisabledDialogCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void showError(int resId) {
        // A call such as showError(id) with no format arguments resolves to this overload rather
        // than the varargs one, because Java prefers a non-varargs match. It therefore queues a
        // ShowErrorCommand.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(resId);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(showErrorCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).showError(resId);
            }
            viewCommands.afterApply(showErrorCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void showError(int resId, Object... formatArgs) {
        // Reached only when format arguments or an explicit array are given; an explicit null
        // array is passed on to the command and the views as null.
        ShowError1Command showError1Command = new ShowError1Command(resId, formatArgs);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(showError1Command);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).showError(resId, formatArgs);
            }
            viewCommands.afterApply(showError1Command);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void showLeaveChannelConfirmationDialog() {
        ShowLeaveChannelConfirmationDialogCommand showLeaveChannelConfirmationDialogCommand = new ShowLeaveChannelConfirmationDialogCommand();
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(showLeaveChannelConfirmationDialogCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).showLeaveChannelConfirmationDialog();
            }
            viewCommands.afterApply(showLeaveChannelConfirmationDialogCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void showParticipantRemovingProgress(String participantNumber, boolean visible) {
        // participantNumber and visible travel together, and the queue keeps one command of this
        // class. A hide for one participant therefore replaces a pending show for another.
        ShowParticipantRemovingProgressCommand showParticipantRemovingProgressCommand = new ShowParticipantRemovingProgressCommand(participantNumber, visible);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(showParticipantRemovingProgressCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).showParticipantRemovingProgress(participantNumber, visible);
            }
            viewCommands.afterApply(showParticipantRemovingProgressCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void showProgressDialog(int titleResId) {
        // Replaces any queued ShowProgressDialogCommand, but leaves a queued
        // HideProgressDialogCommand in place ahead of the new one.
        ShowProgressDialogCommand showProgressDialogCommand = new ShowProgressDialogCommand(titleResId);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(showProgressDialogCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).showProgressDialog(titleResId);
            }
            viewCommands.afterApply(showProgressDialogCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void showToast(int resId) {
        // showToast(id) alone resolves here rather than to the varargs overload, the same way as
        // showError.
        ShowToastCommand showToastCommand = new ShowToastCommand(resId);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(showToastCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).showToast(resId);
            }
            viewCommands.afterApply(showToastCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void showToast(int resId, Object... formatArgs) {
        ShowToast1Command showToast1Command = new ShowToast1Command(resId, formatArgs);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(showToast1Command);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).showToast(resId, formatArgs);
            }
            viewCommands.afterApply(showToast1Command);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void startShowContactActivity(Uri contactUri) {
        // Queued as one-shot: if no view is attached, the first view attached afterwards receives
        // startShowContactActivity with this contactUri.
        StartShowContactActivityCommand startShowContactActivityCommand = new StartShowContactActivityCommand(contactUri);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(startShowContactActivityCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).startShowContactActivity(contactUri);
            }
            viewCommands.afterApply(startShowContactActivityCommand);
        }
    }

    @Override // net.evvotec.sip.ui.mvp.views.IChatPropertiesView
    public final void updateParticipantsCount(int participantsCount) {
        // participantsCount is not checked, so zero or negative values are queued and delivered as
        // given.
        UpdateParticipantsCountCommand updateParticipantsCountCommand = new UpdateParticipantsCountCommand(participantsCount);
        ViewCommands viewCommands = this.mViewCommands;
        viewCommands.beforeApply(updateParticipantsCountCommand);
        Set set = this.mViews;
        if (set != null && !set.isEmpty()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((IChatPropertiesView) it.next()).updateParticipantsCount(participantsCount);
            }
            viewCommands.afterApply(updateParticipantsCountCommand);
        }
    }
}
