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
 * Stands in for the chat screen while views come and go. Each call builds a command, passes it to
 * f, and forwards it to every view in s. Whether a call still reaches a view that attaches later
 * depends on the strategy class each command hands to ViewCommand.
 */
public class IChatView$$State extends MvpViewState<IChatView> implements IChatView {
    /**
     * SkipStrategy: this command is not kept for later delivery, so an update issued while no view
     * is attached never reaches one, and the Runnables it carries are never handed to a view.
     */
    public class UpdateChatItemsCommand extends ViewCommand<IChatView> {
        public final List items;
        public final ChatMessageStatuses statuses;
        public final boolean updateTyping;
        public final Runnable showMessageCallback;
        public final Runnable unreadInitCallback;

        public UpdateChatItemsCommand(List items, ChatMessageStatuses statuses, boolean updateTyping, Runnable showMessageCallback, Runnable unreadInitCallback) {
            super(SkipStrategy.class);
            this.items = items;
            this.statuses = statuses;
            this.updateTyping = updateTyping;
            this.showMessageCallback = showMessageCallback;
            this.unreadInitCallback = unreadInitCallback;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).updateChatItems(this.items, this.statuses, this.updateTyping, this.showMessageCallback, this.unreadInitCallback);
        }
    }

    /**
     * AddToEndSingleStrategy: only the latest command of this class stays queued, so a view that
     * attaches later gets the last list once, not each list passed before it.
     */
    public class PrepareChatItemsCommand extends ViewCommand<IChatView> {
        /**
         * The list is stored by reference, not copied, so a replay shows the list as it is at
         * replay time rather than as it was when the call was made.
         */
        public final List items;

        public PrepareChatItemsCommand(List items) {
            super(AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).prepareChatItems(this.items);
        }
    }

    /**
     * A separate class from PrepareChatItemsCommand, so each overload keeps its own latest entry.
     * After calls to both, a reattaching view receives both, in the order they were last issued.
     */
    public class PrepareChatItems1Command extends ViewCommand<IChatView> {
        public final List items;
        /**
         * The same Runnable instances are handed over again each time this command is replayed to
         * a newly attached view.
         */
        public final Runnable showMessageCallback;
        public final Runnable unreadInitCallback;

        public PrepareChatItems1Command(List items, Runnable showMessageCallback, Runnable unreadInitCallback) {
            super(AddToEndSingleStrategy.class);
            this.items = items;
            this.showMessageCallback = showMessageCallback;
            this.unreadInitCallback = unreadInitCallback;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).prepareChatItems(this.items, this.showMessageCallback, this.unreadInitCallback);
        }
    }

    /**
     * Unlike PrepareChatItemsCommand and PrepareChatItems1Command, this one uses SkipStrategy, so
     * its list, keepPosition and callbacks reach only views attached at call time.
     */
    public class PrepareChatItems2Command extends ViewCommand<IChatView> {
        public final List items;
        public final boolean keepPosition;
        public final Runnable showMessageCallback;
        public final Runnable unreadInitCallback;

        public PrepareChatItems2Command(List items, boolean keepPosition, Runnable showMessageCallback, Runnable unreadInitCallback) {
            super(SkipStrategy.class);
            this.items = items;
            this.keepPosition = keepPosition;
            this.showMessageCallback = showMessageCallback;
            this.unreadInitCallback = unreadInitCallback;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).prepareChatItems(this.items, this.keepPosition, this.showMessageCallback, this.unreadInitCallback);
        }
    }

    /**
     * SkipStrategy: a call made while detached is lost, and a reattached view is left with
     * whatever older list command is still queued.
     */
    public class PrepareChatItemsAndKeepPositionCommand extends ViewCommand<IChatView> {
        public final List items;

        public PrepareChatItemsAndKeepPositionCommand(List items) {
            super(SkipStrategy.class);
            this.items = items;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).prepareChatItemsAndKeepPosition(this.items);
        }
    }

    /**
     * Only the latest attachment update is kept, whichever attachment it refers to. A queued
     * update for one attachment is dropped when another attachment is updated.
     */
    public class UpdateChatAttachmentCommand extends ViewCommand<IChatView> {
        public final Attachment attachment;

        public UpdateChatAttachmentCommand(Attachment attachment) {
            super(AddToEndSingleStrategy.class);
            this.attachment = attachment;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).updateChatAttachment(this.attachment);
        }
    }

    /**
     * Only the latest selection is kept, so a reattached view gets back the last chat id selected.
     */
    public class SetItemSelectionCommand extends ViewCommand<IChatView> {
        public final String chatId;

        public SetItemSelectionCommand(String chatId) {
            super(AddToEndSingleStrategy.class);
            this.chatId = chatId;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).setItemSelection(this.chatId);
        }
    }

    /**
     * OneExecutionStateStrategy: a scroll requested while detached waits in the queue, runs once
     * on the next attached view, and is not repeated on later attaches.
     */
    public class ScrollToItemIfNotVisibleCommand extends ViewCommand<IChatView> {
        public final boolean allowPartial;
        public final String chatId;

        /**
         * Takes chatId first and allowPartial second, although the fields are declared the other
         * way round.
         */
        public ScrollToItemIfNotVisibleCommand(String chatId, boolean allowPartial) {
            super(OneExecutionStateStrategy.class);
            this.chatId = chatId;
            this.allowPartial = allowPartial;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).scrollToItemIfNotVisible(this.chatId, this.allowPartial);
        }
    }

    /**
     * Not the same class as SetItemSelectionCommand, so a release does not remove a queued
     * selection; both are replayed in the order they were last issued.
     */
    public class ReleaseAllSelectionsCommand extends ViewCommand<IChatView> {
        public ReleaseAllSelectionsCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).releaseAllSelections();
        }
    }

    /**
     * Only the latest text selection is kept; filteredSelection is held by reference, so the
     * replay shows its contents at replay time.
     */
    public class UpdateTextSelectionCommand extends ViewCommand<IChatView> {
        public final String chatId;
        public final Set filteredSelection;

        public UpdateTextSelectionCommand(Set filteredSelection, String chatId) {
            super(AddToEndSingleStrategy.class);
            this.filteredSelection = filteredSelection;
            this.chatId = chatId;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).updateTextSelection(this.filteredSelection, this.chatId);
        }
    }

    /**
     * Kept with AddToEndSingleStrategy, so the latest Throwable is shown again each time a view
     * attaches, until a newer command of this class replaces it.
     */
    public class ShowItemHistoryLoadingErrorCommand extends ViewCommand<IChatView> {
        public final Throwable t;

        public ShowItemHistoryLoadingErrorCommand(Throwable t) {
            super(AddToEndSingleStrategy.class);
            this.t = t;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showItemHistoryLoadingError(this.t);
        }
    }

    /**
     * AddToEndStrategy: no progress update replaces an earlier one, so every call adds one entry
     * to the queue and a reattached view receives the whole sequence in call order.
     */
    public class UpdateLoadingProgressCommand extends ViewCommand<IChatView> {
        public final LoadingProgress loadingProgress;

        public UpdateLoadingProgressCommand(LoadingProgress loadingProgress) {
            super(AddToEndStrategy.class);
            this.loadingProgress = loadingProgress;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).updateLoadingProgress(this.loadingProgress);
        }
    }

    /**
     * The collection is held by reference, so a replay shows who is in it when the replay happens,
     * not when this was called.
     */
    public class ShowUserTypingCommand extends ViewCommand<IChatView> {
        public final boolean isShow;
        public final Collection usersTyping;

        public ShowUserTypingCommand(boolean isShow, Collection usersTyping) {
            super(AddToEndSingleStrategy.class);
            this.isShow = isShow;
            this.usersTyping = usersTyping;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showUserTyping(this.isShow, this.usersTyping);
        }
    }

    public class ShowUserHasUnreadMessagesCommand extends ViewCommand<IChatView> {
        public final boolean isShow;

        public ShowUserHasUnreadMessagesCommand(boolean isShow) {
            super(AddToEndSingleStrategy.class);
            this.isShow = isShow;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showUserHasUnreadMessages(this.isShow);
        }
    }

    /**
     * Dialog commands run once, so reattaching after one has been shown does not open it again.
     * One issued while detached is delivered a single time on the next attach.
     */
    public class ShowDeleteConfirmationDialogCommand extends ViewCommand<IChatView> {
        public final String chatItemId;

        public ShowDeleteConfirmationDialogCommand(String chatItemId) {
            super(OneExecutionStateStrategy.class);
            this.chatItemId = chatItemId;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showDeleteConfirmationDialog(this.chatItemId);
        }
    }

    /**
     * Runs once; actions and reactionsOptions are held by reference until delivered.
     */
    public class ShowMessageClickActionsDialogCommand extends ViewCommand<IChatView> {
        public final List actions;
        public final String chatItemId;
        public final MessageClickOptionDialog.ReactionsOptions reactionsOptions;

        public ShowMessageClickActionsDialogCommand(String chatItemId, MessageClickOptionDialog.ReactionsOptions reactionsOptions, List actions) {
            super(OneExecutionStateStrategy.class);
            this.chatItemId = chatItemId;
            this.reactionsOptions = reactionsOptions;
            this.actions = actions;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showMessageClickActionsDialog(this.chatItemId, this.reactionsOptions, this.actions);
        }
    }

    /**
     * Runs once. ShowReplyAndFocusInputCommand below is kept instead, so a reattached view gets
     * the reply panel back but not the edit panel.
     */
    public class ShowEditAndFocusInputCommand extends ViewCommand<IChatView> {
        public final String message;

        public ShowEditAndFocusInputCommand(String message) {
            super(OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showEditAndFocusInput(this.message);
        }
    }

    /**
     * AddToEndSingleStrategy: the reply state, including the IFilePreviewInteractor reference it
     * holds, stays queued and is replayed on each attach.
     */
    public class ShowReplyAndFocusInputCommand extends ViewCommand<IChatView> {
        public final ReplyItem chatItem;
        public final IFilePreviewInteractor filePreviewInteractor;

        public ShowReplyAndFocusInputCommand(IFilePreviewInteractor filePreviewInteractor, ReplyItem chatItem) {
            super(AddToEndSingleStrategy.class);
            this.filePreviewInteractor = filePreviewInteractor;
            this.chatItem = chatItem;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showReplyAndFocusInput(this.filePreviewInteractor, this.chatItem);
        }
    }

    public class ShowUploadsLayoutCommand extends ViewCommand<IChatView> {
        public final boolean show;

        public ShowUploadsLayoutCommand(boolean show) {
            super(AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showUploadsLayout(this.show);
        }
    }

    public class SetUploadsCommand extends ViewCommand<IChatView> {
        public final List uploads;

        public SetUploadsCommand(List uploads) {
            super(AddToEndSingleStrategy.class);
            this.uploads = uploads;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).setUploads(this.uploads);
        }
    }

    /**
     * Only one upload status is kept across all uploads: a new status for one sourcePath replaces
     * the queued status for any other sourcePath or attachmentId.
     */
    public class UpdateUploadStatusCommand extends ViewCommand<IChatView> {
        public final String attachmentId;
        public final String sourcePath;
        public final UiLoadFileStatus status;

        public UpdateUploadStatusCommand(String sourcePath, String attachmentId, UiLoadFileStatus status) {
            super(AddToEndSingleStrategy.class);
            this.sourcePath = sourcePath;
            this.attachmentId = attachmentId;
            this.status = status;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).updateUploadStatus(this.sourcePath, this.attachmentId, this.status);
        }
    }

    /**
     * Runs once: the Intent is delivered to one attach only, so a later attach does not start the
     * preview again.
     */
    public class ShowFilePreviewCommand extends ViewCommand<IChatView> {
        public final Intent intent;

        public ShowFilePreviewCommand(Intent intent) {
            super(OneExecutionStateStrategy.class);
            this.intent = intent;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showFilePreview(this.intent);
        }
    }

    /**
     * Picker and capture commands run once, so a view that comes back from the camera or picker is
     * not sent there again.
     */
    public class TakePictureCommand extends ViewCommand<IChatView> {
        public final Uri uri;

        public TakePictureCommand(Uri uri) {
            super(OneExecutionStateStrategy.class);
            this.uri = uri;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).takePicture(this.uri);
        }
    }

    /**
     * Runs once; fileTypeFilter is passed to the view unchanged.
     */
    public class PickFilesCommand extends ViewCommand<IChatView> {
        public final String fileTypeFilter;

        public PickFilesCommand(String fileTypeFilter) {
            super(OneExecutionStateStrategy.class);
            this.fileTypeFilter = fileTypeFilter;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).pickFiles(this.fileTypeFilter);
        }
    }

    public class TakeVideoCommand extends ViewCommand<IChatView> {
        public final Uri uri;

        public TakeVideoCommand(Uri uri) {
            super(OneExecutionStateStrategy.class);
            this.uri = uri;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).takeVideo(this.uri);
        }
    }

    public class PickMediaCommand extends ViewCommand<IChatView> {
        public PickMediaCommand() {
            super(OneExecutionStateStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).pickMedia();
        }
    }

    /**
     * Error messages run once, so a reattached view does not show the same error twice.
     */
    public class ShowFilesErrorCommand extends ViewCommand<IChatView> {
        public final int messageId;

        public ShowFilesErrorCommand(int messageId) {
            super(OneExecutionStateStrategy.class);
            this.messageId = messageId;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showFilesError(this.messageId);
        }
    }

    public class ShowNoProperAppErrorCommand extends ViewCommand<IChatView> {
        public ShowNoProperAppErrorCommand() {
            super(OneExecutionStateStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showNoProperAppError();
        }
    }

    public class ShowAttachmentsChooserDialogCommand extends ViewCommand<IChatView> {
        public ShowAttachmentsChooserDialogCommand() {
            super(OneExecutionStateStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showAttachmentsChooserDialog();
        }
    }

    /**
     * ShowButtonSendCommand, ShowUploadButtonsCommand and EnableUploadButtonsCommand each keep
     * only their latest value and are replayed independently of one another.
     */
    public class ShowButtonSendCommand extends ViewCommand<IChatView> {
        public final boolean show;

        public ShowButtonSendCommand(boolean show) {
            super(AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showButtonSend(this.show);
        }
    }

    public class ShowUploadButtonsCommand extends ViewCommand<IChatView> {
        public final boolean show;

        public ShowUploadButtonsCommand(boolean show) {
            super(AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showUploadButtons(this.show);
        }
    }

    public class EnableUploadButtonsCommand extends ViewCommand<IChatView> {
        public final boolean enable;

        public EnableUploadButtonsCommand(boolean enable) {
            super(AddToEndSingleStrategy.class);
            this.enable = enable;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).enableUploadButtons(this.enable);
        }
    }

    /**
     * Runs once, like the other warnings and errors.
     */
    public class ShowSearchStringWarningCommand extends ViewCommand<IChatView> {
        public final int messageId;

        public ShowSearchStringWarningCommand(int messageId) {
            super(OneExecutionStateStrategy.class);
            this.messageId = messageId;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showSearchStringWarning(this.messageId);
        }
    }

    /**
     * formatArgs is the caller's varargs array, stored without copying; it is null only if the
     * caller passed an explicit null array.
     */
    public class ShowChatOperationErrorCommand extends ViewCommand<IChatView> {
        public final Object[] formatArgs;
        public final int messageId;

        public ShowChatOperationErrorCommand(int messageId, Object[] formatArgs) {
            super(OneExecutionStateStrategy.class);
            this.messageId = messageId;
            this.formatArgs = formatArgs;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showChatOperationError(this.messageId, this.formatArgs);
        }
    }

    /**
     * Runs once, so a view that attaches after this ran does not get the marker again unless it is
     * called again.
     */
    public class ShowCompanySmsMarkerCommand extends ViewCommand<IChatView> {
        public final String name;

        public ShowCompanySmsMarkerCommand(String name) {
            super(OneExecutionStateStrategy.class);
            this.name = name;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showCompanySmsMarker(this.name);
        }
    }

    /**
     * Only the latest enabled flag is kept and is reapplied on each attach.
     */
    public class SetChatScrollEnabledCommand extends ViewCommand<IChatView> {
        public final boolean enabled;

        public SetChatScrollEnabledCommand(boolean enabled) {
            super(AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).setChatScrollEnabled(this.enabled);
        }
    }

    /**
     * AddToEndStrategy: every jid set is kept and replayed in call order on attach, so a view sees
     * the latest jid only after it has received each earlier one.
     */
    public class SetCurrentUserJidCommand extends ViewCommand<IChatView> {
        public final String jid;

        public SetCurrentUserJidCommand(String jid) {
            super(AddToEndStrategy.class);
            this.jid = jid;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).setCurrentUserJid(this.jid);
        }
    }

    /**
     * RemoveBytesFilterSizeCommand and SetBytesFilterSizeCommand are different classes, so both
     * may sit in the queue. The one called last is replayed last and sets the final state.
     */
    public class RemoveBytesFilterSizeCommand extends ViewCommand<IChatView> {
        public RemoveBytesFilterSizeCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).removeBytesFilterSize();
        }
    }

    public class SetBytesFilterSizeCommand extends ViewCommand<IChatView> {
        public final int bytes;

        public SetBytesFilterSizeCommand(int bytes) {
            super(AddToEndSingleStrategy.class);
            this.bytes = bytes;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).setBytesFilterSize(this.bytes);
        }
    }

    /**
     * Kept, so a view that attaches after a clear is cleared again on replay.
     */
    public class ClearInputFieldCommand extends ViewCommand<IChatView> {
        public ClearInputFieldCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).clearInputField();
        }
    }

    /**
     * Only the latest flag is kept and reapplied on attach.
     */
    public class SetInputFieldEnabledCommand extends ViewCommand<IChatView> {
        public final boolean enabled;

        public SetInputFieldEnabledCommand(boolean enabled) {
            super(AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).setInputFieldEnabled(this.enabled);
        }
    }

    /**
     * Kept and reapplied on attach, unlike the edit-apply button, which runs only once.
     */
    public class SetButtonSendEnabledCommand extends ViewCommand<IChatView> {
        public final boolean enabled;

        public SetButtonSendEnabledCommand(boolean enabled) {
            super(AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).setButtonSendEnabled(this.enabled);
        }
    }

    /**
     * OneExecutionStateStrategy, unlike SetButtonSendEnabledCommand: the enabled state of the
     * edit-apply button is not reapplied to a view that attaches after this ran.
     */
    public class SetButtonEditApplyEnabledCommand extends ViewCommand<IChatView> {
        public final boolean enabled;

        public SetButtonEditApplyEnabledCommand(boolean enabled) {
            super(OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).setButtonEditApplyEnabled(this.enabled);
        }
    }

    /**
     * Only the latest hint is kept and reapplied on attach.
     */
    public class SetInputFieldHintCommand extends ViewCommand<IChatView> {
        public final int hintResId;

        public SetInputFieldHintCommand(int hintResId) {
            super(AddToEndSingleStrategy.class);
            this.hintResId = hintResId;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).setInputFieldHint(this.hintResId);
        }
    }

    /**
     * Also runs once, so a view that attaches later does not get this visibility reapplied; any
     * other input commands that are still queued are replayed without it.
     */
    public class SetInputEditorLayoutVisibleCommand extends ViewCommand<IChatView> {
        public final boolean visible;

        public SetInputEditorLayoutVisibleCommand(boolean visible) {
            super(OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).setInputEditorLayoutVisible(this.visible);
        }
    }

    /**
     * Kept, so reply swipe is enabled again on every attach once it has been called.
     */
    public class EnableReplySwipeCommand extends ViewCommand<IChatView> {
        public EnableReplySwipeCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).enableReplySwipe();
        }
    }

    /**
     * Runs once, so a reattached view keeps its own scroll position instead of jumping to the
     * bottom again.
     */
    public class ScrollToBottomCommand extends ViewCommand<IChatView> {
        public ScrollToBottomCommand() {
            super(OneExecutionStateStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).scrollToBottom();
        }
    }

    /**
     * Navigation runs once, so a view that attaches after it ran is not sent back a second time.
     */
    public class GoBackCommand extends ViewCommand<IChatView> {
        public GoBackCommand() {
            super(OneExecutionStateStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).goBack();
        }
    }

    /**
     * Runs once, like goBack.
     */
    public class CloseChatCommand extends ViewCommand<IChatView> {
        public CloseChatCommand() {
            super(OneExecutionStateStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).closeChat();
        }
    }

    /**
     * Hide commands are kept, so after a hide, every view that attaches later receives the hide
     * again.
     */
    public class HideEditCommand extends ViewCommand<IChatView> {
        public HideEditCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).hideEdit();
        }
    }

    public class HideReplyCommand extends ViewCommand<IChatView> {
        public HideReplyCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).hideReply();
        }
    }

    /**
     * Runs once; itemId is forwarded to the view unchanged.
     */
    public class ShowDeleteMessageErrorCommand extends ViewCommand<IChatView> {
        public final String itemId;

        public ShowDeleteMessageErrorCommand(String itemId) {
            super(OneExecutionStateStrategy.class);
            this.itemId = itemId;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showDeleteMessageError(this.itemId);
        }
    }

    /**
     * The Editable is held by reference, so edits made to it before delivery are what the view
     * receives.
     */
    public class ShowEditMessageErrorCommand extends ViewCommand<IChatView> {
        public final Editable message;

        public ShowEditMessageErrorCommand(Editable message) {
            super(OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showEditMessageError(this.message);
        }
    }

    /**
     * Reaction, copy and no-app messages run once.
     */
    public class ShowMessageReactionSetErrorCommand extends ViewCommand<IChatView> {
        public ShowMessageReactionSetErrorCommand() {
            super(OneExecutionStateStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showMessageReactionSetError();
        }
    }

    public class ShowMessageReactionClearErrorCommand extends ViewCommand<IChatView> {
        public ShowMessageReactionClearErrorCommand() {
            super(OneExecutionStateStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showMessageReactionClearError();
        }
    }

    public class ShowCopyMessageCommand extends ViewCommand<IChatView> {
        public ShowCopyMessageCommand() {
            super(OneExecutionStateStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showCopyMessage();
        }
    }

    /**
     * Kept, like ShowJoinChannelButtonCommand, but as a separate class: both can be queued and are
     * replayed in the order last issued.
     */
    public class SetChannelJoinedCommand extends ViewCommand<IChatView> {
        public SetChannelJoinedCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).setChannelJoined();
        }
    }

    public class ShowJoinChannelButtonCommand extends ViewCommand<IChatView> {
        public final boolean show;

        public ShowJoinChannelButtonCommand(boolean show) {
            super(AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showJoinChannelButton(this.show);
        }
    }

    /**
     * ShowProgressDialogCommand and HideProgressDialogCommand are separate classes, so both can be
     * queued at once. Each call moves its own class to the end of the queue, so replay ends with
     * the most recent of the two. For example, show then hide replays as show, then hide.
     */
    public class ShowProgressDialogCommand extends ViewCommand<IChatView> {
        public final int messageId;

        public ShowProgressDialogCommand(int messageId) {
            super(AddToEndSingleStrategy.class);
            this.messageId = messageId;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showProgressDialog(this.messageId);
        }
    }

    /**
     * The counterpart of ShowProgressDialogCommand; see the ordering rule described there.
     */
    public class HideProgressDialogCommand extends ViewCommand<IChatView> {
        public HideProgressDialogCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).hideProgressDialog();
        }
    }

    /**
     * Only the latest flag is kept and reapplied on attach.
     */
    public class UpdateFullHistoryLoadingCommand extends ViewCommand<IChatView> {
        public final boolean needLoadingChatFullHistory;

        public UpdateFullHistoryLoadingCommand(boolean needLoadingChatFullHistory) {
            super(AddToEndSingleStrategy.class);
            this.needLoadingChatFullHistory = needLoadingChatFullHistory;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).updateFullHistoryLoading(this.needLoadingChatFullHistory);
        }
    }

    /**
     * currentPosition is stored as searchListPosition and passed back in the same position.
     */
    public class UpdateSearchResultsCommand extends ViewCommand<IChatView> {
        public final boolean canGoDown;
        public final boolean canGoUp;
        public final int matchesCount;
        public final int searchListPosition;

        public UpdateSearchResultsCommand(int currentPosition, int matchesCount, boolean canGoUp, boolean canGoDown) {
            super(AddToEndSingleStrategy.class);
            this.searchListPosition = currentPosition;
            this.matchesCount = matchesCount;
            this.canGoUp = canGoUp;
            this.canGoDown = canGoDown;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).updateSearchResults(this.searchListPosition, this.matchesCount, this.canGoUp, this.canGoDown);
        }
    }

    /**
     * Search visibility, results and progress are three separate classes, each keeping its own
     * latest value.
     */
    public class SetSearchNavLayoutVisibleCommand extends ViewCommand<IChatView> {
        public final boolean visible;

        public SetSearchNavLayoutVisibleCommand(boolean visible) {
            super(AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).setSearchNavLayoutVisible(this.visible);
        }
    }

    public class SetSearchInProgressCommand extends ViewCommand<IChatView> {
        public final boolean inProgress;

        public SetSearchInProgressCommand(boolean inProgress) {
            super(AddToEndSingleStrategy.class);
            this.inProgress = inProgress;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).setSearchInProgress(this.inProgress);
        }
    }

    /**
     * text is held by reference, and CharSequence can be mutable, so a replay shows its contents
     * at replay time. The cursor positions are not checked here.
     */
    public class SetInputTextCommand extends ViewCommand<IChatView> {
        public final int cursorEndPos;
        public final int cursorPos;
        public final CharSequence text;

        public SetInputTextCommand(CharSequence text, int cursorPos, int cursorEndPos) {
            super(AddToEndSingleStrategy.class);
            this.text = text;
            this.cursorPos = cursorPos;
            this.cursorEndPos = cursorEndPos;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).setInputText(this.text, this.cursorPos, this.cursorEndPos);
        }
    }

    /**
     * Kept, so the request is repeated on every attach.
     */
    public class RequestVisibilityStateCommand extends ViewCommand<IChatView> {
        public RequestVisibilityStateCommand() {
            super(AddToEndSingleStrategy.class);
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).requestVisibilityState();
        }
    }

    /**
     * Only the latest flag is kept and reapplied on attach.
     */
    public class ShowScrollToBottomButtonCommand extends ViewCommand<IChatView> {
        public final boolean show;

        public ShowScrollToBottomButtonCommand(boolean show) {
            super(AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public final void a(MvpView mvpView) {
            ((IChatView) mvpView).showScrollToBottomButton(this.show);
        }
    }

    /**
     * Every method below follows the same order: the new command goes to f.b first, then each view
     * in s is called directly, and only then is the same command passed to f.a. When s is null or
     * empty, no view is called and f.a is not reached, so what happens to the command then rests
     * on f.b alone.
     */
    @Override
    public final void setChatScrollEnabled(boolean enabled) {
        // Built before the loop so the views and f receive the same argument values.
        SetChatScrollEnabledCommand setChatScrollEnabledCommand = new SetChatScrollEnabledCommand(enabled);
        this.f.b(setChatScrollEnabledCommand);
        Set<IChatView> set = this.s;
        // With no view attached, both the direct calls and f.a are skipped.
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.setChatScrollEnabled(enabled);
            }
            // Reached only after every view in s has run the call; an exception thrown by one view
            // skips the remaining views and this step.
            this.f.a(setChatScrollEnabledCommand);
        }
    }

    /**
     * Each call queues one more SetCurrentUserJidCommand, all of which are replayed on attach.
     */
    @Override
    public final void setCurrentUserJid(String jid) {
        SetCurrentUserJidCommand setCurrentUserJidCommand = new SetCurrentUserJidCommand(jid);
        this.f.b(setCurrentUserJidCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.setCurrentUserJid(jid);
            }
            this.f.a(setCurrentUserJidCommand);
        }
    }

    @Override
    public final void removeBytesFilterSize() {
        RemoveBytesFilterSizeCommand removeBytesFilterSizeCommand = new RemoveBytesFilterSizeCommand();
        this.f.b(removeBytesFilterSizeCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.removeBytesFilterSize();
            }
            this.f.a(removeBytesFilterSizeCommand);
        }
    }

    @Override
    public final void setBytesFilterSize(int bytes) {
        SetBytesFilterSizeCommand setBytesFilterSizeCommand = new SetBytesFilterSizeCommand(bytes);
        this.f.b(setBytesFilterSizeCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.setBytesFilterSize(bytes);
            }
            this.f.a(setBytesFilterSizeCommand);
        }
    }

    @Override
    public final void clearInputField() {
        ClearInputFieldCommand clearInputFieldCommand = new ClearInputFieldCommand();
        this.f.b(clearInputFieldCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.clearInputField();
            }
            this.f.a(clearInputFieldCommand);
        }
    }

    @Override
    public final void setInputText(CharSequence text, int cursorPos, int cursorEndPos) {
        SetInputTextCommand setInputTextCommand = new SetInputTextCommand(text, cursorPos, cursorEndPos);
        this.f.b(setInputTextCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.setInputText(text, cursorPos, cursorEndPos);
            }
            this.f.a(setInputTextCommand);
        }
    }

    @Override
    public final void setInputFieldHint(int hintResId) {
        SetInputFieldHintCommand setInputFieldHintCommand = new SetInputFieldHintCommand(hintResId);
        this.f.b(setInputFieldHintCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.setInputFieldHint(hintResId);
            }
            this.f.a(setInputFieldHintCommand);
        }
    }

    @Override
    public final void setInputFieldEnabled(boolean enabled) {
        SetInputFieldEnabledCommand setInputFieldEnabledCommand = new SetInputFieldEnabledCommand(enabled);
        this.f.b(setInputFieldEnabledCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.setInputFieldEnabled(enabled);
            }
            this.f.a(setInputFieldEnabledCommand);
        }
    }

    @Override
    public final void setInputEditorLayoutVisible(boolean visible) {
        SetInputEditorLayoutVisibleCommand setInputEditorLayoutVisibleCommand = new SetInputEditorLayoutVisibleCommand(visible);
        this.f.b(setInputEditorLayoutVisibleCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.setInputEditorLayoutVisible(visible);
            }
            this.f.a(setInputEditorLayoutVisibleCommand);
        }
    }

    @Override
    public final void setButtonSendEnabled(boolean enabled) {
        SetButtonSendEnabledCommand setButtonSendEnabledCommand = new SetButtonSendEnabledCommand(enabled);
        this.f.b(setButtonSendEnabledCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.setButtonSendEnabled(enabled);
            }
            this.f.a(setButtonSendEnabledCommand);
        }
    }

    @Override
    public final void setButtonEditApplyEnabled(boolean enabled) {
        SetButtonEditApplyEnabledCommand setButtonEditApplyEnabledCommand = new SetButtonEditApplyEnabledCommand(enabled);
        this.f.b(setButtonEditApplyEnabledCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.setButtonEditApplyEnabled(enabled);
            }
            this.f.a(setButtonEditApplyEnabledCommand);
        }
    }

    @Override
    public final void enableReplySwipe() {
        EnableReplySwipeCommand enableReplySwipeCommand = new EnableReplySwipeCommand();
        this.f.b(enableReplySwipeCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.enableReplySwipe();
            }
            this.f.a(enableReplySwipeCommand);
        }
    }

    @Override
    public final void setItemSelection(String chatId) {
        SetItemSelectionCommand setItemSelectionCommand = new SetItemSelectionCommand(chatId);
        this.f.b(setItemSelectionCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.setItemSelection(chatId);
            }
            this.f.a(setItemSelectionCommand);
        }
    }

    @Override
    public final void setSearchNavLayoutVisible(boolean visible) {
        SetSearchNavLayoutVisibleCommand setSearchNavLayoutVisibleCommand = new SetSearchNavLayoutVisibleCommand(visible);
        this.f.b(setSearchNavLayoutVisibleCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.setSearchNavLayoutVisible(visible);
            }
            this.f.a(setSearchNavLayoutVisibleCommand);
        }
    }

    @Override
    public final void updateSearchResults(int currentPosition, int matchesCount, boolean canGoUp, boolean canGoDown) {
        UpdateSearchResultsCommand updateSearchResultsCommand = new UpdateSearchResultsCommand(currentPosition, matchesCount, canGoUp, canGoDown);
        this.f.b(updateSearchResultsCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.updateSearchResults(currentPosition, matchesCount, canGoUp, canGoDown);
            }
            this.f.a(updateSearchResultsCommand);
        }
    }

    @Override
    public final void setSearchInProgress(boolean inProgress) {
        SetSearchInProgressCommand setSearchInProgressCommand = new SetSearchInProgressCommand(inProgress);
        this.f.b(setSearchInProgressCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.setSearchInProgress(inProgress);
            }
            this.f.a(setSearchInProgressCommand);
        }
    }

    /**
     * The command runs once, so a scroll that reaches a view now is not repeated on a later
     * attach.
     */
    @Override
    public final void scrollToItemIfNotVisible(String chatId, boolean allowPartial) {
        ScrollToItemIfNotVisibleCommand scrollToItemIfNotVisibleCommand = new ScrollToItemIfNotVisibleCommand(chatId, allowPartial);
        this.f.b(scrollToItemIfNotVisibleCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.scrollToItemIfNotVisible(chatId, allowPartial);
            }
            this.f.a(scrollToItemIfNotVisibleCommand);
        }
    }

    @Override
    public final void releaseAllSelections() {
        ReleaseAllSelectionsCommand releaseAllSelectionsCommand = new ReleaseAllSelectionsCommand();
        this.f.b(releaseAllSelectionsCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.releaseAllSelections();
            }
            this.f.a(releaseAllSelectionsCommand);
        }
    }

    @Override
    public final void updateTextSelection(Set filteredSelection, String chatId) {
        UpdateTextSelectionCommand updateTextSelectionCommand = new UpdateTextSelectionCommand(filteredSelection, chatId);
        this.f.b(updateTextSelectionCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.updateTextSelection(filteredSelection, chatId);
            }
            this.f.a(updateTextSelectionCommand);
        }
    }

    @Override
    public final void scrollToBottom() {
        ScrollToBottomCommand scrollToBottomCommand = new ScrollToBottomCommand();
        this.f.b(scrollToBottomCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.scrollToBottom();
            }
            this.f.a(scrollToBottomCommand);
        }
    }

    @Override
    public final void showItemHistoryLoadingError(Throwable t) {
        ShowItemHistoryLoadingErrorCommand showItemHistoryLoadingErrorCommand = new ShowItemHistoryLoadingErrorCommand(t);
        this.f.b(showItemHistoryLoadingErrorCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showItemHistoryLoadingError(t);
            }
            this.f.a(showItemHistoryLoadingErrorCommand);
        }
    }

    /**
     * Each call here adds another queued UpdateLoadingProgressCommand; none replaces an earlier
     * one.
     */
    @Override
    public final void updateLoadingProgress(LoadingProgress loadingProgress) {
        UpdateLoadingProgressCommand updateLoadingProgressCommand = new UpdateLoadingProgressCommand(loadingProgress);
        this.f.b(updateLoadingProgressCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.updateLoadingProgress(loadingProgress);
            }
            this.f.a(updateLoadingProgressCommand);
        }
    }

    @Override
    public final void updateFullHistoryLoading(boolean needLoadingChatFullHistory) {
        UpdateFullHistoryLoadingCommand updateFullHistoryLoadingCommand = new UpdateFullHistoryLoadingCommand(needLoadingChatFullHistory);
        this.f.b(updateFullHistoryLoadingCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.updateFullHistoryLoading(needLoadingChatFullHistory);
            }
            this.f.a(updateFullHistoryLoadingCommand);
        }
    }

    @Override
    public final void showUserTyping(boolean isShow, Collection userTyping) {
        ShowUserTypingCommand showUserTypingCommand = new ShowUserTypingCommand(isShow, userTyping);
        this.f.b(showUserTypingCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showUserTyping(isShow, userTyping);
            }
            this.f.a(showUserTypingCommand);
        }
    }

    @Override
    public final void showUserHasUnreadMessages(boolean isShow) {
        ShowUserHasUnreadMessagesCommand showUserHasUnreadMessagesCommand = new ShowUserHasUnreadMessagesCommand(isShow);
        this.f.b(showUserHasUnreadMessagesCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showUserHasUnreadMessages(isShow);
            }
            this.f.a(showUserHasUnreadMessagesCommand);
        }
    }

    @Override
    public final void showDeleteConfirmationDialog(String chatItemId) {
        ShowDeleteConfirmationDialogCommand showDeleteConfirmationDialogCommand = new ShowDeleteConfirmationDialogCommand(chatItemId);
        this.f.b(showDeleteConfirmationDialogCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showDeleteConfirmationDialog(chatItemId);
            }
            this.f.a(showDeleteConfirmationDialogCommand);
        }
    }

    @Override
    public final void showMessageClickActionsDialog(String chatItemId, MessageClickOptionDialog.ReactionsOptions reactionsOptions, List actions) {
        ShowMessageClickActionsDialogCommand showMessageClickActionsDialogCommand = new ShowMessageClickActionsDialogCommand(chatItemId, reactionsOptions, actions);
        this.f.b(showMessageClickActionsDialogCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showMessageClickActionsDialog(chatItemId, reactionsOptions, actions);
            }
            this.f.a(showMessageClickActionsDialogCommand);
        }
    }

    /**
     * The edit command runs once, so the edit panel is not restored for a view that attaches
     * later.
     */
    @Override
    public final void showEditAndFocusInput(String message) {
        ShowEditAndFocusInputCommand showEditAndFocusInputCommand = new ShowEditAndFocusInputCommand(message);
        this.f.b(showEditAndFocusInputCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showEditAndFocusInput(message);
            }
            this.f.a(showEditAndFocusInputCommand);
        }
    }

    /**
     * The reply state stays queued after this call, so later attaches show the reply again.
     */
    @Override
    public final void showReplyAndFocusInput(IFilePreviewInteractor filePreviewInteractor, ReplyItem chatItem) {
        ShowReplyAndFocusInputCommand showReplyAndFocusInputCommand = new ShowReplyAndFocusInputCommand(filePreviewInteractor, chatItem);
        this.f.b(showReplyAndFocusInputCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showReplyAndFocusInput(filePreviewInteractor, chatItem);
            }
            this.f.a(showReplyAndFocusInputCommand);
        }
    }

    @Override
    public final void showUploadsLayout(boolean show) {
        ShowUploadsLayoutCommand showUploadsLayoutCommand = new ShowUploadsLayoutCommand(show);
        this.f.b(showUploadsLayoutCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showUploadsLayout(show);
            }
            this.f.a(showUploadsLayoutCommand);
        }
    }

    @Override
    public final void setUploads(List uploads) {
        SetUploadsCommand setUploadsCommand = new SetUploadsCommand(uploads);
        this.f.b(setUploadsCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.setUploads(uploads);
            }
            this.f.a(setUploadsCommand);
        }
    }

    @Override
    public final void updateUploadStatus(String sourcePath, String attachmentId, UiLoadFileStatus status) {
        UpdateUploadStatusCommand updateUploadStatusCommand = new UpdateUploadStatusCommand(sourcePath, attachmentId, status);
        this.f.b(updateUploadStatusCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.updateUploadStatus(sourcePath, attachmentId, status);
            }
            this.f.a(updateUploadStatusCommand);
        }
    }

    @Override
    public final void showAttachmentsChooserDialog() {
        ShowAttachmentsChooserDialogCommand showAttachmentsChooserDialogCommand = new ShowAttachmentsChooserDialogCommand();
        this.f.b(showAttachmentsChooserDialogCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showAttachmentsChooserDialog();
            }
            this.f.a(showAttachmentsChooserDialogCommand);
        }
    }

    @Override
    public final void setChannelJoined() {
        SetChannelJoinedCommand setChannelJoinedCommand = new SetChannelJoinedCommand();
        this.f.b(setChannelJoinedCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.setChannelJoined();
            }
            this.f.a(setChannelJoinedCommand);
        }
    }

    @Override
    public final void showJoinChannelButton(boolean show) {
        ShowJoinChannelButtonCommand showJoinChannelButtonCommand = new ShowJoinChannelButtonCommand(show);
        this.f.b(showJoinChannelButtonCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showJoinChannelButton(show);
            }
            this.f.a(showJoinChannelButtonCommand);
        }
    }

    @Override
    public final void prepareChatItems(List items) {
        PrepareChatItemsCommand prepareChatItemsCommand = new PrepareChatItemsCommand(items);
        this.f.b(prepareChatItemsCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.prepareChatItems(items);
            }
            this.f.a(prepareChatItemsCommand);
        }
    }

    @Override
    public final void prepareChatItems(List items, Runnable showMessageCallback, Runnable unreadInitCallback) {
        PrepareChatItems1Command prepareChatItems1Command = new PrepareChatItems1Command(items, showMessageCallback, unreadInitCallback);
        this.f.b(prepareChatItems1Command);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.prepareChatItems(items, showMessageCallback, unreadInitCallback);
            }
            this.f.a(prepareChatItems1Command);
        }
    }

    /**
     * Unlike the other two prepareChatItems overloads, this one uses SkipStrategy: a call made
     * with no view attached is not delivered later, so its keepPosition flag and callbacks are
     * dropped.
     */
    @Override
    public final void prepareChatItems(List items, boolean keepPosition, Runnable showMessageCallback, Runnable unreadInitCallback) {
        PrepareChatItems2Command prepareChatItems2Command = new PrepareChatItems2Command(items, keepPosition, showMessageCallback, unreadInitCallback);
        this.f.b(prepareChatItems2Command);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.prepareChatItems(items, keepPosition, showMessageCallback, unreadInitCallback);
            }
            this.f.a(prepareChatItems2Command);
        }
    }

    /**
     * UpdateChatItemsCommand uses SkipStrategy, so a call made while s is empty reaches no view at
     * all, and showMessageCallback and unreadInitCallback are handed to nobody.
     */
    @Override
    public final void updateChatItems(List items, ChatMessageStatuses statuses, boolean updateTyping, Runnable showMessageCallback, Runnable unreadInitCallback) {
        UpdateChatItemsCommand updateChatItemsCommand = new UpdateChatItemsCommand(items, statuses, updateTyping, showMessageCallback, unreadInitCallback);
        this.f.b(updateChatItemsCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.updateChatItems(items, statuses, updateTyping, showMessageCallback, unreadInitCallback);
            }
            this.f.a(updateChatItemsCommand);
        }
    }

    /**
     * SkipStrategy again; a call made while detached is dropped, and a view that attaches later
     * gets whatever PrepareChatItemsCommand or PrepareChatItems1Command is still queued.
     */
    @Override
    public final void prepareChatItemsAndKeepPosition(List items) {
        PrepareChatItemsAndKeepPositionCommand prepareChatItemsAndKeepPositionCommand = new PrepareChatItemsAndKeepPositionCommand(items);
        this.f.b(prepareChatItemsAndKeepPositionCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.prepareChatItemsAndKeepPosition(items);
            }
            this.f.a(prepareChatItemsAndKeepPositionCommand);
        }
    }

    @Override
    public final void updateChatAttachment(Attachment attachment) {
        UpdateChatAttachmentCommand updateChatAttachmentCommand = new UpdateChatAttachmentCommand(attachment);
        this.f.b(updateChatAttachmentCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.updateChatAttachment(attachment);
            }
            this.f.a(updateChatAttachmentCommand);
        }
    }

    @Override
    public final void requestVisibilityState() {
        RequestVisibilityStateCommand requestVisibilityStateCommand = new RequestVisibilityStateCommand();
        this.f.b(requestVisibilityStateCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.requestVisibilityState();
            }
            this.f.a(requestVisibilityStateCommand);
        }
    }

    @Override
    public final void showCompanySmsMarker(String name) {
        ShowCompanySmsMarkerCommand showCompanySmsMarkerCommand = new ShowCompanySmsMarkerCommand(name);
        this.f.b(showCompanySmsMarkerCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showCompanySmsMarker(name);
            }
            this.f.a(showCompanySmsMarkerCommand);
        }
    }

    @Override
    public final void closeChat() {
        CloseChatCommand closeChatCommand = new CloseChatCommand();
        this.f.b(closeChatCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.closeChat();
            }
            this.f.a(closeChatCommand);
        }
    }

    @Override
    public final void goBack() {
        GoBackCommand goBackCommand = new GoBackCommand();
        this.f.b(goBackCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.goBack();
            }
            this.f.a(goBackCommand);
        }
    }

    @Override
    public final void hideEdit() {
        HideEditCommand hideEditCommand = new HideEditCommand();
        this.f.b(hideEditCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.hideEdit();
            }
            this.f.a(hideEditCommand);
        }
    }

    @Override
    public final void hideReply() {
        HideReplyCommand hideReplyCommand = new HideReplyCommand();
        this.f.b(hideReplyCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.hideReply();
            }
            this.f.a(hideReplyCommand);
        }
    }

    @Override
    public final void showFilePreview(Intent intent) {
        ShowFilePreviewCommand showFilePreviewCommand = new ShowFilePreviewCommand(intent);
        this.f.b(showFilePreviewCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showFilePreview(intent);
            }
            this.f.a(showFilePreviewCommand);
        }
    }

    @Override
    public final void showDeleteMessageError(String itemId) {
        ShowDeleteMessageErrorCommand showDeleteMessageErrorCommand = new ShowDeleteMessageErrorCommand(itemId);
        this.f.b(showDeleteMessageErrorCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showDeleteMessageError(itemId);
            }
            this.f.a(showDeleteMessageErrorCommand);
        }
    }

    @Override
    public final void showEditMessageError(Editable editable) {
        ShowEditMessageErrorCommand showEditMessageErrorCommand = new ShowEditMessageErrorCommand(editable);
        this.f.b(showEditMessageErrorCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showEditMessageError(editable);
            }
            this.f.a(showEditMessageErrorCommand);
        }
    }

    @Override
    public final void pickFiles(String fileTypeFilter) {
        PickFilesCommand pickFilesCommand = new PickFilesCommand(fileTypeFilter);
        this.f.b(pickFilesCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.pickFiles(fileTypeFilter);
            }
            this.f.a(pickFilesCommand);
        }
    }

    @Override
    public final void takePicture(Uri uri) {
        TakePictureCommand takePictureCommand = new TakePictureCommand(uri);
        this.f.b(takePictureCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.takePicture(uri);
            }
            this.f.a(takePictureCommand);
        }
    }

    @Override
    public final void takeVideo(Uri uri) {
        TakeVideoCommand takeVideoCommand = new TakeVideoCommand(uri);
        this.f.b(takeVideoCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.takeVideo(uri);
            }
            this.f.a(takeVideoCommand);
        }
    }

    @Override
    public final void pickMedia() {
        PickMediaCommand pickMediaCommand = new PickMediaCommand();
        this.f.b(pickMediaCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.pickMedia();
            }
            this.f.a(pickMediaCommand);
        }
    }

    @Override
    public final void showMessageReactionSetError() {
        ShowMessageReactionSetErrorCommand showMessageReactionSetErrorCommand = new ShowMessageReactionSetErrorCommand();
        this.f.b(showMessageReactionSetErrorCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showMessageReactionSetError();
            }
            this.f.a(showMessageReactionSetErrorCommand);
        }
    }

    @Override
    public final void showMessageReactionClearError() {
        ShowMessageReactionClearErrorCommand showMessageReactionClearErrorCommand = new ShowMessageReactionClearErrorCommand();
        this.f.b(showMessageReactionClearErrorCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showMessageReactionClearError();
            }
            this.f.a(showMessageReactionClearErrorCommand);
        }
    }

    @Override
    public final void showCopyMessage() {
        ShowCopyMessageCommand showCopyMessageCommand = new ShowCopyMessageCommand();
        this.f.b(showCopyMessageCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showCopyMessage();
            }
            this.f.a(showCopyMessageCommand);
        }
    }

    @Override
    public final void showFilesError(int messageId) {
        ShowFilesErrorCommand showFilesErrorCommand = new ShowFilesErrorCommand(messageId);
        this.f.b(showFilesErrorCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showFilesError(messageId);
            }
            this.f.a(showFilesErrorCommand);
        }
    }

    @Override
    public final void showNoProperAppError() {
        ShowNoProperAppErrorCommand showNoProperAppErrorCommand = new ShowNoProperAppErrorCommand();
        this.f.b(showNoProperAppErrorCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showNoProperAppError();
            }
            this.f.a(showNoProperAppErrorCommand);
        }
    }

    @Override
    public final void showSearchStringWarning(int messageId) {
        ShowSearchStringWarningCommand showSearchStringWarningCommand = new ShowSearchStringWarningCommand(messageId);
        this.f.b(showSearchStringWarningCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showSearchStringWarning(messageId);
            }
            this.f.a(showSearchStringWarningCommand);
        }
    }

    /**
     * args is passed on as the same array, both to the views and to the command.
     */
    @Override
    public final void showChatOperationError(int messageId, Object... args) {
        ShowChatOperationErrorCommand showChatOperationErrorCommand = new ShowChatOperationErrorCommand(messageId, args);
        this.f.b(showChatOperationErrorCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showChatOperationError(messageId, args);
            }
            this.f.a(showChatOperationErrorCommand);
        }
    }

    @Override
    public final void showProgressDialog(int messageId) {
        ShowProgressDialogCommand showProgressDialogCommand = new ShowProgressDialogCommand(messageId);
        this.f.b(showProgressDialogCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showProgressDialog(messageId);
            }
            this.f.a(showProgressDialogCommand);
        }
    }

    @Override
    public final void hideProgressDialog() {
        HideProgressDialogCommand hideProgressDialogCommand = new HideProgressDialogCommand();
        this.f.b(hideProgressDialogCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.hideProgressDialog();
            }
            this.f.a(hideProgressDialogCommand);
        }
    }

    @Override
    public final void showButtonSend(boolean show) {
        ShowButtonSendCommand showButtonSendCommand = new ShowButtonSendCommand(show);
        this.f.b(showButtonSendCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showButtonSend(show);
            }
            this.f.a(showButtonSendCommand);
        }
    }

    @Override
    public final void showUploadButtons(boolean show) {
        ShowUploadButtonsCommand showUploadButtonsCommand = new ShowUploadButtonsCommand(show);
        this.f.b(showUploadButtonsCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showUploadButtons(show);
            }
            this.f.a(showUploadButtonsCommand);
        }
    }

    @Override
    public final void enableUploadButtons(boolean enable) {
        EnableUploadButtonsCommand enableUploadButtonsCommand = new EnableUploadButtonsCommand(enable);
        this.f.b(enableUploadButtonsCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.enableUploadButtons(enable);
            }
            this.f.a(enableUploadButtonsCommand);
        }
    }

    @Override
    public final void showScrollToBottomButton(boolean show) {
        ShowScrollToBottomButtonCommand showScrollToBottomButtonCommand = new ShowScrollToBottomButtonCommand(show);
        this.f.b(showScrollToBottomButtonCommand);
        Set<IChatView> set = this.s;
        if (set != null && !set.isEmpty()) {
            for (IChatView view : this.s) {
                view.showScrollToBottomButton(show);
            }
            this.f.a(showScrollToBottomButtonCommand);
        }
    }
}
