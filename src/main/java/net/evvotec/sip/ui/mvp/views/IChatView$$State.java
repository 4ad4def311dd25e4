/*
 * Records each call a presenter makes on IChatView and forwards it to the attached views, so that
 * a view attaching later can be brought to the same state. Every interface method wraps its
 * arguments in a matching ViewCommand, offers it to the mViewCommands queue through beforeApply,
 * calls the same method on each view in mViews, then calls afterApply. The strategy passed to each
 * command's constructor decides what the queue keeps: AddToEndSingleStrategy only the newest
 * command of that class, AddToEndStrategy every one, OneExecutionStateStrategy each until it has
 * been applied, SkipStrategy none. An attaching view is replayed the queued commands in order
 * through their apply methods.
 */
package net.evvotec.sip.ui.mvp.views;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.evvotec.sip.domain.interactors.messaging.IFilePreviewInteractor;
import net.evvotec.sip.ui.dialogs.MessageClickOptionDialog;
import net.evvotec.sip.ui.mvp.model.chat.Attachment;
import net.evvotec.sip.ui.mvp.model.chat.ChatMessageStatuses;
import net.evvotec.sip.ui.mvp.model.chat.LoadingProgress;
import net.evvotec.sip.ui.mvp.model.chat.ReplyItem;
import net.evvotec.sip.ui.mvp.model.chat.UiLoadFileStatus;

/**
 * Extends MvpViewState, which supplies the mViews set of attached views and the mViewCommands
 * queue used by every method below. Implementing IChatView lets a presenter call this object as if
 * it were the view. The command classes are inner, non-static classes, so each instance also holds
 * a reference to this state object.
 */
public class IChatView$$State extends MvpViewState<IChatView> implements IChatView {
    /**
     * Wraps one updateChatItems call, holding the list, the statuses, the typing flag and both
     * Runnables by reference.
     */
    public class UpdateChatItemsCommand extends ViewCommand<IChatView> {
        public final List items;
        public final ChatMessageStatuses statuses;
        public final boolean updateTyping;
        public final Runnable showMessageCallback;
        public final Runnable unreadInitCallback;

        public UpdateChatItemsCommand(List items, ChatMessageStatuses statuses, boolean updateTyping, Runnable showMessageCallback, Runnable unreadInitCallback) {
            // SkipStrategy leaves the queue untouched, so this update reaches only views attached
            // at call time; with none attached it is lost, and a view attaching later never
            // receives it.
            super("updateChatItems", SkipStrategy.class);
            this.items = items;
            this.statuses = statuses;
            this.updateTyping = updateTyping;
            this.showMessageCallback = showMessageCallback;
            this.unreadInitCallback = unreadInitCallback;
        }

        /**
         * Unpacks the fields into the view method in the same order the constructor received them.
         */
        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).updateChatItems(this.items, this.statuses, this.updateTyping, this.showMessageCallback, this.unreadInitCallback);
        }
    }

    /**
     * Queued form of the one-argument prepareChatItems overload. AddToEndSingleStrategy removes an
     * older queued instance before adding the new one, so after calls with lists A then B, a view
     * that attaches later is replayed B alone.
     */
    public class PrepareChatItemsCommand extends ViewCommand<IChatView> {
        /**
         * Kept by reference, so whatever the list holds when the command is replayed is what the
         * view gets.
         */
        public final List items;

        public PrepareChatItemsCommand(List items) {
            super("prepareChatItems", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).prepareChatItems(this.items);
        }
    }

    /**
     * Queued form of the three-argument overload. Because it is its own class, it replaces only
     * earlier PrepareChatItems1Command entries, so it can sit in the queue next to a
     * PrepareChatItemsCommand, and a new view receives both in the order they were queued.
     */
    public class PrepareChatItems1Command extends ViewCommand<IChatView> {
        public final List items;
        public final Runnable showMessageCallback;
        public final Runnable unreadInitCallback;

        /**
         * Both Runnables are stored with the list, so every replay to a newly attached view passes
         * the same Runnable instances again.
         */
        public PrepareChatItems1Command(List items, Runnable showMessageCallback, Runnable unreadInitCallback) {
            super("prepareChatItems1", AddToEndSingleStrategy.class);
            this.items = items;
            this.showMessageCallback = showMessageCallback;
            this.unreadInitCallback = unreadInitCallback;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).prepareChatItems(this.items, this.showMessageCallback, this.unreadInitCallback);
        }
    }

    /**
     * Queued form of the four-argument overload that adds keepPosition. Unlike the other two
     * overloads it uses SkipStrategy, so it reaches only views attached at call time and leaves
     * any queued PrepareChatItemsCommand or PrepareChatItems1Command in place.
     */
    public class PrepareChatItems2Command extends ViewCommand<IChatView> {
        public final List items;
        public final boolean keepPosition;
        public final Runnable showMessageCallback;
        public final Runnable unreadInitCallback;

        public PrepareChatItems2Command(List items, boolean keepPosition, Runnable showMessageCallback, Runnable unreadInitCallback) {
            super("prepareChatItems2", SkipStrategy.class);
            this.items = items;
            this.keepPosition = keepPosition;
            this.showMessageCallback = showMessageCallback;
            this.unreadInitCallback = unreadInitCallback;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).prepareChatItems(this.items, this.keepPosition, this.showMessageCallback, this.unreadInitCallback);
        }
    }

    /**
     * Also SkipStrategy: a call made while no view is attached is dropped. A view attaching
     * afterwards is replayed whichever prepareChatItems command was queued before, not these
     * items.
     */
    public class PrepareChatItemsAndKeepPositionCommand extends ViewCommand<IChatView> {
        public final List items;

        public PrepareChatItemsAndKeepPositionCommand(List items) {
            super("prepareChatItemsAndKeepPosition", SkipStrategy.class);
            this.items = items;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).prepareChatItemsAndKeepPosition(this.items);
        }
    }

    /**
     * Only one attachment update survives in the queue, because AddToEndSingleStrategy matches by
     * command class rather than by attachment. Updating attachment X then Y leaves just Y, and X's
     * update is not replayed.
     */
    public class UpdateChatAttachmentCommand extends ViewCommand<IChatView> {
        public final Attachment attachment;

        public UpdateChatAttachmentCommand(Attachment attachment) {
            super("updateChatAttachment", AddToEndSingleStrategy.class);
            this.attachment = attachment;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).updateChatAttachment(this.attachment);
        }
    }

    /**
     * The newest selected chatId stays queued. ReleaseAllSelectionsCommand is a different class
     * and does not remove it. Selecting "a" and then releasing gives a queue of [select "a",
     * release], replayed in that order; a later select "b" removes the old entry and appends,
     * giving [release, select "b"].
     */
    public class SetItemSelectionCommand extends ViewCommand<IChatView> {
        public final String chatId;

        public SetItemSelectionCommand(String chatId) {
            super("setItemSelection", AddToEndSingleStrategy.class);
            this.chatId = chatId;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).setItemSelection(this.chatId);
        }
    }

    /**
     * OneExecutionStateStrategy keeps the scroll queued only until a view has run it, and
     * afterApply then removes it, so a view recreated later does not scroll to the item again. The
     * constructor takes chatId first, as the interface method does.
     */
    public class ScrollToItemIfNotVisibleCommand extends ViewCommand<IChatView> {
        public final boolean allowPartial;
        public final String chatId;

        public ScrollToItemIfNotVisibleCommand(String chatId, boolean allowPartial) {
            super("scrollToItemIfNotVisible", OneExecutionStateStrategy.class);
            this.chatId = chatId;
            this.allowPartial = allowPartial;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).scrollToItemIfNotVisible(this.chatId, this.allowPartial);
        }
    }

    /**
     * Carries no arguments, so only its place in the queue matters. A repeated call moves the
     * single entry to the end, after any queued SetItemSelectionCommand.
     */
    public class ReleaseAllSelectionsCommand extends ViewCommand<IChatView> {
        public ReleaseAllSelectionsCommand() {
            super("releaseAllSelections", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).releaseAllSelections();
        }
    }

    /**
     * Holds the Set by reference. Only the latest text selection update stays queued, whatever its
     * chatId, so updates for chat "a" and then chat "b" leave only the "b" one to replay.
     */
    public class UpdateTextSelectionCommand extends ViewCommand<IChatView> {
        public final String chatId;
        public final Set filteredSelection;

        public UpdateTextSelectionCommand(Set filteredSelection, String chatId) {
            super("updateTextSelection", AddToEndSingleStrategy.class);
            this.filteredSelection = filteredSelection;
            this.chatId = chatId;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).updateTextSelection(this.filteredSelection, this.chatId);
        }
    }

    /**
     * The Throwable stays queued, so each view that attaches is shown the last history loading
     * error again until another call of this method replaces it. No other command removes it.
     */
    public class ShowItemHistoryLoadingErrorCommand extends ViewCommand<IChatView> {
        public final Throwable t;

        public ShowItemHistoryLoadingErrorCommand(Throwable t) {
            super("showItemHistoryLoadingError", AddToEndSingleStrategy.class);
            this.t = t;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showItemHistoryLoadingError(this.t);
        }
    }

    /**
     * AddToEndStrategy appends without removing anything. After progress updates p1, p2 and p3, a
     * newly attached view receives all three in that order, and the queue gains one entry per
     * call.
     */
    public class UpdateLoadingProgressCommand extends ViewCommand<IChatView> {
        public final LoadingProgress loadingProgress;

        public UpdateLoadingProgressCommand(LoadingProgress loadingProgress) {
            super("updateLoadingProgress", AddToEndStrategy.class);
            this.loadingProgress = loadingProgress;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).updateLoadingProgress(this.loadingProgress);
        }
    }

    /**
     * Stores the flag together with the Collection of typing users, held by reference. A later
     * call replaces it, so replay shows only the most recent typing state.
     */
    public class ShowUserTypingCommand extends ViewCommand<IChatView> {
        public final boolean isShow;
        public final Collection usersTyping;

        public ShowUserTypingCommand(boolean isShow, Collection usersTyping) {
            super("showUserTyping", AddToEndSingleStrategy.class);
            this.isShow = isShow;
            this.usersTyping = usersTyping;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showUserTyping(this.isShow, this.usersTyping);
        }
    }

    /**
     * Replay restores only the last flag: a call with true and then one with false leaves false
     * queued.
     */
    public class ShowUserHasUnreadMessagesCommand extends ViewCommand<IChatView> {
        public final boolean isShow;

        public ShowUserHasUnreadMessagesCommand(boolean isShow) {
            super("showUserHasUnreadMessages", AddToEndSingleStrategy.class);
            this.isShow = isShow;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showUserHasUnreadMessages(this.isShow);
        }
    }

    /**
     * OneExecutionStateStrategy: with no view attached, the request waits in the queue and the
     * dialog opens when a view attaches. Once a view has shown it, it is removed, and a recreated
     * view does not open it again.
     */
    public class ShowDeleteConfirmationDialogCommand extends ViewCommand<IChatView> {
        public final String chatItemId;

        public ShowDeleteConfirmationDialogCommand(String chatItemId) {
            super("showDeleteConfirmationDialog", OneExecutionStateStrategy.class);
            this.chatItemId = chatItemId;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showDeleteConfirmationDialog(this.chatItemId);
        }
    }

    /**
     * Holds the item id, the ReactionsOptions value and the actions list for one dialog request,
     * which is applied once, like the delete confirmation.
     */
    public class ShowMessageClickActionsDialogCommand extends ViewCommand<IChatView> {
        public final List actions;
        public final String chatItemId;
        public final MessageClickOptionDialog.ReactionsOptions reactionsOptions;

        public ShowMessageClickActionsDialogCommand(String chatItemId, MessageClickOptionDialog.ReactionsOptions reactionsOptions, List actions) {
            super("showMessageClickActionsDialog", OneExecutionStateStrategy.class);
            this.chatItemId = chatItemId;
            this.reactionsOptions = reactionsOptions;
            this.actions = actions;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showMessageClickActionsDialog(this.chatItemId, this.reactionsOptions, this.actions);
        }
    }

    /**
     * Applied once: the edit text is pushed into a view a single time, and a view recreated
     * afterwards does not get it again from this state.
     */
    public class ShowEditAndFocusInputCommand extends ViewCommand<IChatView> {
        public final String message;

        public ShowEditAndFocusInputCommand(String message) {
            super("showEditAndFocusInput", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showEditAndFocusInput(this.message);
        }
    }

    /**
     * Unlike the edit request, this uses AddToEndSingleStrategy and stays queued, so a recreated
     * view shows the reply again. HideReplyCommand is another class and does not remove it; their
     * queue order decides the outcome, so [reply, hide] ends hidden.
     */
    public class ShowReplyAndFocusInputCommand extends ViewCommand<IChatView> {
        public final ReplyItem chatItem;
        /**
         * The interactor is kept with the reply item and handed to the view on each replay.
         */
        public final IFilePreviewInteractor filePreviewInteractor;

        public ShowReplyAndFocusInputCommand(IFilePreviewInteractor filePreviewInteractor, ReplyItem chatItem) {
            super("showReplyAndFocusInput", AddToEndSingleStrategy.class);
            this.filePreviewInteractor = filePreviewInteractor;
            this.chatItem = chatItem;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showReplyAndFocusInput(this.filePreviewInteractor, this.chatItem);
        }
    }

    /**
     * Keeps only the latest visibility flag. setUploads is queued separately, so replay restores
     * the list and the layout flag in the order their latest calls were made.
     */
    public class ShowUploadsLayoutCommand extends ViewCommand<IChatView> {
        public final boolean show;

        public ShowUploadsLayoutCommand(boolean show) {
            super("showUploadsLayout", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showUploadsLayout(this.show);
        }
    }

    /**
     * The newest uploads list replaces any queued one, and the list is kept by reference.
     */
    public class SetUploadsCommand extends ViewCommand<IChatView> {
        public final List uploads;

        public SetUploadsCommand(List uploads) {
            super("setUploads", AddToEndSingleStrategy.class);
            this.uploads = uploads;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).setUploads(this.uploads);
        }
    }

    /**
     * AddToEndSingleStrategy does not look at sourcePath or attachmentId. A status for upload "a"
     * followed by one for upload "b" leaves only "b" queued, and replay restores that single
     * status.
     */
    public class UpdateUploadStatusCommand extends ViewCommand<IChatView> {
        public final String attachmentId;
        public final String sourcePath;
        public final UiLoadFileStatus status;

        public UpdateUploadStatusCommand(String sourcePath, String attachmentId, UiLoadFileStatus status) {
            super("updateUploadStatus", AddToEndSingleStrategy.class);
            this.sourcePath = sourcePath;
            this.attachmentId = attachmentId;
            this.status = status;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).updateUploadStatus(this.sourcePath, this.attachmentId, this.status);
        }
    }

    /**
     * The Intent is applied once. With no view attached it waits in the queue; after a view has
     * run it, it is not opened again on recreation.
     */
    public class ShowFilePreviewCommand extends ViewCommand<IChatView> {
        public final Intent intent;

        public ShowFilePreviewCommand(Intent intent) {
            super("showFilePreview", OneExecutionStateStrategy.class);
            this.intent = intent;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showFilePreview(this.intent);
        }
    }

    /**
     * Camera request with its target Uri. The first attached view runs it, and then it is removed.
     */
    public class TakePictureCommand extends ViewCommand<IChatView> {
        public final Uri uri;

        public TakePictureCommand(Uri uri) {
            super("takePicture", OneExecutionStateStrategy.class);
            this.uri = uri;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).takePicture(this.uri);
        }
    }

    /**
     * Same one-time handling for the file picker, carrying the filter string as given.
     */
    public class PickFilesCommand extends ViewCommand<IChatView> {
        public final String fileTypeFilter;

        public PickFilesCommand(String fileTypeFilter) {
            super("pickFiles", OneExecutionStateStrategy.class);
            this.fileTypeFilter = fileTypeFilter;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).pickFiles(this.fileTypeFilter);
        }
    }

    /**
     * Like TakePictureCommand but for video; the Uri is passed through unchanged.
     */
    public class TakeVideoCommand extends ViewCommand<IChatView> {
        public final Uri uri;

        public TakeVideoCommand(Uri uri) {
            super("takeVideo", OneExecutionStateStrategy.class);
            this.uri = uri;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).takeVideo(this.uri);
        }
    }

    /**
     * One-time request with no arguments. OneExecutionStateStrategy does not drop duplicates, so
     * two calls made while no view is attached both stay queued and both run when a view attaches.
     */
    public class PickMediaCommand extends ViewCommand<IChatView> {
        public PickMediaCommand() {
            super("pickMedia", OneExecutionStateStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).pickMedia();
        }
    }

    /**
     * The int messageId is not interpreted here; it is passed to the view as is, once.
     */
    public class ShowFilesErrorCommand extends ViewCommand<IChatView> {
        public final int messageId;

        public ShowFilesErrorCommand(int messageId) {
            super("showFilesError", OneExecutionStateStrategy.class);
            this.messageId = messageId;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showFilesError(this.messageId);
        }
    }

    /**
     * One-time error with no data, queued until a view has shown it.
     */
    public class ShowNoProperAppErrorCommand extends ViewCommand<IChatView> {
        public ShowNoProperAppErrorCommand() {
            super("showNoProperAppError", OneExecutionStateStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showNoProperAppError();
        }
    }

    /**
     * One-time request to open the attachment chooser; it stays queued while no view is attached.
     */
    public class ShowAttachmentsChooserDialogCommand extends ViewCommand<IChatView> {
        public ShowAttachmentsChooserDialogCommand() {
            super("showAttachmentsChooserDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showAttachmentsChooserDialog();
        }
    }

    /**
     * Keeps only the latest flag, which is replayed to each attaching view.
     */
    public class ShowButtonSendCommand extends ViewCommand<IChatView> {
        public final boolean show;

        public ShowButtonSendCommand(boolean show) {
            super("showButtonSend", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showButtonSend(this.show);
        }
    }

    /**
     * Holds the upload buttons' visibility. EnableUploadButtonsCommand is a separate class, so the
     * shown and enabled states are kept and replayed independently.
     */
    public class ShowUploadButtonsCommand extends ViewCommand<IChatView> {
        public final boolean show;

        public ShowUploadButtonsCommand(boolean show) {
            super("showUploadButtons", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showUploadButtons(this.show);
        }
    }

    /**
     * Keeps only the latest enable flag; see ShowUploadButtonsCommand.
     */
    public class EnableUploadButtonsCommand extends ViewCommand<IChatView> {
        public final boolean enable;

        public EnableUploadButtonsCommand(boolean enable) {
            super("enableUploadButtons", AddToEndSingleStrategy.class);
            this.enable = enable;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).enableUploadButtons(this.enable);
        }
    }

    /**
     * Shown once, with its message id passed through.
     */
    public class ShowSearchStringWarningCommand extends ViewCommand<IChatView> {
        public final int messageId;

        public ShowSearchStringWarningCommand(int messageId) {
            super("showSearchStringWarning", OneExecutionStateStrategy.class);
            this.messageId = messageId;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showSearchStringWarning(this.messageId);
        }
    }

    /**
     * Stores the varargs array exactly as received, so apply passes that same array, with its
     * current elements, as the format arguments.
     */
    public class ShowChatOperationErrorCommand extends ViewCommand<IChatView> {
        public final Object[] formatArgs;
        public final int messageId;

        public ShowChatOperationErrorCommand(int messageId, Object[] formatArgs) {
            super("showChatOperationError", OneExecutionStateStrategy.class);
            this.messageId = messageId;
            this.formatArgs = formatArgs;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showChatOperationError(this.messageId, this.formatArgs);
        }
    }

    /**
     * Applied once, so a view recreated later does not get the marker again from this state.
     */
    public class ShowCompanySmsMarkerCommand extends ViewCommand<IChatView> {
        public final String name;

        public ShowCompanySmsMarkerCommand(String name) {
            super("showCompanySmsMarker", OneExecutionStateStrategy.class);
            this.name = name;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showCompanySmsMarker(this.name);
        }
    }

    /**
     * AddToEndSingleStrategy: a recreated view gets the last scroll flag back.
     */
    public class SetChatScrollEnabledCommand extends ViewCommand<IChatView> {
        public final boolean enabled;

        public SetChatScrollEnabledCommand(boolean enabled) {
            super("setChatScrollEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).setChatScrollEnabled(this.enabled);
        }
    }

    /**
     * AddToEndStrategy: every call is kept, so setting "a" then "b" replays both, ending with "b",
     * and the queue grows with every call.
     */
    public class SetCurrentUserJidCommand extends ViewCommand<IChatView> {
        public final String jid;

        public SetCurrentUserJidCommand(String jid) {
            super("setCurrentUserJid", AddToEndStrategy.class);
            this.jid = jid;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).setCurrentUserJid(this.jid);
        }
    }

    /**
     * A separate class from SetBytesFilterSizeCommand, so each keeps one entry. set(100) followed
     * by remove gives [set(100), remove], and replay ends with no filter; a following set(200)
     * gives [remove, set(200)].
     */
    public class RemoveBytesFilterSizeCommand extends ViewCommand<IChatView> {
        public RemoveBytesFilterSizeCommand() {
            super("removeBytesFilterSize", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).removeBytesFilterSize();
        }
    }

    /**
     * The int is stored unchanged, and only the newest value stays queued.
     */
    public class SetBytesFilterSizeCommand extends ViewCommand<IChatView> {
        public final int bytes;

        public SetBytesFilterSizeCommand(int bytes) {
            super("setBytesFilterSize", AddToEndSingleStrategy.class);
            this.bytes = bytes;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).setBytesFilterSize(this.bytes);
        }
    }

    /**
     * ClearInputFieldCommand and SetInputTextCommand are different classes, so both may be queued,
     * and replay runs them in queue order. For example, clear followed by setInputText("hi")
     * leaves "hi" after replay.
     */
    public class ClearInputFieldCommand extends ViewCommand<IChatView> {
        public ClearInputFieldCommand() {
            super("clearInputField", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).clearInputField();
        }
    }

    /**
     * Keeps the newest enabled flag for replay.
     */
    public class SetInputFieldEnabledCommand extends ViewCommand<IChatView> {
        public final boolean enabled;

        public SetInputFieldEnabledCommand(boolean enabled) {
            super("setInputFieldEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).setInputFieldEnabled(this.enabled);
        }
    }

    /**
     * Works like SetInputFieldEnabledCommand, but for the send button.
     */
    public class SetButtonSendEnabledCommand extends ViewCommand<IChatView> {
        public final boolean enabled;

        public SetButtonSendEnabledCommand(boolean enabled) {
            super("setButtonSendEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).setButtonSendEnabled(this.enabled);
        }
    }

    /**
     * Unlike the other enabled setters, this one is applied once and then dropped, so a recreated
     * view does not get the edit apply button's state back from this state.
     */
    public class SetButtonEditApplyEnabledCommand extends ViewCommand<IChatView> {
        public final boolean enabled;

        public SetButtonEditApplyEnabledCommand(boolean enabled) {
            super("setButtonEditApplyEnabled", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).setButtonEditApplyEnabled(this.enabled);
        }
    }

    /**
     * Holds an int resource id; only the newest hint stays queued.
     */
    public class SetInputFieldHintCommand extends ViewCommand<IChatView> {
        public final int hintResId;

        public SetInputFieldHintCommand(int hintResId) {
            super("setInputFieldHint", AddToEndSingleStrategy.class);
            this.hintResId = hintResId;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).setInputFieldHint(this.hintResId);
        }
    }

    /**
     * Applied once, like the edit apply button state, so a recreated view is not told the editor
     * layout's visibility again.
     */
    public class SetInputEditorLayoutVisibleCommand extends ViewCommand<IChatView> {
        public final boolean visible;

        public SetInputEditorLayoutVisibleCommand(boolean visible) {
            super("setInputEditorLayoutVisible", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).setInputEditorLayoutVisible(this.visible);
        }
    }

    /**
     * Carries no arguments, and at most one copy is ever queued, so replay calls enableReplySwipe
     * once however many times it was called.
     */
    public class EnableReplySwipeCommand extends ViewCommand<IChatView> {
        public EnableReplySwipeCommand() {
            super("enableReplySwipe", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).enableReplySwipe();
        }
    }

    /**
     * One-time scroll; a view attaching later runs it once if it is still queued.
     */
    public class ScrollToBottomCommand extends ViewCommand<IChatView> {
        public ScrollToBottomCommand() {
            super("scrollToBottom", OneExecutionStateStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).scrollToBottom();
        }
    }

    /**
     * One-time navigation, removed after the first view runs it.
     */
    public class GoBackCommand extends ViewCommand<IChatView> {
        public GoBackCommand() {
            super("goBack", OneExecutionStateStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).goBack();
        }
    }

    /**
     * Same one-time handling as GoBackCommand, but for closeChat.
     */
    public class CloseChatCommand extends ViewCommand<IChatView> {
        public CloseChatCommand() {
            super("closeChat", OneExecutionStateStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).closeChat();
        }
    }

    /**
     * Kept in the queue as a single entry, so every attaching view runs hideEdit again.
     */
    public class HideEditCommand extends ViewCommand<IChatView> {
        public HideEditCommand() {
            super("hideEdit", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).hideEdit();
        }
    }

    /**
     * Single queued entry; see ShowReplyAndFocusInputCommand for how it interacts with a queued
     * reply.
     */
    public class HideReplyCommand extends ViewCommand<IChatView> {
        public HideReplyCommand() {
            super("hideReply", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).hideReply();
        }
    }

    /**
     * One-time error carrying the item id.
     */
    public class ShowDeleteMessageErrorCommand extends ViewCommand<IChatView> {
        public final String itemId;

        public ShowDeleteMessageErrorCommand(String itemId) {
            super("showDeleteMessageError", OneExecutionStateStrategy.class);
            this.itemId = itemId;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showDeleteMessageError(this.itemId);
        }
    }

    /**
     * Holds the Editable by reference. Editable is mutable, so the view sees its content as it is
     * when apply runs, not as it was when the error was raised.
     */
    public class ShowEditMessageErrorCommand extends ViewCommand<IChatView> {
        public final Editable message;

        public ShowEditMessageErrorCommand(Editable message) {
            super("showEditMessageError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showEditMessageError(this.message);
        }
    }

    /**
     * One-time error without data.
     */
    public class ShowMessageReactionSetErrorCommand extends ViewCommand<IChatView> {
        public ShowMessageReactionSetErrorCommand() {
            super("showMessageReactionSetError", OneExecutionStateStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showMessageReactionSetError();
        }
    }

    /**
     * One-time error without data, separate from the set error so each is queued on its own.
     */
    public class ShowMessageReactionClearErrorCommand extends ViewCommand<IChatView> {
        public ShowMessageReactionClearErrorCommand() {
            super("showMessageReactionClearError", OneExecutionStateStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showMessageReactionClearError();
        }
    }

    /**
     * One-time notice without data.
     */
    public class ShowCopyMessageCommand extends ViewCommand<IChatView> {
        public ShowCopyMessageCommand() {
            super("showCopyMessage", OneExecutionStateStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showCopyMessage();
        }
    }

    /**
     * Single queued entry, so every attaching view runs setChannelJoined.
     */
    public class SetChannelJoinedCommand extends ViewCommand<IChatView> {
        public SetChannelJoinedCommand() {
            super("setChannelJoined", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).setChannelJoined();
        }
    }

    /**
     * Keeps only the latest flag. It is kept apart from SetChannelJoinedCommand, so replay runs
     * both in queue order.
     */
    public class ShowJoinChannelButtonCommand extends ViewCommand<IChatView> {
        public final boolean show;

        public ShowJoinChannelButtonCommand(boolean show) {
            super("showJoinChannelButton", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showJoinChannelButton(this.show);
        }
    }

    /**
     * A separate class from HideProgressDialogCommand. show followed by hide gives [show, hide],
     * and replay ends hidden. A further show removes the old show entry and appends, giving [hide,
     * show], so replay ends with the dialog shown.
     */
    public class ShowProgressDialogCommand extends ViewCommand<IChatView> {
        public final int messageId;

        public ShowProgressDialogCommand(int messageId) {
            super("showProgressDialog", AddToEndSingleStrategy.class);
            this.messageId = messageId;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showProgressDialog(this.messageId);
        }
    }

    /**
     * See ShowProgressDialogCommand for how the two commands are ordered in the queue.
     */
    public class HideProgressDialogCommand extends ViewCommand<IChatView> {
        public HideProgressDialogCommand() {
            super("hideProgressDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).hideProgressDialog();
        }
    }

    /**
     * Keeps only the latest flag for replay.
     */
    public class UpdateFullHistoryLoadingCommand extends ViewCommand<IChatView> {
        public final boolean needLoadingChatFullHistory;

        public UpdateFullHistoryLoadingCommand(boolean needLoadingChatFullHistory) {
            super("updateFullHistoryLoading", AddToEndSingleStrategy.class);
            this.needLoadingChatFullHistory = needLoadingChatFullHistory;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).updateFullHistoryLoading(this.needLoadingChatFullHistory);
        }
    }

    /**
     * The constructor's currentPosition is stored as searchListPosition, and apply passes it back
     * as the first argument, so the view receives the value the presenter passed.
     */
    public class UpdateSearchResultsCommand extends ViewCommand<IChatView> {
        public final boolean canGoDown;
        public final boolean canGoUp;
        public final int matchesCount;
        public final int searchListPosition;

        public UpdateSearchResultsCommand(int currentPosition, int matchesCount, boolean canGoUp, boolean canGoDown) {
            super("updateSearchResults", AddToEndSingleStrategy.class);
            this.searchListPosition = currentPosition;
            this.matchesCount = matchesCount;
            this.canGoUp = canGoUp;
            this.canGoDown = canGoDown;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).updateSearchResults(this.searchListPosition, this.matchesCount, this.canGoUp, this.canGoDown);
        }
    }

    /**
     * Keeps only the latest visibility flag for the search navigation.
     */
    public class SetSearchNavLayoutVisibleCommand extends ViewCommand<IChatView> {
        public final boolean visible;

        public SetSearchNavLayoutVisibleCommand(boolean visible) {
            super("setSearchNavLayoutVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).setSearchNavLayoutVisible(this.visible);
        }
    }

    /**
     * Keeps only the latest progress flag, so a view attaching mid-search gets the current state.
     */
    public class SetSearchInProgressCommand extends ViewCommand<IChatView> {
        public final boolean inProgress;

        public SetSearchInProgressCommand(boolean inProgress) {
            super("setSearchInProgress", AddToEndSingleStrategy.class);
            this.inProgress = inProgress;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).setSearchInProgress(this.inProgress);
        }
    }

    /**
     * The text and both cursor positions are stored together, so a replay restores text and cursor
     * in one call. The CharSequence is held by reference.
     */
    public class SetInputTextCommand extends ViewCommand<IChatView> {
        public final int cursorEndPos;
        public final int cursorPos;
        public final CharSequence text;

        public SetInputTextCommand(CharSequence text, int cursorPos, int cursorEndPos) {
            super("setInputText", AddToEndSingleStrategy.class);
            this.text = text;
            this.cursorPos = cursorPos;
            this.cursorEndPos = cursorEndPos;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).setInputText(this.text, this.cursorPos, this.cursorEndPos);
        }
    }

    /**
     * Kept as a single queued entry, so each view that attaches runs requestVisibilityState as
     * part of the replay.
     */
    public class RequestVisibilityStateCommand extends ViewCommand<IChatView> {
        public RequestVisibilityStateCommand() {
            super("requestVisibilityState", AddToEndSingleStrategy.class);
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).requestVisibilityState();
        }
    }

    /**
     * Keeps only the latest flag for the scroll-to-bottom button.
     */
    public class ShowScrollToBottomButtonCommand extends ViewCommand<IChatView> {
        public final boolean show;

        public ShowScrollToBottomButtonCommand(boolean show) {
            super("showScrollToBottomButton", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void apply(IChatView mvpView) {
            ((IChatView) mvpView).showScrollToBottomButton(this.show);
        }
    }

    /**
     * Every method below follows this same sequence: build the command, queue it, run it on each
     * attached view, then let the strategy react.
     */
    @Override
    public final void setChatScrollEnabled(boolean enabled) {
        // A new command is built on every call, even when no view is attached, because the queue
        // records it either way.
        SetChatScrollEnabledCommand setChatScrollEnabledCommand = new SetChatScrollEnabledCommand(enabled);
        // beforeApply runs before any view is called, so the strategy has updated the queue first;
        // here it replaces the previous SetChatScrollEnabledCommand.
        this.mViewCommands.beforeApply(setChatScrollEnabledCommand);
        // mViews is read into a local only for the null and empty test; the loop reads the field
        // again.
        Set<IChatView> set = this.mViews;
        // With no attached view, the command is only queued, and the method returns without
        // calling afterApply.
        if (set != null && !set.isEmpty()) {
            // Each attached view gets the call directly with the original arguments, not through
            // the command's apply.
            for (IChatView view : this.mViews) {
                view.setChatScrollEnabled(enabled);
            }
            // afterApply runs once after all views have been called. For OneExecutionStateStrategy
            // commands this is where the command leaves the queue; for this AddToEndSingleStrategy
            // command it changes nothing.
            this.mViewCommands.afterApply(setChatScrollEnabledCommand);
        }
    }

    /**
     * Queued under AddToEndStrategy, so unlike most setters here, every jid passed is kept.
     */
    @Override
    public final void setCurrentUserJid(String jid) {
        SetCurrentUserJidCommand setCurrentUserJidCommand = new SetCurrentUserJidCommand(jid);
        this.mViewCommands.beforeApply(setCurrentUserJidCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.setCurrentUserJid(jid);
            }
            this.mViewCommands.afterApply(setCurrentUserJidCommand);
        }
    }

    /**
     * Queues a RemoveBytesFilterSizeCommand beside any SetBytesFilterSizeCommand rather than
     * replacing it.
     */
    @Override
    public final void removeBytesFilterSize() {
        RemoveBytesFilterSizeCommand removeBytesFilterSizeCommand = new RemoveBytesFilterSizeCommand();
        this.mViewCommands.beforeApply(removeBytesFilterSizeCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.removeBytesFilterSize();
            }
            this.mViewCommands.afterApply(removeBytesFilterSizeCommand);
        }
    }

    /**
     * bytes is forwarded unchecked, so zero or negative values reach the views as given.
     */
    @Override
    public final void setBytesFilterSize(int bytes) {
        SetBytesFilterSizeCommand setBytesFilterSizeCommand = new SetBytesFilterSizeCommand(bytes);
        this.mViewCommands.beforeApply(setBytesFilterSizeCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.setBytesFilterSize(bytes);
            }
            this.mViewCommands.afterApply(setBytesFilterSizeCommand);
        }
    }

    /**
     * The queued entry makes every view that attaches later clear its field as well.
     */
    @Override
    public final void clearInputField() {
        ClearInputFieldCommand clearInputFieldCommand = new ClearInputFieldCommand();
        this.mViewCommands.beforeApply(clearInputFieldCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.clearInputField();
            }
            this.mViewCommands.afterApply(clearInputFieldCommand);
        }
    }

    /**
     * The cursor positions are passed through unchecked; values outside the text reach the views
     * as given.
     */
    @Override
    public final void setInputText(CharSequence text, int cursorPos, int cursorEndPos) {
        SetInputTextCommand setInputTextCommand = new SetInputTextCommand(text, cursorPos, cursorEndPos);
        this.mViewCommands.beforeApply(setInputTextCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.setInputText(text, cursorPos, cursorEndPos);
            }
            this.mViewCommands.afterApply(setInputTextCommand);
        }
    }

    /**
     * hintResId reaches the views unchanged and is replayed to later ones.
     */
    @Override
    public final void setInputFieldHint(int hintResId) {
        SetInputFieldHintCommand setInputFieldHintCommand = new SetInputFieldHintCommand(hintResId);
        this.mViewCommands.beforeApply(setInputFieldHintCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.setInputFieldHint(hintResId);
            }
            this.mViewCommands.afterApply(setInputFieldHintCommand);
        }
    }

    /**
     * The latest value is replayed to views that attach later.
     */
    @Override
    public final void setInputFieldEnabled(boolean enabled) {
        SetInputFieldEnabledCommand setInputFieldEnabledCommand = new SetInputFieldEnabledCommand(enabled);
        this.mViewCommands.beforeApply(setInputFieldEnabledCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.setInputFieldEnabled(enabled);
            }
            this.mViewCommands.afterApply(setInputFieldEnabledCommand);
        }
    }

    /**
     * If a view is attached, afterApply drops the command immediately, so nothing of it stays for
     * views that attach later.
     */
    @Override
    public final void setInputEditorLayoutVisible(boolean visible) {
        SetInputEditorLayoutVisibleCommand setInputEditorLayoutVisibleCommand = new SetInputEditorLayoutVisibleCommand(visible);
        this.mViewCommands.beforeApply(setInputEditorLayoutVisibleCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.setInputEditorLayoutVisible(visible);
            }
            this.mViewCommands.afterApply(setInputEditorLayoutVisibleCommand);
        }
    }

    /**
     * Replays the last send button state to each attaching view.
     */
    @Override
    public final void setButtonSendEnabled(boolean enabled) {
        SetButtonSendEnabledCommand setButtonSendEnabledCommand = new SetButtonSendEnabledCommand(enabled);
        this.mViewCommands.beforeApply(setButtonSendEnabledCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.setButtonSendEnabled(enabled);
            }
            this.mViewCommands.afterApply(setButtonSendEnabledCommand);
        }
    }

    /**
     * Same one-time handling as setInputEditorLayoutVisible.
     */
    @Override
    public final void setButtonEditApplyEnabled(boolean enabled) {
        SetButtonEditApplyEnabledCommand setButtonEditApplyEnabledCommand = new SetButtonEditApplyEnabledCommand(enabled);
        this.mViewCommands.beforeApply(setButtonEditApplyEnabledCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.setButtonEditApplyEnabled(enabled);
            }
            this.mViewCommands.afterApply(setButtonEditApplyEnabledCommand);
        }
    }

    /**
     * Carries no data, and repeated calls still leave a single queued entry.
     */
    @Override
    public final void enableReplySwipe() {
        EnableReplySwipeCommand enableReplySwipeCommand = new EnableReplySwipeCommand();
        this.mViewCommands.beforeApply(enableReplySwipeCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.enableReplySwipe();
            }
            this.mViewCommands.afterApply(enableReplySwipeCommand);
        }
    }

    /**
     * A null chatId is stored and forwarded too; nothing here checks it.
     */
    @Override
    public final void setItemSelection(String chatId) {
        SetItemSelectionCommand setItemSelectionCommand = new SetItemSelectionCommand(chatId);
        this.mViewCommands.beforeApply(setItemSelectionCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.setItemSelection(chatId);
            }
            this.mViewCommands.afterApply(setItemSelectionCommand);
        }
    }

    /**
     * The latest flag is both applied now and kept for replay.
     */
    @Override
    public final void setSearchNavLayoutVisible(boolean visible) {
        SetSearchNavLayoutVisibleCommand setSearchNavLayoutVisibleCommand = new SetSearchNavLayoutVisibleCommand(visible);
        this.mViewCommands.beforeApply(setSearchNavLayoutVisibleCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.setSearchNavLayoutVisible(visible);
            }
            this.mViewCommands.afterApply(setSearchNavLayoutVisibleCommand);
        }
    }

    /**
     * The arguments are forwarded in the same order, currentPosition first.
     */
    @Override
    public final void updateSearchResults(int currentPosition, int matchesCount, boolean canGoUp, boolean canGoDown) {
        UpdateSearchResultsCommand updateSearchResultsCommand = new UpdateSearchResultsCommand(currentPosition, matchesCount, canGoUp, canGoDown);
        this.mViewCommands.beforeApply(updateSearchResultsCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.updateSearchResults(currentPosition, matchesCount, canGoUp, canGoDown);
            }
            this.mViewCommands.afterApply(updateSearchResultsCommand);
        }
    }

    /**
     * The latest progress flag replaces the queued one.
     */
    @Override
    public final void setSearchInProgress(boolean inProgress) {
        SetSearchInProgressCommand setSearchInProgressCommand = new SetSearchInProgressCommand(inProgress);
        this.mViewCommands.beforeApply(setSearchInProgressCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.setSearchInProgress(inProgress);
            }
            this.mViewCommands.afterApply(setSearchInProgressCommand);
        }
    }

    /**
     * Views get chatId and allowPartial in interface order, and afterApply removes the queued
     * entry once a view has run it.
     */
    @Override
    public final void scrollToItemIfNotVisible(String chatId, boolean allowPartial) {
        ScrollToItemIfNotVisibleCommand scrollToItemIfNotVisibleCommand = new ScrollToItemIfNotVisibleCommand(chatId, allowPartial);
        this.mViewCommands.beforeApply(scrollToItemIfNotVisibleCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.scrollToItemIfNotVisible(chatId, allowPartial);
            }
            this.mViewCommands.afterApply(scrollToItemIfNotVisibleCommand);
        }
    }

    /**
     * Moves the single release entry to the end of the queue, after any selection already there.
     */
    @Override
    public final void releaseAllSelections() {
        ReleaseAllSelectionsCommand releaseAllSelectionsCommand = new ReleaseAllSelectionsCommand();
        this.mViewCommands.beforeApply(releaseAllSelectionsCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.releaseAllSelections();
            }
            this.mViewCommands.afterApply(releaseAllSelectionsCommand);
        }
    }

    /**
     * The Set and chatId go to the views by reference, and a later call replaces this queued
     * entry.
     */
    @Override
    public final void updateTextSelection(Set filteredSelection, String chatId) {
        UpdateTextSelectionCommand updateTextSelectionCommand = new UpdateTextSelectionCommand(filteredSelection, chatId);
        this.mViewCommands.beforeApply(updateTextSelectionCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.updateTextSelection(filteredSelection, chatId);
            }
            this.mViewCommands.afterApply(updateTextSelectionCommand);
        }
    }

    /**
     * With no view attached, the scroll waits in the queue, and the first view to attach performs
     * it.
     */
    @Override
    public final void scrollToBottom() {
        ScrollToBottomCommand scrollToBottomCommand = new ScrollToBottomCommand();
        this.mViewCommands.beforeApply(scrollToBottomCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.scrollToBottom();
            }
            this.mViewCommands.afterApply(scrollToBottomCommand);
        }
    }

    /**
     * The Throwable is forwarded as is and stays queued for later views.
     */
    @Override
    public final void showItemHistoryLoadingError(Throwable t) {
        ShowItemHistoryLoadingErrorCommand showItemHistoryLoadingErrorCommand = new ShowItemHistoryLoadingErrorCommand(t);
        this.mViewCommands.beforeApply(showItemHistoryLoadingErrorCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showItemHistoryLoadingError(t);
            }
            this.mViewCommands.afterApply(showItemHistoryLoadingErrorCommand);
        }
    }

    /**
     * Besides setCurrentUserJid, this is the only method whose queue entries accumulate: each call
     * adds one.
     */
    @Override
    public final void updateLoadingProgress(LoadingProgress loadingProgress) {
        UpdateLoadingProgressCommand updateLoadingProgressCommand = new UpdateLoadingProgressCommand(loadingProgress);
        this.mViewCommands.beforeApply(updateLoadingProgressCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.updateLoadingProgress(loadingProgress);
            }
            this.mViewCommands.afterApply(updateLoadingProgressCommand);
        }
    }

    /**
     * The latest flag is kept for replay.
     */
    @Override
    public final void updateFullHistoryLoading(boolean needLoadingChatFullHistory) {
        UpdateFullHistoryLoadingCommand updateFullHistoryLoadingCommand = new UpdateFullHistoryLoadingCommand(needLoadingChatFullHistory);
        this.mViewCommands.beforeApply(updateFullHistoryLoadingCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.updateFullHistoryLoading(needLoadingChatFullHistory);
            }
            this.mViewCommands.afterApply(updateFullHistoryLoadingCommand);
        }
    }

    /**
     * The parameter is named userTyping here and usersTyping in the command; both refer to the
     * same Collection.
     */
    @Override
    public final void showUserTyping(boolean isShow, Collection userTyping) {
        ShowUserTypingCommand showUserTypingCommand = new ShowUserTypingCommand(isShow, userTyping);
        this.mViewCommands.beforeApply(showUserTypingCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showUserTyping(isShow, userTyping);
            }
            this.mViewCommands.afterApply(showUserTypingCommand);
        }
    }

    /**
     * Only the newest flag is replayed.
     */
    @Override
    public final void showUserHasUnreadMessages(boolean isShow) {
        ShowUserHasUnreadMessagesCommand showUserHasUnreadMessagesCommand = new ShowUserHasUnreadMessagesCommand(isShow);
        this.mViewCommands.beforeApply(showUserHasUnreadMessagesCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showUserHasUnreadMessages(isShow);
            }
            this.mViewCommands.afterApply(showUserHasUnreadMessagesCommand);
        }
    }

    /**
     * Each call queues its own entry, so two delete requests made with no view attached produce
     * two dialogs when a view attaches.
     */
    @Override
    public final void showDeleteConfirmationDialog(String chatItemId) {
        ShowDeleteConfirmationDialogCommand showDeleteConfirmationDialogCommand = new ShowDeleteConfirmationDialogCommand(chatItemId);
        this.mViewCommands.beforeApply(showDeleteConfirmationDialogCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showDeleteConfirmationDialog(chatItemId);
            }
            this.mViewCommands.afterApply(showDeleteConfirmationDialogCommand);
        }
    }

    /**
     * The id, the options and the actions list go to every attached view, and the request is
     * dropped after it has been applied.
     */
    @Override
    public final void showMessageClickActionsDialog(String chatItemId, MessageClickOptionDialog.ReactionsOptions reactionsOptions, List actions) {
        ShowMessageClickActionsDialogCommand showMessageClickActionsDialogCommand = new ShowMessageClickActionsDialogCommand(chatItemId, reactionsOptions, actions);
        this.mViewCommands.beforeApply(showMessageClickActionsDialogCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showMessageClickActionsDialog(chatItemId, reactionsOptions, actions);
            }
            this.mViewCommands.afterApply(showMessageClickActionsDialogCommand);
        }
    }

    /**
     * Forwarded once; the queue keeps it only while no view has handled it.
     */
    @Override
    public final void showEditAndFocusInput(String message) {
        ShowEditAndFocusInputCommand showEditAndFocusInputCommand = new ShowEditAndFocusInputCommand(message);
        this.mViewCommands.beforeApply(showEditAndFocusInputCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showEditAndFocusInput(message);
            }
            this.mViewCommands.afterApply(showEditAndFocusInputCommand);
        }
    }

    /**
     * Queued as a single entry that later views also receive.
     */
    @Override
    public final void showReplyAndFocusInput(IFilePreviewInteractor filePreviewInteractor, ReplyItem chatItem) {
        ShowReplyAndFocusInputCommand showReplyAndFocusInputCommand = new ShowReplyAndFocusInputCommand(filePreviewInteractor, chatItem);
        this.mViewCommands.beforeApply(showReplyAndFocusInputCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showReplyAndFocusInput(filePreviewInteractor, chatItem);
            }
            this.mViewCommands.afterApply(showReplyAndFocusInputCommand);
        }
    }

    /**
     * Keeps the newest visibility flag in the queue.
     */
    @Override
    public final void showUploadsLayout(boolean show) {
        ShowUploadsLayoutCommand showUploadsLayoutCommand = new ShowUploadsLayoutCommand(show);
        this.mViewCommands.beforeApply(showUploadsLayoutCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showUploadsLayout(show);
            }
            this.mViewCommands.afterApply(showUploadsLayoutCommand);
        }
    }

    /**
     * The list is forwarded by reference and replaces any queued list.
     */
    @Override
    public final void setUploads(List uploads) {
        SetUploadsCommand setUploadsCommand = new SetUploadsCommand(uploads);
        this.mViewCommands.beforeApply(setUploadsCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.setUploads(uploads);
            }
            this.mViewCommands.afterApply(setUploadsCommand);
        }
    }

    /**
     * Only the newest status, for whichever upload, remains queued.
     */
    @Override
    public final void updateUploadStatus(String sourcePath, String attachmentId, UiLoadFileStatus status) {
        UpdateUploadStatusCommand updateUploadStatusCommand = new UpdateUploadStatusCommand(sourcePath, attachmentId, status);
        this.mViewCommands.beforeApply(updateUploadStatusCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.updateUploadStatus(sourcePath, attachmentId, status);
            }
            this.mViewCommands.afterApply(updateUploadStatusCommand);
        }
    }

    /**
     * Opens the chooser in each attached view, or waits in the queue until one attaches.
     */
    @Override
    public final void showAttachmentsChooserDialog() {
        ShowAttachmentsChooserDialogCommand showAttachmentsChooserDialogCommand = new ShowAttachmentsChooserDialogCommand();
        this.mViewCommands.beforeApply(showAttachmentsChooserDialogCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showAttachmentsChooserDialog();
            }
            this.mViewCommands.afterApply(showAttachmentsChooserDialogCommand);
        }
    }

    /**
     * Every later view also runs setChannelJoined.
     */
    @Override
    public final void setChannelJoined() {
        SetChannelJoinedCommand setChannelJoinedCommand = new SetChannelJoinedCommand();
        this.mViewCommands.beforeApply(setChannelJoinedCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.setChannelJoined();
            }
            this.mViewCommands.afterApply(setChannelJoinedCommand);
        }
    }

    /**
     * The newest flag replaces the queued one.
     */
    @Override
    public final void showJoinChannelButton(boolean show) {
        ShowJoinChannelButtonCommand showJoinChannelButtonCommand = new ShowJoinChannelButtonCommand(show);
        this.mViewCommands.beforeApply(showJoinChannelButtonCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showJoinChannelButton(show);
            }
            this.mViewCommands.afterApply(showJoinChannelButtonCommand);
        }
    }

    /**
     * Replaces only earlier one-argument prepareChatItems entries in the queue.
     */
    @Override
    public final void prepareChatItems(List items) {
        PrepareChatItemsCommand prepareChatItemsCommand = new PrepareChatItemsCommand(items);
        this.mViewCommands.beforeApply(prepareChatItemsCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.prepareChatItems(items);
            }
            this.mViewCommands.afterApply(prepareChatItemsCommand);
        }
    }

    /**
     * Replaces only earlier three-argument entries and forwards both callbacks unchanged.
     */
    @Override
    public final void prepareChatItems(List items, Runnable showMessageCallback, Runnable unreadInitCallback) {
        PrepareChatItems1Command prepareChatItems1Command = new PrepareChatItems1Command(items, showMessageCallback, unreadInitCallback);
        this.mViewCommands.beforeApply(prepareChatItems1Command);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.prepareChatItems(items, showMessageCallback, unreadInitCallback);
            }
            this.mViewCommands.afterApply(prepareChatItems1Command);
        }
    }

    /**
     * SkipStrategy: nothing is queued, and with no view attached the call has no effect.
     */
    @Override
    public final void prepareChatItems(List items, boolean keepPosition, Runnable showMessageCallback, Runnable unreadInitCallback) {
        PrepareChatItems2Command prepareChatItems2Command = new PrepareChatItems2Command(items, keepPosition, showMessageCallback, unreadInitCallback);
        this.mViewCommands.beforeApply(prepareChatItems2Command);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.prepareChatItems(items, keepPosition, showMessageCallback, unreadInitCallback);
            }
            this.mViewCommands.afterApply(prepareChatItems2Command);
        }
    }

    /**
     * Also SkipStrategy, like the four-argument prepareChatItems: attached views get the update,
     * and nothing is kept for later ones.
     */
    @Override
    public final void updateChatItems(List items, ChatMessageStatuses statuses, boolean updateTyping, Runnable showMessageCallback, Runnable unreadInitCallback) {
        UpdateChatItemsCommand updateChatItemsCommand = new UpdateChatItemsCommand(items, statuses, updateTyping, showMessageCallback, unreadInitCallback);
        this.mViewCommands.beforeApply(updateChatItemsCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.updateChatItems(items, statuses, updateTyping, showMessageCallback, unreadInitCallback);
            }
            this.mViewCommands.afterApply(updateChatItemsCommand);
        }
    }

    /**
     * SkipStrategy, so with no view attached the items are not delivered anywhere.
     */
    @Override
    public final void prepareChatItemsAndKeepPosition(List items) {
        PrepareChatItemsAndKeepPositionCommand prepareChatItemsAndKeepPositionCommand = new PrepareChatItemsAndKeepPositionCommand(items);
        this.mViewCommands.beforeApply(prepareChatItemsAndKeepPositionCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.prepareChatItemsAndKeepPosition(items);
            }
            this.mViewCommands.afterApply(prepareChatItemsAndKeepPositionCommand);
        }
    }

    /**
     * The newest attachment update replaces the queued one, whatever attachment it concerns.
     */
    @Override
    public final void updateChatAttachment(Attachment attachment) {
        UpdateChatAttachmentCommand updateChatAttachmentCommand = new UpdateChatAttachmentCommand(attachment);
        this.mViewCommands.beforeApply(updateChatAttachmentCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.updateChatAttachment(attachment);
            }
            this.mViewCommands.afterApply(updateChatAttachmentCommand);
        }
    }

    /**
     * Queued as one entry and run again by every attaching view.
     */
    @Override
    public final void requestVisibilityState() {
        RequestVisibilityStateCommand requestVisibilityStateCommand = new RequestVisibilityStateCommand();
        this.mViewCommands.beforeApply(requestVisibilityStateCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.requestVisibilityState();
            }
            this.mViewCommands.afterApply(requestVisibilityStateCommand);
        }
    }

    /**
     * Applied once, then removed from the queue.
     */
    @Override
    public final void showCompanySmsMarker(String name) {
        ShowCompanySmsMarkerCommand showCompanySmsMarkerCommand = new ShowCompanySmsMarkerCommand(name);
        this.mViewCommands.beforeApply(showCompanySmsMarkerCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showCompanySmsMarker(name);
            }
            this.mViewCommands.afterApply(showCompanySmsMarkerCommand);
        }
    }

    /**
     * Applied once; a view attaching after it ran does not get it.
     */
    @Override
    public final void closeChat() {
        CloseChatCommand closeChatCommand = new CloseChatCommand();
        this.mViewCommands.beforeApply(closeChatCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.closeChat();
            }
            this.mViewCommands.afterApply(closeChatCommand);
        }
    }

    /**
     * Applied once; a view attaching after it ran does not get it.
     */
    @Override
    public final void goBack() {
        GoBackCommand goBackCommand = new GoBackCommand();
        this.mViewCommands.beforeApply(goBackCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.goBack();
            }
            this.mViewCommands.afterApply(goBackCommand);
        }
    }

    /**
     * Stays queued as a single entry.
     */
    @Override
    public final void hideEdit() {
        HideEditCommand hideEditCommand = new HideEditCommand();
        this.mViewCommands.beforeApply(hideEditCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.hideEdit();
            }
            this.mViewCommands.afterApply(hideEditCommand);
        }
    }

    /**
     * Stays queued as a single entry.
     */
    @Override
    public final void hideReply() {
        HideReplyCommand hideReplyCommand = new HideReplyCommand();
        this.mViewCommands.beforeApply(hideReplyCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.hideReply();
            }
            this.mViewCommands.afterApply(hideReplyCommand);
        }
    }

    /**
     * The Intent goes to the attached views once.
     */
    @Override
    public final void showFilePreview(Intent intent) {
        ShowFilePreviewCommand showFilePreviewCommand = new ShowFilePreviewCommand(intent);
        this.mViewCommands.beforeApply(showFilePreviewCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showFilePreview(intent);
            }
            this.mViewCommands.afterApply(showFilePreviewCommand);
        }
    }

    /**
     * The item id is forwarded once for the error.
     */
    @Override
    public final void showDeleteMessageError(String itemId) {
        ShowDeleteMessageErrorCommand showDeleteMessageErrorCommand = new ShowDeleteMessageErrorCommand(itemId);
        this.mViewCommands.beforeApply(showDeleteMessageErrorCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showDeleteMessageError(itemId);
            }
            this.mViewCommands.afterApply(showDeleteMessageErrorCommand);
        }
    }

    /**
     * The parameter is named editable here and message in the command; it is the same object.
     */
    @Override
    public final void showEditMessageError(Editable editable) {
        ShowEditMessageErrorCommand showEditMessageErrorCommand = new ShowEditMessageErrorCommand(editable);
        this.mViewCommands.beforeApply(showEditMessageErrorCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showEditMessageError(editable);
            }
            this.mViewCommands.afterApply(showEditMessageErrorCommand);
        }
    }

    /**
     * The filter string is forwarded as given, once.
     */
    @Override
    public final void pickFiles(String fileTypeFilter) {
        PickFilesCommand pickFilesCommand = new PickFilesCommand(fileTypeFilter);
        this.mViewCommands.beforeApply(pickFilesCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.pickFiles(fileTypeFilter);
            }
            this.mViewCommands.afterApply(pickFilesCommand);
        }
    }

    /**
     * The Uri is forwarded as given, once.
     */
    @Override
    public final void takePicture(Uri uri) {
        TakePictureCommand takePictureCommand = new TakePictureCommand(uri);
        this.mViewCommands.beforeApply(takePictureCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.takePicture(uri);
            }
            this.mViewCommands.afterApply(takePictureCommand);
        }
    }

    /**
     * The Uri is forwarded as given, once.
     */
    @Override
    public final void takeVideo(Uri uri) {
        TakeVideoCommand takeVideoCommand = new TakeVideoCommand(uri);
        this.mViewCommands.beforeApply(takeVideoCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.takeVideo(uri);
            }
            this.mViewCommands.afterApply(takeVideoCommand);
        }
    }

    /**
     * Each call adds its own one-time entry.
     */
    @Override
    public final void pickMedia() {
        PickMediaCommand pickMediaCommand = new PickMediaCommand();
        this.mViewCommands.beforeApply(pickMediaCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.pickMedia();
            }
            this.mViewCommands.afterApply(pickMediaCommand);
        }
    }

    /**
     * Shown once per call.
     */
    @Override
    public final void showMessageReactionSetError() {
        ShowMessageReactionSetErrorCommand showMessageReactionSetErrorCommand = new ShowMessageReactionSetErrorCommand();
        this.mViewCommands.beforeApply(showMessageReactionSetErrorCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showMessageReactionSetError();
            }
            this.mViewCommands.afterApply(showMessageReactionSetErrorCommand);
        }
    }

    /**
     * Shown once per call.
     */
    @Override
    public final void showMessageReactionClearError() {
        ShowMessageReactionClearErrorCommand showMessageReactionClearErrorCommand = new ShowMessageReactionClearErrorCommand();
        this.mViewCommands.beforeApply(showMessageReactionClearErrorCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showMessageReactionClearError();
            }
            this.mViewCommands.afterApply(showMessageReactionClearErrorCommand);
        }
    }

    /**
     * Shown once per call.
     */
    @Override
    public final void showCopyMessage() {
        ShowCopyMessageCommand showCopyMessageCommand = new ShowCopyMessageCommand();
        this.mViewCommands.beforeApply(showCopyMessageCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showCopyMessage();
            }
            this.mViewCommands.afterApply(showCopyMessageCommand);
        }
    }

    /**
     * messageId is forwarded unchanged, once.
     */
    @Override
    public final void showFilesError(int messageId) {
        ShowFilesErrorCommand showFilesErrorCommand = new ShowFilesErrorCommand(messageId);
        this.mViewCommands.beforeApply(showFilesErrorCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showFilesError(messageId);
            }
            this.mViewCommands.afterApply(showFilesErrorCommand);
        }
    }

    /**
     * Shown once per call.
     */
    @Override
    public final void showNoProperAppError() {
        ShowNoProperAppErrorCommand showNoProperAppErrorCommand = new ShowNoProperAppErrorCommand();
        this.mViewCommands.beforeApply(showNoProperAppErrorCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showNoProperAppError();
            }
            this.mViewCommands.afterApply(showNoProperAppErrorCommand);
        }
    }

    /**
     * messageId is forwarded unchanged, once.
     */
    @Override
    public final void showSearchStringWarning(int messageId) {
        ShowSearchStringWarningCommand showSearchStringWarningCommand = new ShowSearchStringWarningCommand(messageId);
        this.mViewCommands.beforeApply(showSearchStringWarningCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showSearchStringWarning(messageId);
            }
            this.mViewCommands.afterApply(showSearchStringWarningCommand);
        }
    }

    /**
     * Varargs arrive as an array: a call with no extra arguments gives an empty array, while an
     * explicit null gives a null array. Either is stored and forwarded as is.
     */
    @Override
    public final void showChatOperationError(int messageId, Object... args) {
        ShowChatOperationErrorCommand showChatOperationErrorCommand = new ShowChatOperationErrorCommand(messageId, args);
        this.mViewCommands.beforeApply(showChatOperationErrorCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showChatOperationError(messageId, args);
            }
            this.mViewCommands.afterApply(showChatOperationErrorCommand);
        }
    }

    /**
     * messageId is forwarded unchanged; only the newest show entry stays queued.
     */
    @Override
    public final void showProgressDialog(int messageId) {
        ShowProgressDialogCommand showProgressDialogCommand = new ShowProgressDialogCommand(messageId);
        this.mViewCommands.beforeApply(showProgressDialogCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showProgressDialog(messageId);
            }
            this.mViewCommands.afterApply(showProgressDialogCommand);
        }
    }

    /**
     * Keeps one hide entry, placed after any older show entry.
     */
    @Override
    public final void hideProgressDialog() {
        HideProgressDialogCommand hideProgressDialogCommand = new HideProgressDialogCommand();
        this.mViewCommands.beforeApply(hideProgressDialogCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.hideProgressDialog();
            }
            this.mViewCommands.afterApply(hideProgressDialogCommand);
        }
    }

    /**
     * The newest flag replaces the queued one.
     */
    @Override
    public final void showButtonSend(boolean show) {
        ShowButtonSendCommand showButtonSendCommand = new ShowButtonSendCommand(show);
        this.mViewCommands.beforeApply(showButtonSendCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showButtonSend(show);
            }
            this.mViewCommands.afterApply(showButtonSendCommand);
        }
    }

    /**
     * The newest flag replaces the queued one.
     */
    @Override
    public final void showUploadButtons(boolean show) {
        ShowUploadButtonsCommand showUploadButtonsCommand = new ShowUploadButtonsCommand(show);
        this.mViewCommands.beforeApply(showUploadButtonsCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showUploadButtons(show);
            }
            this.mViewCommands.afterApply(showUploadButtonsCommand);
        }
    }

    /**
     * The newest flag replaces the queued one.
     */
    @Override
    public final void enableUploadButtons(boolean enable) {
        EnableUploadButtonsCommand enableUploadButtonsCommand = new EnableUploadButtonsCommand(enable);
        this.mViewCommands.beforeApply(enableUploadButtonsCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.enableUploadButtons(enable);
            }
            this.mViewCommands.afterApply(enableUploadButtonsCommand);
        }
    }

    /**
     * The newest flag replaces the queued one and is replayed to later views.
     */
    @Override
    public final void showScrollToBottomButton(boolean show) {
        ShowScrollToBottomButtonCommand showScrollToBottomButtonCommand = new ShowScrollToBottomButtonCommand(show);
        this.mViewCommands.beforeApply(showScrollToBottomButtonCommand);
        Set<IChatView> set = this.mViews;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.mViews) {
                view.showScrollToBottomButton(show);
            }
            this.mViewCommands.afterApply(showScrollToBottomButtonCommand);
        }
    }
}
