/*
 * Refreshes a call screen's UI as a Runnable. Code 0 expects a CallFragment$1 object and refreshes
 * the fragment held in its this$0 field; other codes expect an IncomingCallFragment.
 */
package net.evvotec.sip.ui.fragments;

public final class FragmentActionRunnable implements Runnable {
    public final int id;
    public final Object target;

    public FragmentActionRunnable(Object obj, int i) {
        this.id = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.id) {
            case 0:
                CallFragment.refreshUi(((CallFragment$1) this.target).this$0);
                return;
            default:
                IncomingCallFragment.refreshUi((IncomingCallFragment) this.target);
                return;
        }
    }
}
