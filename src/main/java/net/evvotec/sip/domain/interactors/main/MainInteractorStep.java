/*
 * Runs the steps that load user services for MainInteractor; each instance is one step, and each
 * step builds the next. Step 0 reads the analytics flag and hands it to step 1. If the flag is
 * true, features are fetched only while none are marked loaded, and step 2 dispatches them. If it
 * is false, the current user and features are fetched together and combined; step 3 logs a failure
 * and replaces it with empty info, and step 4 dispatches the result. RxJava 3 operator classes are
 * constructed directly.
 */
package net.evvotec.sip.domain.interactors.main;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn;

import java.util.List;

import net.evvotec.sip.data.datasource.db.DispatchingAction;
import net.evvotec.sip.domain.model.main.UserServicesInfo;

public final class MainInteractorStep implements Function  {
    public final MainInteractor interactor;

    public final int step;

    public MainInteractorStep(MainInteractor interactor, int step) {
        this.step = step;
        this.interactor = interactor;
    }

    @Override
    public final Object apply(Object arg) {
        switch (step) {
            case 0:
                String bearerToken = (String) arg;
                // The analytics flag is read through PresenceOrLogCallable mode 1 only when the
                // returned Completable is subscribed.
                return new SingleFlatMapCompletable<>(new SingleFromCallable<>(
                        new PresenceOrLogCallable(interactor, 1)
                ), new MainInteractorStep(interactor, 1));
            case 1:
                Boolean useChills = (Boolean) arg;
                Completable userServicesCompletable;
                boolean fetchFeatures = useChills;
                if (fetchFeatures) {
                    // Once features count as loaded, this branch completes at once without
                    // fetching again.
                    if (interactor.mainAnalyticsHelper.featuresLoaded) {
                        userServicesCompletable = CompletableEmpty.INSTANCE;
                    } else {
                        Single features = interactor.featuresRepository.fetchFeatures();
                        userServicesCompletable = new SingleFlatMapCompletable<>(
                                features,
                                new MainInteractorStep(interactor, 2)
                        );
                    }
                } else {
                    Single contactSingle = interactor.contactRepository.requestCurrentUser();
                    Single featureSingle = interactor.featuresRepository.fetchFeatures();
                    // zip fails if either the user request or the features request fails. It
                    // combines them through UserServicesInfoCombiner only when both succeed.
                    Single userServicesInfoSingle = Single.zip(
                            contactSingle,
                            featureSingle,
                            new UserServicesInfoCombiner(interactor)
                    );
                    // Step 3 turns any failure into UserServicesInfo.EMPTY, so step 4 still
                    // dispatches and the Completable succeeds.
                    SingleOnErrorReturn recoveredUserServicesInfoSingle =
                            new SingleOnErrorReturn<>(
                                    userServicesInfoSingle,
                                    new MainInteractorStep(interactor, 3),
                                    null
                            );
                    userServicesCompletable = new SingleFlatMapCompletable<>(
                            recoveredUserServicesInfoSingle,
                            new MainInteractorStep(interactor, 4)
                    );
                }
                return userServicesCompletable;
            case 2:
                List features = (List) arg;
                // The action runs on subscription with code 12 and the fetched list.
                return new CompletableFromAction(new DispatchingAction(12, interactor, features));
            case 3:
                Throwable error = (Throwable) arg;
                // The error is logged here and not passed on.
                interactor.logger.error(error, "Error while getting current user.", null);
                return UserServicesInfo.EMPTY;
            default:
                // Covers step 4 and any other step number. The cast fails if the argument is not a
                // UserServicesInfo.
                UserServicesInfo userServicesInfo = (UserServicesInfo) arg;
                return new CompletableFromAction(new DispatchingAction(13, interactor, userServicesInfo));
        }
    }
}
