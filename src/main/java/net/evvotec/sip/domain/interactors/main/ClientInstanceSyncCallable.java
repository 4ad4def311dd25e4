/*
 * Builds the reactive work that keeps this device's client-instance record on the server current,
 * and the step picks what to build. Step 0 runs only when client-instance sync is enabled. It
 * blocks to read the last update time, and if there is none or more than a day has passed, it
 * sends a device-info update and then a heartbeat; otherwise it returns an already-completed
 * Completable. Any other step sends only a heartbeat stamped with the current time. Step 0 creates
 * its own step-1 instance inside Completable.defer, so the heartbeat runs only after the update
 * finishes.
 */
package net.evvotec.sip.domain.interactors.main;

import net.evvotec.sip.domain.model.client_instance.DeviceInfo;

import rx.Completable;
import rx.Single;
import rx.functions.Func0;
import rx.singles.BlockingSingle;

public final class ClientInstanceSyncCallable implements Func0 {
    public final MainInteractor interactor;

    public final int step;

    public ClientInstanceSyncCallable(MainInteractor interactor, int step) {
        this.step = step;
        this.interactor = interactor;
    }

    @Override
    public final Object call() {
        switch (step) {
            case 0:
                if (interactor.clientInstanceSettings.isEnabled()) {
                    Single lastSyncSingle = interactor.clientInstanceRepository.fetchClientInstances();
                    // BlockingSingle.value() blocks the thread that invokes call() until the fetch
                    // emits, and it rethrows a fetch failure, so call() itself can throw.
                    Long lastSync = ((DeviceInfo.Read) BlockingSingle.from(lastSyncSingle).value()).getLastUpdate();
                    Long now = interactor.systemSettingsRepository.getCurrentTime();
                    // Update the client instance at most once a day
                    boolean needUpdate = lastSync == null || now - lastSync > 24 * 60 * 60 * 1000;
                    // The threshold is 24*60*60*1000 = 86,400,000 ms. With lastSync 0 and now
                    // 90,000,000 the difference is larger, so an update is sent; a difference of
                    // exactly 86,400,000 sends nothing.
                    if (needUpdate) {
                        String token = interactor.systemSettingsRepository.getToken();
                        String platform = interactor.systemSettingsRepository.getPlatform();
                        String phoneNumber = interactor.systemSettingsRepository.getPhoneNumber();
                        interactor.systemSettingsRepository.getDialNumber();
                        interactor.systemSettingsRepository.getFirstBeId();
                        // The device info combines three values from system settings with two
                        // fixed literal strings.
                        Completable updateCompletable = interactor.clientInstanceRepository
                                .updateSettingsClientInstance(new DeviceInfo.Update(
                                        token,
                                        platform,
                                        phoneNumber,
                                        "Android",
                                        "2.51.0.174229298"
                                ));
                        // Because of the defer, the heartbeat reads the current time when it is
                        // subscribed, which is after the update completes, not when this chain is
                        // built.
                        Completable heartbeatCompletable = Completable.defer(
                                new ClientInstanceSyncCallable(interactor, 1)
                        );
                        // doOnError only logs through ErrorLogAction, and the error still reaches
                        // the subscriber.
                        return updateCompletable
                                .andThen(heartbeatCompletable)
                                .doOnError(new ErrorLogAction(interactor));
                    }
                }
                return Completable.complete();
            default:
                // Handles every step other than 0.
                long now = interactor.systemSettingsRepository.getCurrentTime();
                return interactor.clientInstanceRepository.updateHeartbeat(now);
        }
    }
}
