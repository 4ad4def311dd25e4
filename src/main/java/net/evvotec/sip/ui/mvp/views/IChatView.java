/*
 * Declares the operations a chat presenter can request from its view: loading and updating the
 * message list, selection and scrolling, the input field with its edit and reply modes, uploads
 * and attachment pickers, in-chat search, and error and progress messages. IChatView$$State
 * implements it, so each call can be recorded and replayed to views that attach later.
 */
package net.evvotec.sip.ui.mvp.views;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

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
 * The annotation sets AddToEndSingleStrategy as the default strategy for this view's commands.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface IChatView extends MvpView {
    void setSearchNavLayoutVisible(boolean visible);
    void updateSearchResults(int currentPosition, int matchesCount, boolean canGoUp, boolean canGoDown);
    void setSearchInProgress(boolean inProgress);
    /**
     * Each of the three prepareChatItems overloads maps to its own command class in
     * IChatView$$State, so their queued entries do not replace each other.
     */
    void prepareChatItems(List chatItems);
    void prepareChatItems(List items, Runnable showMessageCallback, Runnable unreadInitCallback);
    void prepareChatItems(List items, boolean keepPosition, Runnable showMessageCallback, Runnable unreadInitCallback);
    /**
     * Takes the statuses and callbacks along with the items; IChatView$$State forwards the call
     * only to views attached when it is made.
     */
    void updateChatItems(List items, ChatMessageStatuses newStatuses, boolean updateTyping, Runnable showMessageCallback, Runnable unreadInitCallback);
    void prepareChatItemsAndKeepPosition(List chatItems);
    void updateChatAttachment(Attachment attachment);
    void requestVisibilityState();
    void setChannelJoined();
    void showJoinChannelButton(boolean show);
    void showUploadButtons(boolean show);
    void showButtonSend(boolean show);
    void enableUploadButtons(boolean enable);
    void showCompanySmsMarker(String name);
    void removeBytesFilterSize();
    void setBytesFilterSize(int bytes);
    void setChatScrollEnabled(boolean enabled);
    void setCurrentUserJid(String jid);
    void clearInputField();
    /**
     * cursorPos and cursorEndPos reach the view unchanged; nothing in IChatView$$State checks them
     * against the text length.
     */
    void setInputText(CharSequence text, int cursorPos, int cursorEndPos);
    void setInputFieldHint(int hintResId);
    void scrollToBottom();
    void setInputFieldEnabled(boolean enabled);
    void setInputEditorLayoutVisible(boolean visible);
    void setButtonSendEnabled(boolean enabled);
    void setButtonEditApplyEnabled(boolean enabled);
    void setItemSelection(String chatId);
    /**
     * IChatView$$State passes its chatId argument as kildId here.
     */
    void scrollToItemIfNotVisible(String kildId, boolean allowPartial);
    void releaseAllSelections();
    void updateTextSelection(Set filteredSelection, String chatId);
    void showItemHistoryLoadingError(Throwable t);
    void updateLoadingProgress(LoadingProgress loadingProgress);
    void showUserTyping(boolean isShow, Collection userTyping);
    void showUserHasUnreadMessages(boolean isShow);
    void showDeleteConfirmationDialog(String chatItemId);
    void showMessageClickActionsDialog(String chatItemId, MessageClickOptionDialog.ReactionsOptions showReactions, List actions);
    void showEditAndFocusInput(String message);
    void showReplyAndFocusInput(IFilePreviewInteractor filePreviewInteractor, ReplyItem chatItem);
    void showUploadsLayout(boolean show);
    void setUploads(List uploads);
    void updateUploadStatus(String sourcePath, String attachmentId, UiLoadFileStatus status);
    void showAttachmentsChooserDialog();
    void showScrollToBottomButton(boolean show);
    void enableReplySwipe();

    void goBack();

    void hideEdit();
    void hideReply();
    void closeChat();
    void showFilePreview(Intent intent);

    void showDeleteMessageError(String itemId);
    void showEditMessageError(Editable editable);

    void pickFiles(String fileTypeFilter);
    void takePicture(Uri uri);
    void takeVideo(Uri uri);
    void pickMedia();
    void showMessageReactionSetError();
    void showMessageReactionClearError();
    void showCopyMessage();
    void showFilesError(int messageId);
    void showNoProperAppError();
    void showSearchStringWarning(int messageId);
    /**
     * Varargs, so callers may pass any number of format arguments; IChatView$$State stores them as
     * one Object[] for replay.
     */
    void showChatOperationError(int messageId, Object... args);
    void showProgressDialog(int messageId);
    void hideProgressDialog();
    /**
     * IChatView$$State keeps only the latest value of this flag for replay.
     */
    void updateFullHistoryLoading(boolean needLoadingChatFullHistory);
}
