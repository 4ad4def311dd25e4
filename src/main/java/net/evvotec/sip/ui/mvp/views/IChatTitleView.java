/*
 * Lists the chat title screen's view operations, each with the state strategy that decides how its
 * calls are kept for views that attach later.
 */
package net.evvotec.sip.ui.mvp.views;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

/**
 * Applies to every method without its own annotation, so only the latest call of each is kept for
 * replay.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface IChatTitleView extends MvpView {

    void addSearchStringLengthFilter(int maxLength);

    void clearSearchLayout();

    void closeChat();

    void hideChatMenuItems();

    void hideProgress();

    void hideSearchLayout();

    void invalidateOptionsMenu();

    void setChatTitleClickListenersEnabled(boolean enabled);

    void setMenuChannelMode(boolean isChannel);

    /**
     * Overrides the default so the error reaches views once and is not shown again when a view
     * re-attaches.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showChatOperationError(int messageResId, Object... args);

    void showChatTypeMark(boolean enabled);

    void showContactMenuItems(boolean showHistory, boolean showVideoCall, boolean showCreate,
                              boolean showRenameAndDelete, boolean banUnbanVisibility);

    /**
     * Marked one-time so that re-attaching does not reopen the dialog.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showDeleteChatConfirmationDialog();

    void showGroupChatMenuItems(boolean showRename, boolean showLeave);

    void showJoinChannelButton(boolean show);

    void showMuteMenuItem(boolean show);

    void showPinMenuItem(boolean show);

    void showProgress(int progressTitle);

    void showSearchLayout();

    void showSearchMenuItem(boolean show);

    /**
     * The two updateChatIcon overloads are stored as separate commands and never replace each
     * other.
     */
    void updateChatIcon(int avatarFallbackResId);

    void updateChatIcon(String chatIcon);

    void updateChatName(CharSequence groupName);

    void updateChatSubtitle(CharSequence chatSubtitle);

    void updateChatSubtitle(CharSequence statusOrParticipants, boolean showIcons);

    void updateChatTypeMark(int typeMark);

    void updateMuteChatMenuItem(boolean isMuted);

    void updatePinChatMenuItem(boolean isPinned);
}
