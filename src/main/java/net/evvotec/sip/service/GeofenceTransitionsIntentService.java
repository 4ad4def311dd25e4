/*
 * Receives geofence transition intents and forwards them to the adviser interactor. An event with
 * an error goes to onGeofenceError. Any other event becomes a GeofenceTransition holding an
 * entered flag, the first triggering geofence's request id and the triggering location's
 * coordinates. The interactor and TransitionMapper come from the active session's adviser
 * component in the constructor. Without an active session both stay null, so every event is only
 * logged.
 */
package net.evvotec.sip.service;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import core.base.common.utils.logging.Logger;
import core.base.common.utils.logging.LoggerFactory;
import core.base.common.utils.logging.output.LogOutputs;
import core.base.common.utils.logging.tags.feature.Loggers;
import core.base.mobile.data.model.geofence.GeofenceTransition;
import core.base.mobile.data.model.geofence.mapper.TransitionMapper;
import core.base.mobile.di.component.AppComponent;
import core.base.mobile.di.component.session.SessionComponent;
import core.base.mobile.di.component.session.SessionStatus;
import core.base.mobile.di.component.session.adviser.AdviserModule;
import core.base.mobile.domain.interactor.adviser.AdviserInteractor;
import core.base.mobile.util.location.LocationUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;
import java.util.Objects;

import net.evvotec.sip.CallScapeApp;

/**
 * Listener for geofence transition changes.
 */
public class GeofenceTransitionsIntentService extends JobIntentService {

    public static final int JOB_ID = GeofenceTransitionsIntentService.class.getCanonicalName().hashCode();

    public final Logger logger = LoggerFactory.INSTANCE.forOwner(this, LogOutputs.DEFAULT, Loggers.LIFECYCLE_TAG);
    public AdviserInteractor interactor;
    public TransitionMapper transitionMapper;

    /**
     * Runs when the service object is instantiated, before onCreate, so the session state at that
     * moment decides whether this instance forwards anything.
     */
    public GeofenceTransitionsIntentService() {
        SessionStatus sessionStatus = ((AppComponent) CallScapeApp.appComponent).getSessionStatus();
        if (sessionStatus.isActive()) {
            SessionComponent sessionComponent = sessionStatus.getSessionComponent();
            AdviserModule adviserModule = new AdviserModule();
            AppComponent.SessionComponentImpl.AdviserComponentImpl component =
                    (AppComponent.SessionComponentImpl.AdviserComponentImpl) ((AppComponent.SessionComponentImpl) sessionComponent).
                    createAdviserComponent(adviserModule);
            interactor = component.adviserInteractorProvider.get();
            transitionMapper = component.sessionComponent.transitionMapperProvider.get();
        }
    }

    @Override
    public void onHandleWork(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        logger.log(
                "Geofence event: " + event, Loggers.LIFECYCLE_TAG);

        // A null interactor means no session was active when this instance was built.
        if (interactor != null) {
            if (event.hasError()) {
                interactor.onGeofenceError();
            } else {
                AdviserInteractor interactor = this.interactor;
                Objects.requireNonNull(transitionMapper);
                // map the geofencing event to a transition
                int geofenceTransition = event.getGeofenceTransition();
                List<Geofence> triggeringGeofences = event.getTriggeringGeofences();
                Geofence geofence;
                // Only the first triggering geofence is reported; with none, the request id is
                // null.
                if (triggeringGeofences != null && event.getTriggeringGeofences().size() > 0) {
                    geofence = event.getTriggeringGeofences().get(0);
                } else {
                    geofence = null;
                }
                // Dwell counts as entering, so entered is true for ENTER or DWELL and false for
                // EXIT or any other code.
                boolean entered = geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER
                        || geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL;
                interactor.onGeofenceTransition(new GeofenceTransition(entered,
                        geofence != null ? geofence.getRequestId() : null,
                        LocationUtils.toCoordinates(event.getTriggeringLocation())));
            }
        }
    }
}
