/*
 * Declares every update and one-time action a presenter can send to the chat properties screen.
 * Its StateStrategyType annotations set how IChatPropertiesView$$State queues each one for views
 * attached later.
 */
package net.evvotec.sip.ui.mvp.views;

import android.net.Uri;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import java.util.Collection;

import net.evvotec.sip.ui.mvp.model.chat.UIChannelTypeVisibility;

/**
 * Methods without their own annotation take this type-level AddToEndSingleStrategy, so each such
 * setter keeps only its latest call for replay.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface IChatPropertiesView extends MvpView {
    /**
     * Messages, dialogs, calls and navigation are marked OneExecutionStateStrategy, so they reach
     * a view once and are not replayed on reattach.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showError(int resId);

    /**
     * The state class keeps these overloads as distinct queue entries, so the plain and formatted
     * forms do not replace each other.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showError(int resId, Object... formatArgs);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showToast(int resId);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showToast(int resId, Object... formatArgs);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void callPhoneNumber(String phoneNumber);

    /**
     * hideProgressDialog and showProgressDialog each keep their own latest call, so their relative
     * order decides the replayed dialog state.
     */
    void hideProgressDialog();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void notifyParticipantRemoved(String displayName);

    void setAddParticipantsEnabled(boolean visible);

    void setCanLeaveChannel(boolean canLeaveChannel);

    void setChannelDescription(String channelDescription);

    void setChannelEditable(boolean isEditable);

    void setChannelIsMuted(boolean channelIsMuted);

    void setChannelLogoDrawable();

    void setChannelLogoDrawableEnabled(boolean isEnabled);

    void setChannelLogoName(String logoName);

    void setChannelMutable(boolean canBeMuted);

    void setChannelName(String title);

    void setChannelTypeVisibility(UIChannelTypeVisibility channelTypeVisibility);

    void setMemberCountTitleStringRes(int memberCountTitleStringRes);

    void setParticipants(Collection participants, String currentDeviceId);

    void setPhoneNumber(String phoneNumber);

    void setRemoveParticipantsEnabled(boolean visible);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showCallsDisabledDialog(String message, boolean showGoToSettings);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showLeaveChannelConfirmationDialog();

    /**
     * Not marked one-shot, so the call for the last participant passed stays queued and is
     * replayed.
     */
    void showParticipantRemovingProgress(String participantNumber, boolean visible);

    void showProgressDialog(int titleResId);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void startShowContactActivity(Uri contactUri);

    void updateParticipantsCount(int participantsCount);
}
