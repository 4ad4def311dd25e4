/*
 * Handles the results of many chat presenter subscriptions; the kind code fixed at construction
 * decides how the emitted value is read. Most kinds receive a Throwable and log it, and a few also
 * show an error on the view or reset the search counter. The other kinds react to successful
 * results: they refresh the search counter, reset the input after a send, render the upload list,
 * limit attachments, merge a message status, or close the chat when the current user was removed.
 * Kind 28 starts the draft-creation chain, whose outcome goes to ChatMessageConsumer and
 * ChatErrorConsumer.
 */
package net.evvotec.sip.ui.mvp.presenters;

import com.necam.mobileuc.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithObservable;
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSubscribe;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;

import net.evvotec.sip.domain.interactors.messaging.IChatInteractor;
import net.evvotec.sip.domain.model.messaging.ChatMode;
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord;
import net.evvotec.sip.ui.mvp.model.chat.ChatItemsList;
import net.evvotec.sip.ui.mvp.model.chat.MessageStatusItem;
import net.evvotec.sip.ui.mvp.model.chat.UiUploadFileRecord;
import net.evvotec.sip.ui.mvp.model.chat.mapper.AttachmentsMapper;
import net.evvotec.sip.ui.mvp.views.IChatView;
import net.evvotec.sip.utils.extensions.RxExtensions;
import net.evvotec.sip.utils.rx.Rx3Schedulers;
import net.evvotec.sipdata.utils.log.AppFeature;

public final class ChatResultConsumer implements Consumer {
    /**
     * Each value maps to one case below. Values not listed fall to default, which treats the value
     * as a Throwable and logs it.
     */
    public final int kind;
    public final ChatPresenter presenter;

    public ChatResultConsumer(ChatPresenter chatPresenter, int i) {
        this.kind = i;
        this.presenter = chatPresenter;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        final ChatPresenter chatPresenter = this.presenter;
        switch (i) {
            // A search step succeeded, so the counter is refreshed with true. The failure kinds 1
            // and 4 refresh it with false instead.
            case 0:
                chatPresenter.updateSearchCounter(true);
                return;
            // Navigating to a message failed. The error is logged, an error is shown, and the
            // counter is reset with false so the search UI leaves its busy state.
            case 1:
                Throwable error2 = (Throwable) obj;
                chatPresenter.logger.error(error2, null, null);
                ((IChatView) chatPresenter.viewState).showChatOperationError(R.string.navigation_to_message_error);
                chatPresenter.updateSearchCounter(false);
                return;
            case 2:
                Throwable error3 = (Throwable) obj;
                chatPresenter.logger.error(error3, null, null);
                return;
            case 3:
                chatPresenter.updateSearchCounter(true);
                return;
            // A search failure is logged under the messaging search feature tag, unlike most kinds
            // here, which log with no tag.
            case 4:
                Throwable error4 = (Throwable) obj;
                chatPresenter.logger.error(error4, AppFeature.User.Messaging.Search.INSTANCE);
                ((IChatView) chatPresenter.viewState).showChatOperationError(R.string.search_in_chat_failed);
                chatPresenter.updateSearchCounter(false);
                return;
            case 5:
                Throwable error5 = (Throwable) obj;
                chatPresenter.logger.error(error5, null, null);
                return;
            // Joining a channel failed. The progress dialog is hidden here as well, matching the
            // success path in ChatPresenterAction kind 1, so the dialog closes on either outcome.
            case 6:
                Throwable error6 = (Throwable) obj;
                chatPresenter.logger.error(error6, null, null);
                ((IChatView) chatPresenter.viewState).showChatOperationError(R.string.join_channel_failed);
                ((IChatView) chatPresenter.viewState).hideProgressDialog();
                return;
            case 7:
                Throwable error7 = (Throwable) obj;
                chatPresenter.logger.error(error7, null, null);
                return;
            case 8:
                Throwable error8 = (Throwable) obj;
                chatPresenter.logger.error(error8, null, null);
                return;
            case 9:
                Throwable error9 = (Throwable) obj;
                chatPresenter.logger.error(error9, null, null);
                return;
            // Logged with fixed text so resend failures can be told apart from the untagged errors
            // of other kinds.
            case 10:
                Throwable error10 = (Throwable) obj;
                chatPresenter.logger.errorWithMessage(error10, "resendErrorMessage() failed", null);
                return;
            // A file could not be opened; besides logging, the view shows a files error.
            case 11:
                Throwable error11 = (Throwable) obj;
                chatPresenter.logger.error(error11, null, null);
                ((IChatView) chatPresenter.viewState).showFilesError(R.string.error_file_open);
                return;
            case 12:
                Throwable error12 = (Throwable) obj;
                chatPresenter.logger.error(error12, null, null);
                return;
            case 13:
                Throwable error13 = (Throwable) obj;
                chatPresenter.logger.error(error13, null, null);
                return;
            // The emitted value is ignored. After a successful send, the reply preview is hidden,
            // the input is cleared and the list scrolls to the bottom.
            case 14:
                ((IChatView) chatPresenter.viewState).hideReply();
                ((IChatView) chatPresenter.viewState).clearInputField();
                ((IChatView) chatPresenter.viewState).scrollToBottom();
                return;
            case 15:
                Throwable error14 = (Throwable) obj;
                chatPresenter.logger.error(error14, null, null);
                return;
            // An empty list hides the uploads layout. Otherwise each UploadFileRecord is mapped,
            // one to one and in order, to a UiUploadFileRecord for the view. updateInputControls
            // runs in both cases, so the input controls follow the list even when it becomes
            // empty.
            case 16:
                final List<UploadFileRecord> uploadFiles = (List) obj;
                if (uploadFiles.isEmpty()) {
                    ((IChatView) chatPresenter.viewState).showUploadsLayout(false);
                } else {
                    ((IChatView) chatPresenter.viewState).showUploadsLayout(true);
                    IChatView iChatView = (IChatView) chatPresenter.viewState;
                    final AttachmentsMapper attachmentsMapper = chatPresenter.attachmentsMapper;
                    ArrayList<UiUploadFileRecord> uiRecords = new ArrayList<>();
                    for (UploadFileRecord uf : uploadFiles) {
                        // progress is used twice: once mapped through statusMapper for the display
                        // status, and once passed on as the raw value.
                        uiRecords.add(new UiUploadFileRecord(uf.id, uf.fileName, attachmentsMapper.statusMapper.map(uf.progress),
                                uf.progress, uf.state, AttachmentsMapper.mapOperation(uf.operation)));
                    }
                    iChatView.setUploads(uiRecords);
                }
                chatPresenter.updateInputControls(uploadFiles, false);
                return;
            case 17:
                Throwable error15 = (Throwable) obj;
                chatPresenter.logger.error(error15, null, null);
                return;
            case 18:
                Throwable error16 = (Throwable) obj;
                chatPresenter.logger.error(error16, null, null);
                return;
            case 19:
                Throwable error17 = (Throwable) obj;
                chatPresenter.logger.error(error17, null, null);
                return;
            case 20:
                Throwable error18 = (Throwable) obj;
                chatPresenter.logger.error(error18, null, null);
                return;
            case 21:
                Throwable error19 = (Throwable) obj;
                chatPresenter.logger.error(error19, null, null);
                return;
            // Enforces the attachment count limit on the list of files already attached.
            case 22:
                final List fileRecords = (List) obj;
                // Ten or more entries show the count-limit error; for example, with 10 the chooser
                // is not opened, while with 9 it is.
                if (fileRecords.size() >= 10) {
                    ((IChatView) chatPresenter.viewState).showFilesError(R.string.file_error_count_limit);
                } else {
                    ((IChatView) chatPresenter.viewState).showAttachmentsChooserDialog();
                }
                return;
            case 23:
                Throwable error20 = (Throwable) obj;
                chatPresenter.logger.error(error20, null, null);
                return;
            // The new status is merged into statusItems and any highlight is cancelled. The whole
            // item list is then sent to the view again.
            case 24:
                MessageStatusItem statusItem = (MessageStatusItem) obj;
                ChatItemsList chatItemsList = chatPresenter.chatItems;
                chatItemsList.statusItems.update(statusItem);
                chatPresenter.cancelHighlight();
                ((IChatView) chatPresenter.viewState).prepareChatItems(chatItemsList.items);
                return;
            case 25:
                Throwable error21 = (Throwable) obj;
                chatPresenter.logger.error(error21, AppFeature.User.Messaging.MessageStatus.INSTANCE);
                return;
            // Reads chat.name for the error text, so presenter.chat must be non-null when this
            // kind fires. The chat is closed after the error is shown.
            case 26:
                chatPresenter.logger.info("[User removed from chat. closeChat. chatJid:" + chatPresenter.chatId + "]", null);
                ((IChatView) chatPresenter.viewState).showChatOperationError(R.string.current_user_was_removed_from_channel, chatPresenter.chat.name);
                ((IChatView) chatPresenter.viewState).closeChat();
                return;
            case 27:
                Throwable error22 = (Throwable) obj;
                chatPresenter.logger.error(error22, null, null);
                return;
            // Receives the message text and starts creating a draft from it.
            case 28:
                final String message = (String) obj;
                // The previous send subscription is disposed first, so only the newest draft
                // creation remains tracked in sendObserver.
                RxExtensions.disposeQuietly((Disposable) chatPresenter.sendObserver);
                IChatInteractor iChatInteractor = chatPresenter.chatInteractor;
                ChatMode chatMode = chatPresenter.chat.mode;
                // The draft is created for the current chat id and chat mode with the given text.
                Single createDraft = iChatInteractor.createDraft(chatPresenter.chatId, chatMode, message);
                Lazy lazy = Rx3Schedulers.dbWorksSchedulerLazy;
                SingleObserveOn observeOn = com.google.i18n.phonenumbers.a_2.j(createDraft, createDraft, AndroidSchedulers.mainThread());
                ChatPresenterCallback chatPresenterCallback = new ChatPresenterCallback(chatPresenter, 29);
                // ChatPresenterCallback with kind 29 runs as the on-subscribe hook of the chain.
                SingleDoOnSubscribe singleDoOnSubscribe = new SingleDoOnSubscribe(observeOn, chatPresenterCallback);
                // The empty observable completes as soon as it is subscribed, so the draft Single
                // is not held back in practice.
                Observable observable = Observable.empty();
                Objects.requireNonNull(observable, "subscriptionIndicator is null");
                // The createDraft single is subscribed once the indicator observable completes.
                Single single = new SingleDelayWithObservable(singleDoOnSubscribe, observable);
                ChatMessageConsumer onSuccess = new ChatMessageConsumer(chatPresenter, message, 4);
                ChatErrorConsumer onError = new ChatErrorConsumer(chatPresenter, 0);
                // On success, ChatMessageConsumer kind 4 receives the result and the original
                // text. Errors go to ChatErrorConsumer kind 0.
                ConsumerSingleObserver observer = new ConsumerSingleObserver(onSuccess, onError);
                single.subscribe(observer);
                // The observer is registered with the presenter's disposables and also kept as
                // sendObserver, so the next kind-28 call can dispose it.
                chatPresenter.addDisposable(observer);
                chatPresenter.sendObserver = observer;
                return;
            // Kinds without their own case treat the value as a Throwable and log it.
            default:
                Throwable error = (Throwable) obj;
                chatPresenter.logger.error(error, null, null);
                return;
        }
    }
}
