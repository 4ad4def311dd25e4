/*
 * Runs one of three CallFragment UI actions, selected by the integer code given at construction,
 * so any of them can be passed wherever a Runnable is accepted.
 */
package net.evvotec.sip.ui.fragments;

public final class CallFragmentRunnable implements Runnable {
    public final CallFragment fragment;
    public final int id;

    public CallFragmentRunnable(CallFragment callFragment, int i) {
        this.id = i;
        this.fragment = callFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.id) {
            case 0:
                CallFragment.updateSoundSettingsUi(this.fragment);
                return;
            case 1:
                CallFragment.refreshConferenceCall(this.fragment);
                return;
            // Codes other than 0 and 1 show the call action error.
            default:
                CallFragment.showCallActionError(this.fragment);
                return;
        }
    }
}
