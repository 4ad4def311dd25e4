/*
 * Runs the adviser's background work. The static send helpers build intents with createIntent and
 * queue them through enqueueIntent. onHandleWork turns each intent action into a message code and
 * posts it to AdviserWorker, a HandlerThread. The worker's callback records call events, matches
 * rules and sets alarms on that thread. onCreate must build the session's adviser dependencies,
 * start the worker and attach its Handler before any message can be delivered, and onDestroy quits
 * the worker. The worker's lastAlarmTime and pendingLocation are reset together whenever alarms
 * are cleared.
 */
package net.evvotec.sip.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.JobIntentService;

import core.base.calendar.CalendarUtils;
import core.base.common.UriUtils;
import core.base.common.contacts.Contact;
import core.base.common.contacts.type.ContactType;
import core.base.common.db.contract.EventsContract;
import core.base.common.db.contract.RulesContract;
import core.base.common.utils.StringUtils;
import core.base.common.utils.logging.Logger;
import core.base.common.utils.logging.LoggerFactory;
import core.base.common.utils.logging.output.LogOutputs;
import core.base.common.utils.logging.tags.feature.Loggers;
import core.base.common.utils.phone.PhoneNumbers;
import core.base.common.utils.time.TimeUtils;
import core.base.mobile.adviser.contacts.ContactRepository;
import core.base.mobile.adviser.engine.checks.RuleChecker;
import core.base.mobile.adviser.rules.CallRuleNotifier;
import core.base.mobile.adviser.rules.ContactRuleNotifier;
import core.base.mobile.adviser.rules.LocationRuleNotifier;
import core.base.mobile.adviser.rules.RulesStore;
import core.base.mobile.data.model.adviser.AdviserRule;
import core.base.mobile.di.component.AppComponent;
import core.base.mobile.di.component.session.SessionComponent;
import core.base.mobile.di.component.session.SessionStatus;
import core.base.mobile.di.component.session.adviser.AdviserModule;
import core.base.mobile.domain.interactor.adviser.AdviserInteractor;
import core.base.mobile.domain.repository.adviser.AdviserSettings;
import core.base.mobile.service.RuleLocationObserver;
import core.base.mobile.service.RuleLocationZipper;
import core.base.mobile.util.location.LocationUtils;

import com.necam.mobileuc.R;

import java.util.ArrayList;

import net.evvotec.sip.CallScapeApp;
import net.evvotec.sip.wearConnection.WearServiceListener;
import net.evvotec.sip.wearConnection.requests.WearRequestAssistantNotification;

/**
 * A service for processing work related to Adviser functionality
 */
public class AdviserService extends JobIntentService {

    /**
     * Unique job ID for this service.
     */
    public static final int JOB_ID = AdviserService.class.getCanonicalName().hashCode();


    /**
     * Static action for rescheduling all reminders
     */
    private static final String ACTION_UPDATE_REMINDERS = "net.evvotec.sip.mobile.adviser.update_reminders";

    /**
     * Static action for preference changes
     */
    private static final String ACTION_PREFERENCE_CHANGED = "net.evvotec.sip.mobile.adviser.preference_changed";

    /**
     * Static action for updating EXISTING alarm
     */
    private static final String ACTION_UPDATE_REMINDER = "net.evvotec.sip.mobile.adviser.update_reminder";


    /**
     * Static action for triggering reminder
     */
    private static final String ACTION_TRIGGER_REMINDER = "net.evvotec.sip.mobile.adviser.trigger_reminder";

    /**
     * Static action for calendar updating
     */
    private static final String ACTION_UPDATE_CALENDAR_REMINDERS = "net.evvotec.sip.mobile.adviser.update_calendar_reminder";

    /**
     * Static action for location updating
     */
    private static final String ACTION_UPDATE_LOCATION_REMINDERS = "net.evvotec.sip.mobile.adviser.update_location_reminder";

    /**
    * Static action for sending new event
    */
    private static final String ACTION_NEW_EVENT = "net.evvotec.sip.mobile.adviser.new_event";

    /**
     * Set by sendRuleResponse when confirm is true; onHandleWork posts it to the worker as
     * ACCEPT_RULE, which reschedules the rule by id.
     */
    private static final String ACTION_ACCEPT_RULE = "net.evvotec.sip.mobile.adviser.rule.accept";

    /**
     * Set by sendRuleResponse when confirm is false, and posted to the worker as REJECT_RULE.
     */
    private static final String ACTION_REJECT_RULE = "net.evvotec.sip.mobile.adviser.rule.reject";

    /**
     * Posted to the worker as DELETE_RULE by onHandleWork, with the intent's extras.
     */
    private static final String ACTION_DELETE_RULE = "net.evvotec.sip.mobile.adviser.rule.delete";

    /**
    * Extra for event type
    */
    private static final String EXTRA_EVENT_TYPE = "event_type";

    /**
    * Extra for call number (address)
    */
    private static final String EXTRA_EVENT_CALL_ADDRESS = "event_call_address";

    /**
     * Extra for rule id
     */
    private static final String EXTRA_RULE_ID = "rule_id";

    /**
     * Extra for the location of an event
     */
    private static final String EXTRA_LOCATION = "extra_location";

    /**
     * Assigned in onCreate together with adviserInteractor and adviserSettings from one adviser
     * component built on the active session; all three stay null when no session was active.
     */
    public ContactRepository contactRepository;
    public AdviserInteractor adviserInteractor;
    public AdviserSettings adviserSettings;
    /**
     * Null when no session was active at creation. Every dispatch in onHandleWork is then skipped.
     */
    public AdviserWorker mWorker;

    /**
     * Logs each handled action and the service's lifecycle callbacks under the lifecycle tag.
     */
    public final Logger lifecycleScope = LoggerFactory.INSTANCE.forOwner(this, LogOutputs.DEFAULT, Loggers.LIFECYCLE_TAG);

    /**
     * Background worker that handles adviser messages
     */
    public static class AdviserWorker extends HandlerThread {

        /**
         * Message code 0, which the callback accepts without doing anything.
         */
        public static final int NONE = 0;

        /**
         * Handles a triggered reminder or a new call event
         */
        private static final int TRIGGER_ALARM = 1;

        /**
         * Reschedule call that uses to reschedule all reminders
         */
        private static final int RESCHEDULE_ALL = 2;

        /**
         * Update reminder call that uses to update only single reminder
         */
        private static final int UPDATE_REMINDER = 3;

        /**
         * Update calendar reminders
         */
        private static final int UPDATE_CALENDAR_REMINDERS = 4;

        /**
         * Update location reminders call that uses to update all location reminders
         */
        private static final int UPDATE_LOCATION_REMINDERS = 5;

        /**
         * Update reminder status to accept
         */
        private static final int ACCEPT_RULE = 6;

        /**
         * Update reminder status to reject
         */
        private static final int REJECT_RULE = 7;

        /**
         * Delete reminder
         */
        private static final int DELETE_RULE = 8;

        /**
         * Clear all location and time alarms
         */
        private static final int CLEAR_ALARMS = 9;

        /**
         * Created in AdviserService.onCreate on this thread's Looper after start(); until it is
         * set, postMessage silently drops messages.
         */
        public Handler mHandler;

        /**
         * The service that built this worker; used to reach AlarmManager and to format logged
         * times.
         */
        public final Context context;

        public final Logger logger;

        public AdviserInteractor interactor;

        public AdviserSettings settings;

        public ContactRepository contacts;

        /**
         * A value of -1 means no alarm time is held; it is reset to -1 together with
         * pendingLocation whenever all alarms are cancelled.
         */
        public long lastAlarmTime = -1;

        /**
         * Reset to null at the same points as lastAlarmTime: on CLEAR_ALARMS and when
         * startRuleObservation finds tracking disabled.
         */
        public long[] pendingLocation = null;

        /**
         * Worker constructor.
         */
        public AdviserWorker(Context context, ContactRepository contactRepository, AdviserInteractor interactor, AdviserSettings settings) {
            // Names the worker thread so it can be told apart in thread dumps and logs.
            super("AdviserServiceWorker");
            this.context = context;

            this.contacts = contactRepository;
            this.interactor = interactor;
            this.settings = settings;
            logger = LoggerFactory.INSTANCE.create(LogOutputs.DEFAULT, Loggers.LIFECYCLE_TAG);
        }

        /**
         * Defines message actions
         */
        public final Handler.Callback callback = msg -> {
            // Runs on the worker thread. UPDATE_REMINDER and ACCEPT_RULE both read EXTRA_RULE_ID
            // from the message and go through scheduleRuleById, which schedules only confirmed
            // rules. Returning true marks the message as consumed, so Handler.handleMessage is not
            // called for it.
            switch (msg.what) {
                case TRIGGER_ALARM:
                    handleEvent(msg.getData());
                    break;
                case NONE:
                    break;
                case UPDATE_REMINDER:
                    scheduleRuleById(msg.getData().getLong(EXTRA_RULE_ID));
                    break;
                case RESCHEDULE_ALL:
                    rescheduleAll();
                    break;
                case UPDATE_LOCATION_REMINDERS:
                    startRuleObservation();
                    break;
                case ACCEPT_RULE:
                    scheduleRuleById(msg.getData().getLong(EXTRA_RULE_ID));
                    break;
                case CLEAR_ALARMS:
                    // Same reset as the disabled branch of startRuleObservation: the alarms are
                    // cancelled through the settings, and the worker's location and alarm-time
                    // state is cleared.
                    settings.cancelAllAlarms();
                    pendingLocation = null;
                    lastAlarmTime = -1;
                    break;
            }
            return true;
        };

        /**
         * Accepts data from intent and stores it into db
         */
        public final void handleEvent(Bundle data) {
            // eventType defaults to -1 when absent. location is the two-element array that
            // onHandleWork adds from the last known location, or null when that lookup failed.
            int eventType = data.getInt(EXTRA_EVENT_TYPE, -1);
            String callAddress = data.getString(EXTRA_EVENT_CALL_ADDRESS, null);
            long[] location = data.getLongArray(EXTRA_LOCATION);
            // A message without a call address, for example a trigger intent without
            // EXTRA_EVENT_CALL_ADDRESS, ends here with no event stored and no rule checked.
            if (!StringUtils.isEmpty(callAddress)) {
                // insert call event
                ContactRepository cd = contacts;
                long date = System.currentTimeMillis();

                ContactType type = ContactType.PHONE_WITH_CODE;
                // The number is normalized once; the same string is stored as event_data, used for
                // the contact lookup and passed to every rule check below.
                String normalized = PhoneNumbers.normalize(callAddress);
                Contact contact = cd.findContact(((AppComponent) CallScapeApp.appComponent).getContext(), type, normalized);
                boolean isBusyTime = CalendarUtils.isBusyTime(date);
                ContentValues values = new ContentValues();
                values.put("event_type", eventType);
                values.put("event_data", normalized);
                // The contact's own id is preferred when it is 0 or more, then externalId; with no
                // contact, or neither id, event_contact_id is left out of the row.
                if (contact != null) {
                    if (contact.id >= 0) {
                        values.put("event_contact_id", contact.id);
                    } else if (contact.externalId != null) {
                        values.put("event_contact_id", contact.externalId);
                    }
                }
                // The instant is split into getDayStart for date and getTimeOfDay for time;
                // scheduleRule later adds a rule's data2 to a day start in the same way.
                values.put("date", TimeUtils.getDayStart(date));
                values.put("time", TimeUtils.getTimeOfDay(date));
                values.put("is_busy_time", isBusyTime);
                // location[0] goes to location_lat and location[1] to location_lng; both columns
                // are left unset when no location came with the event.
                if (location != null) {
                    values.put("location_lat", location[0]);
                    values.put("location_lng", location[1]);
                }
                ((AppComponent) CallScapeApp.appComponent).getContext().getContentResolver().insert(EventsContract.CONTENT_URI, values);

                // check event for rules
                for (RuleChecker rule : RulesStore.CHECKERS) {
                    AdviserRule apply = null;
                    if (rule.handlesEvent(eventType)) {
                        // process event by rule; if there is action - apply it
                        if (!rule.isExcluded(normalized, date, location, isBusyTime)) {
                            if (rule.matches(normalized, date, location, isBusyTime)) {
                                if (rule.isDue(normalized, date, location, isBusyTime)) {
                                    apply = rule.createRule(normalized, date, location, isBusyTime);

                                }
                            }
                        }
                    }
                    if (apply != null) {
                        // store rule in db
                        Context context = ((AppComponent) CallScapeApp.appComponent).getContext();
                        ContentValues ruleValues = new ContentValues();
                        ruleValues.put("rule_type", apply.ruleType);
                        ruleValues.put("rule_data1", apply.data1);
                        ruleValues.put("rule_data2", apply.data2);
                        ruleValues.put("rule_data3", apply.data3);
                        ruleValues.put("action_type", apply.actionType);
                        ruleValues.put("action_data", apply.actionData);
                        ruleValues.put("rule_confirmation_status", apply.confirmationStatus);
                        long updateId = apply.id;
                        // An id of 0 or more means the checker returned a stored rule, which is
                        // updated in place by _id. Otherwise a new row is inserted and its id is
                        // read from the last path segment of the returned URI.
                        if (apply.id >= 0) {
                            // update existing
                            ((AppComponent) CallScapeApp.appComponent).getContext().getContentResolver().update(RulesContract.CONTENT_URI,
                                    ruleValues, "_id=?",
                                    new String[]{String.valueOf(apply.id)});
                        } else {
                            // store new
                            String id = UriUtils.getLastSegment(context.getContentResolver().insert(RulesContract.CONTENT_URI, ruleValues));
                            // When no id segment comes back, no notification is sent and updateId
                            // keeps apply.id.
                            if (id != null) {
                                // Integer.parseInt throws NumberFormatException if the segment is
                                // not a decimal int.
                                int ruleId = Integer.parseInt(id);
                                updateId = ruleId;
                                Context notifyContext = ((AppComponent) CallScapeApp.appComponent).getContext();
                                // Only newly inserted rules whose confirmationStatus is not 1
                                // prompt the user. Type 0 sends a wearable notification at once.
                                // Types 1 and 3 first look up contacts for data1 in local and full
                                // number form and pass the results to ContactRuleNotifier or
                                // CallRuleNotifier. Type 2 resolves an address for the coordinates
                                // data2 and data3 for LocationRuleNotifier. Any other type sends
                                // nothing.
                                boolean requireConfirmation = apply.confirmationStatus != 1;
                                if (requireConfirmation && ruleId >= 0) {
                                    switch (apply.ruleType) {
                                        case 0:
                                            // send wearable notification
                                            WearServiceListener.sendRequest(
                                                    new WearRequestAssistantNotification(notifyContext.getString(R.string.assistant_wear_notification_title),
                                                            notifyContext.getString(R.string.assistant_wear_notification_calendar_text),
                                                            ruleId, apply.ruleType));
                                            break;
                                        case 1:
                                            cd.findContactsAsync(notifyContext, type,
                                                    new String[]{PhoneNumbers.getLocalNumber(apply.data1), PhoneNumbers.getFullNumber(apply.data1)},
                                                    new ContactRuleNotifier(apply, notifyContext, ruleId));

                                            break;
                                        case 2:
                                            LocationUtils.requestAddress(new long[]{apply.data2, apply.data3},
                                                    new LocationRuleNotifier(notifyContext, apply, ruleId));

                                            break;
                                        case 3:
                                            cd.findContactsAsync(notifyContext, type,
                                                    new String[]{PhoneNumbers.getLocalNumber(apply.data1), PhoneNumbers.getFullNumber(apply.data1)},
                                                    new CallRuleNotifier(apply, notifyContext, ruleId));

                                            break;
                                    }
                                }
                            }
                        }
                        // send an update if rule is confirmed
                        if (apply.actionType == 1) {
                            if (apply.confirmationStatus == 1) {
                                AdviserService.sendUpdateReminder(updateId);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Message.obtain reuses a pooled Message, and the Bundle is attached only when non-null.
         * If mHandler is still null the message is dropped, not queued.
         */
        public void postMessage(int what, Bundle data) {
            Message msg = Message.obtain();
            msg.what = what;
            if (data != null) {
                msg.setData(data);
            }
            Handler handler = mHandler;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

        /**
         * Sets a one-shot RTC_WAKEUP alarm with the PendingIntent from
         * settings.createAlarmIntent(id). If triggerTime is not after now, scheduledTime is used
         * instead. With now at 10:00, a trigger of 09:50 and a scheduled time of 10:30, the alarm
         * fires at 10:30; a trigger of 10:15 fires at 10:15. Nothing is set when the AlarmManager
         * service is unavailable.
         */
        public final void scheduleAlarm(long id, long triggerTime, long scheduledTime) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (alarmManager != null) {
                PendingIntent pendingIntent = settings.createAlarmIntent(id);
                if (triggerTime <= System.currentTimeMillis()) {
                    // trigger time has passed, use the scheduled time
                    logger.log(
                            "id:" + id + "\ntriggerTime:\n" + TimeUtils.formatDateTime(context, scheduledTime), Loggers.LIFECYCLE_TAG);

                    alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledTime,
                            pendingIntent);
                } else {
                    logger.log(
                            "id:" + id + "\ntriggerTime:\n" + TimeUtils.formatDateTime(context, scheduledTime), Loggers.LIFECYCLE_TAG);

                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime,
                            pendingIntent);
                }
            }
        }

        public final void startRuleObservation() {
            if (interactor.isLocationTrackingEnabled()) {
                // combine both sources and observe the result
                c0.h0.x(interactor.getLocationUpdates(),
                        interactor.getLocationRules(),
                        RuleLocationZipper.INSTANCE).m(c0.r0.c.a.a()).
                        r(new RuleLocationObserver(this),
                                Throwable::printStackTrace);

            } else {
                // With location tracking off, the alarms are cancelled through the settings and
                // the worker's location state is reset, the same as CLEAR_ALARMS.
                settings.cancelAllAlarms();
                pendingLocation = null;
                lastAlarmTime = -1;
            }
        }

        /**
         * Looks the rule up in RulesStore. Unknown ids and rules whose confirmationStatus is not 1
         * are ignored, so a rule that still awaits confirmation never gets an alarm.
         */
        public final void scheduleRuleById(long id) {
            logger.log(
                    "id:" + id, Loggers.LIFECYCLE_TAG);

            AdviserRule r = RulesStore.getRule(id);
            if (r != null) {
                if (r.confirmationStatus == 1) {
                    scheduleRule(r);
                }
            }
        }

        /**
         * Type 0 rules take both times from CalendarUtils.getNextEventTimes, index 0 as trigger
         * and index 1 as fallback; with no times, no alarm is set. Other types get an alarm only
         * when actionType is 1. data2 is added to today's day start, and data3 to that result,
         * each passed through adjustTime. With data2 at 9h and data3 at 30min, the trigger is
         * 09:00 and the fallback 09:30, which is used once 09:00 has passed.
         */
        public final void scheduleRule(AdviserRule rule) {
            logger.log(rule, Loggers.LIFECYCLE_TAG);

            if (rule != null) {
                if (rule.ruleType == 0) {
                    long[] ls = CalendarUtils.getNextEventTimes();
                    if (ls != null) {
                        long triggerTime = ls[0];
                        long time = ls[1];
                        scheduleAlarm(rule.id, triggerTime, time);
                    }
                } else {
                    long currentDate = TimeUtils.getDayStart(System.currentTimeMillis());
                    long dateMillis = TimeUtils.adjustTime(rule.data2 + currentDate);
                    if (rule.actionType == 1) {

                        long secondTimeMillis = TimeUtils.adjustTime(rule.data3 + dateMillis);
                        scheduleAlarm(rule.id, dateMillis, secondTimeMillis);
                    }
                }
            }
        }

        /**
         * First schedules each stored rule with confirmation status 1 and action type 1 through
         * scheduleRuleById. Then it gives scheduleRule to interactor.observeRules() as the rule
         * handler and, last, restarts location observation.
         */
        public final void rescheduleAll() {
            logger.trace(Loggers.LIFECYCLE_TAG);

            // get stored rules
            for (Long id : (ArrayList<Long>) RulesStore.queryRuleIds("rule_confirmation_status==1 AND action_type==1", null)) {
                scheduleRuleById(id);
            }
            interactor.observeRules().r(this::scheduleRule, Throwable::printStackTrace);
            startRuleObservation();
        }
    }

    /**
     * Intents without an action are never queued, which matches the early return in onHandleWork
     * for a null action. The app context is also required.
     */
    public static void enqueueIntent(Intent work) {
        Context context = ((AppComponent) CallScapeApp.appComponent).getContext();
        if (work.getAction() != null && context != null) {
            enqueueWork(context, AdviserService.class, JOB_ID, work);
        }
    }

    /**
     * Returns null when the app component has no context; every send helper checks for this and
     * then sends nothing.
     */
    public static Intent createIntent() {
        Context context = ((AppComponent) CallScapeApp.appComponent).getContext();
        if (context != null) {
            return new Intent(context, AdviserService.class);
        }
        return null;
    }

    /**
     * Request an existing reminder to be updated
     */
    public static void sendUpdateReminder(long id) {
        Intent intent = createIntent();
        if (intent != null) {
            intent.setAction(ACTION_UPDATE_REMINDER);
            intent.putExtra(EXTRA_RULE_ID, id);
            enqueueIntent(intent);
        }
    }

    /**
     * Request preference change
     */
    public static void sendPreferenceChanged() {
        Intent intent = createIntent();
        if (intent != null) {
            intent.setAction(ACTION_PREFERENCE_CHANGED);
            enqueueIntent(intent);
        }
    }

    /**
     * Send the response about rule
     */
    public static void sendRuleResponse(long id, boolean confirm) {
        Intent intent = createIntent();
        if (intent != null) {
            // One intent action per answer, and both carry the rule id; the worker handles them as
            // ACCEPT_RULE and REJECT_RULE.
            if (confirm) {
                intent.setAction(ACTION_ACCEPT_RULE);
            } else {
                intent.setAction(ACTION_REJECT_RULE);
            }
            intent.putExtra(EXTRA_RULE_ID, id);
            enqueueIntent(intent);
        }
    }

    /**
     * Register new event
     *
     * @param evt type of event
     */
    public static void sendNewEvent(int evt, String address, String name) {
        // Empty addresses are rejected before any intent is built. The stored address comes from
        // PhoneNumbers.buildCallAddress with address and name, and handleEvent later normalizes
        // it.
        if (!StringUtils.isEmpty(address)) {
            Intent intent = createIntent();
            if (intent != null) {
                intent.setAction(ACTION_NEW_EVENT);
                intent.putExtra(EXTRA_EVENT_TYPE, evt);
                intent.putExtra(EXTRA_EVENT_CALL_ADDRESS, PhoneNumbers.buildCallAddress(address, name));
                enqueueIntent(intent);
            }
        }
    }

    /**
     * Update all reminders
     */
    public static void sendUpdateReminders() {
        // Nothing is queued while the adviser preference is off, so reminders are not rescheduled
        // for a disabled adviser.
        if (((AppComponent) CallScapeApp.appComponent).getPreferences().isAdviserEnabled()) {
            Intent intent = createIntent();
            if (intent != null) {
                intent.setAction(ACTION_UPDATE_REMINDERS);
                enqueueIntent(intent);
            }
        }
    }

    /**
     * Handle incoming intents.
     *
     * @param intent The Intent describing the work.
     */
    @Override
    public void onHandleWork(Intent intent) {
        // A null intent is treated like one without an action and ignored.
        String action = intent == null ? null : intent.getAction();

        lifecycleScope.log(action, Loggers.LIFECYCLE_TAG);

        if (action == null) {
            return;
        }

        lifecycleScope.trace(Loggers.LIFECYCLE_TAG);

        // Preference changes are handled before the enabled check below. The interactor reloads
        // its preferences, and RESCHEDULE_ALL or CLEAR_ALARMS is posted even when the adviser was
        // just turned off and the service then stops itself.
        if (action.equals(ACTION_PREFERENCE_CHANGED) && adviserInteractor != null) {
            adviserInteractor.reloadPreferences();
            if (mWorker != null) {
                if (adviserInteractor.isEnabled()) {
                    mWorker.postMessage(AdviserWorker.RESCHEDULE_ALL, null);
                } else {
                    mWorker.postMessage(AdviserWorker.CLEAR_ALARMS, null);
                }
            }
        }

        // Once the adviser preference is off, the service stops and no other action is dispatched.
        if (!((AppComponent) CallScapeApp.appComponent).getPreferences().isAdviserEnabled()) {
            stopSelf();
            return;
        }
        if (mWorker != null) {
            switch (action) {
                case ACTION_UPDATE_REMINDER:
                    mWorker.postMessage(AdviserWorker.UPDATE_REMINDER, intent.getExtras());
                    break;
                case ACTION_TRIGGER_REMINDER:
                    mWorker.postMessage(AdviserWorker.TRIGGER_ALARM, intent.getExtras());
                    break;
                case ACTION_UPDATE_REMINDERS:
                    // Preferences are reloaded before the reschedule is posted, so the worker
                    // reads current settings when it runs.
                    adviserInteractor.reloadPreferences();
                    mWorker.postMessage(AdviserWorker.RESCHEDULE_ALL, null);
                    break;
                case ACTION_NEW_EVENT:
                    // The last known location is requested first. The success lambda adds its
                    // coordinates to this same intent as EXTRA_LOCATION and posts TRIGGER_ALARM
                    // with the extras. The error lambda posts the extras without a location, so
                    // handleEvent still stores the event.
                    adviserInteractor.getLastLocation().m(c0.u0.c.f.a_4).r(location ->
                                    mWorker.postMessage(AdviserWorker.TRIGGER_ALARM, intent.
                                            putExtra(EXTRA_LOCATION, LocationUtils.toCoordinates(location)).getExtras()),
                            error ->
                                    mWorker.postMessage(AdviserWorker.TRIGGER_ALARM, intent.getExtras()));
                    break;
                case ACTION_ACCEPT_RULE:
                    mWorker.postMessage(AdviserWorker.ACCEPT_RULE, intent.getExtras());
                    break;
                case ACTION_REJECT_RULE:
                    mWorker.postMessage(AdviserWorker.REJECT_RULE, intent.getExtras());
                    break;
                case ACTION_DELETE_RULE:
                    mWorker.postMessage(AdviserWorker.DELETE_RULE, intent.getExtras());
                    break;
                case ACTION_UPDATE_CALENDAR_REMINDERS:
                    mWorker.postMessage(AdviserWorker.UPDATE_CALENDAR_REMINDERS, null);
                    break;
                case ACTION_UPDATE_LOCATION_REMINDERS:
                    mWorker.postMessage(AdviserWorker.UPDATE_LOCATION_REMINDERS, null);
                    break;
            }
        }
    }

    /**
     * Dependencies come from a new adviser component built on the active session; without a
     * session the service stops itself and mWorker stays null. The worker thread is started before
     * its Handler is created because the Handler is bound to that thread's Looper. The Handler is
     * assigned while holding the worker's monitor. If the interactor reports the adviser disabled,
     * the alarms are cancelled at startup.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        lifecycleScope.trace(Loggers.LIFECYCLE_TAG);

        SessionStatus sessionStatus = ((AppComponent) CallScapeApp.appComponent).getSessionStatus();
        if (sessionStatus.isActive()) {
            SessionComponent sessionComponent = sessionStatus.getSessionComponent();
            AdviserModule module = new AdviserModule();
            AppComponent.SessionComponentImpl.AdviserComponentImpl component;
            component = (AppComponent.SessionComponentImpl.AdviserComponentImpl) ((AppComponent.SessionComponentImpl) sessionComponent)
                        .createAdviserComponent(module);
            contactRepository = component.sessionComponent.contactRepositoryProvider.get();
            adviserInteractor = component.adviserInteractorProvider.get();
            adviserSettings = component.sessionComponent.adviserSettingsProvider.get();
            mWorker = new AdviserWorker(this, contactRepository, adviserInteractor, adviserSettings);
            mWorker.start();
            AdviserWorker worker = mWorker;
            synchronized (worker) {
                worker.mHandler = new Handler(worker.getLooper(), worker.callback);
            }
            if (!adviserInteractor.isEnabled()) {
                adviserSettings.cancelAllAlarms();
            }

        } else {
            stopSelf();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        lifecycleScope.trace(Loggers.LIFECYCLE_TAG);

        // HandlerThread.quit ends the looper without handling messages that are still queued.
        if (mWorker != null) {
            mWorker.quit();
        }
    }
}
