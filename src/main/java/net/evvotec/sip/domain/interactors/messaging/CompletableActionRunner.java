/*
 * Runs one action and reports the outcome through a latch, a subject, a flag and an emitter. On
 * success, the latch is released and TRUE is pushed on the subject. On failure, the flag is set
 * and the error goes to the emitter, both before the latch is released.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.CompletableEmitter;
import rx.functions.Action0;

public final class CompletableActionRunner implements Action0 {
    public final Action action;
    public final CountDownLatch latch;
    public final BehaviorSubject subject;
    public final AtomicBoolean failed;
    public final CompletableEmitter emitter;

    public CompletableActionRunner(Action action, CountDownLatch countDownLatch, BehaviorSubject behaviorSubject, AtomicBoolean atomicBoolean, CompletableEmitter completableEmitter2) {
        this.action = action;
        this.latch = countDownLatch;
        this.subject = behaviorSubject;
        this.failed = atomicBoolean;
        this.emitter = completableEmitter2;
    }

    @Override
    public final void call() {
        Action action2 = this.action;
        CountDownLatch countDownLatch = this.latch;
        BehaviorSubject behaviorSubject = this.subject;
        try {
            action2.run();
            countDownLatch.countDown();
            behaviorSubject.onNext(Boolean.TRUE);
        } catch (Throwable th) {
            // Because the flag is set before countDown, a thread returning from await on the latch
            // already sees it as true.
            this.failed.set(true);
            this.emitter.onError(th);
            countDownLatch.countDown();
        }
    }
}
