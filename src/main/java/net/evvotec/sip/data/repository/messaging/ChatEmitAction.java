package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.functions.Action;

/**
 * Pushes the stored text into the repository's chatUpdates each time it runs, so running it twice
 * emits the text twice.
 */
public final class ChatEmitAction implements Action {
    public final int kind;
    public final ChatRepository repository;
    public final String text;

    public ChatEmitAction(int i, String value, ChatRepository chatRepository) {
        this.kind = i;
        this.repository = chatRepository;
        this.text = value;
    }

    @Override
    public final void run() {
        int i = this.kind;
        String value = this.text;
        ChatRepository chatRepository = this.repository;
        // Kind 0 and every other kind emit the same text.
        switch (i) {
            case 0:
                chatRepository.chatUpdates.onNext(value);
                return;
            default:
                chatRepository.chatUpdates.onNext(value);
                return;
        }
    }
}
