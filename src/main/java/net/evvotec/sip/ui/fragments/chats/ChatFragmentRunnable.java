/*
 * Packages four no-argument ChatFragment steps as Runnables so they can be posted or scheduled:
 * finishing init, refreshing the title, hiding progress, and showing the empty state for type 3 or
 * any other value.
 */
package net.evvotec.sip.ui.fragments.chats;

public final class ChatFragmentRunnable implements Runnable {
    // Selects which fragment action runs
    public final int type;
    /**
     * A pending post of this runnable keeps the fragment reachable until it runs.
     */
    public final ChatFragment fragment;

    public ChatFragmentRunnable(ChatFragment chatFragment, int type) {
        this.type = type;
        this.fragment = chatFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatFragment chatFragment = this.fragment;
        switch (this.type) {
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
