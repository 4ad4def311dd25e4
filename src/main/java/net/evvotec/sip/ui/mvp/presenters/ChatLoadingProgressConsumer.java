/*
 * Reacts to a stream emission by logging the chunk boundary fixed at construction, storing it on
 * the presenter, and then pushing a LoadingProgress to the view state. The emitted value itself is
 * ignored, so every field of the progress comes from the constructor arguments.
 */
package net.evvotec.sip.ui.mvp.presenters;

import io.reactivex.rxjava3.functions.Consumer;

import net.evvotec.sip.domain.model.messaging.ChunkBoundary;
import net.evvotec.sip.ui.mvp.model.chat.LoadingProgress;
import net.evvotec.sip.ui.mvp.views.IChatView;

public final class ChatLoadingProgressConsumer implements Consumer {
    public final ChunkBoundary chunkBoundary;
    public final boolean loadingFinished;
    public final boolean olderHistory;
    public final ChatPresenter presenter;

    public ChatLoadingProgressConsumer(ChatPresenter chatPresenter, ChunkBoundary chunkBoundary, boolean loadingFinished, boolean olderHistory) {
        this.presenter = chatPresenter;
        this.chunkBoundary = chunkBoundary;
        this.loadingFinished = loadingFinished;
        this.olderHistory = olderHistory;
    }

    @Override
    public final void accept(Object obj) {
        ChatPresenter chatPresenter = this.presenter;
        ChunkBoundary chunkBoundary = this.chunkBoundary;
        chatPresenter.getLogger().debug("[chunkBoundary:" + chunkBoundary + "]", null);
        boolean finished = this.loadingFinished;
        // The boundary is stored on the presenter before the view update. LoadingProgress gets the
        // inverse of loadingFinished as its first argument: loadingFinished=true yields false and
        // false yields true. It also gets olderHistory boxed as a Boolean, plus the same boundary.
        chatPresenter.setChunkBoundary(chunkBoundary);
        ((IChatView) chatPresenter.getViewState()).updateLoadingProgress(new LoadingProgress(!finished, Boolean.valueOf(this.olderHistory), chunkBoundary));
    }
}
