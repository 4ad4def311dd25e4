/*
 * A Runnable whose run does nothing; the int constructor argument is ignored.
 */
package net.evvotec.sip.ui.mvp.presenters;

public final class NoOpRunnable implements Runnable {
    public NoOpRunnable(int i) {
    }

    @Override // java.lang.Runnable
    public final void run() {
    }
}
