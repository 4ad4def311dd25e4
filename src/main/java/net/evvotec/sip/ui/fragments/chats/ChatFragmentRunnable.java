package net.evvotec.sip.ui.fragments.chats;

/**
 * Each instance runs exactly one ChatFragment action, chosen by type. Type 3 and any value above
 * it show the empty state.
 */
public final class ChatFragmentRunnable implements Runnable {
    // Selects which fragment action runs
    public final int type;
    public final ChatFragment fragment;

    public ChatFragmentRunnable(ChatFragment chatFragment, int i) {
        this.type = i;
        this.fragment = chatFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        ChatFragment chatFragment = this.fragment;
        switch (i) {
            case 0:
                ChatFragment.onInitComplete(chatFragment);
                return;
            case 1:
                ChatFragment.updateTitle(chatFragment);
                return;
            case 2:
                ChatFragment.hideProgress(chatFragment);
                return;
            default:
                ChatFragment.showEmptyState(chatFragment);
                return;
        }
    }
}
