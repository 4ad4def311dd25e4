/*
 * Handles ACTION_VIEW intents for a raw contact item on the IntentService worker thread. It reads
 * that raw contact's SOURCE_ID and passes it to the session's ContactSaver through
 * onContactOpened. onCreate builds the contact-saver component only when a session component
 * exists, and onHandleIntent relies on that state: if the component was not built, every intent is
 * dropped. Intents with another action, no data URI, no MIME type, or a type other than the
 * raw-contact item type are ignored. Query failures are wrapped in DataException and only printed.
 */
package net.evvotec.sip.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import app.core.client.data.contacts.saver.ContactSaver;
import app.core.client.di.components.AppComponent;
import app.core.client.di.components.session.SessionComponent;
import app.core.client.di.components.session.saver.ContactSaverComponent;
import app.core.client.di.components.session.saver.ContactSaverModule;
import app.core.common.utils.contacts.CursorUtils;
import app.core.common.utils.errors.DataException;
import app.core.common.utils.logging.Feature;
import app.core.common.utils.logging.Layer;
import app.core.common.utils.logging.Logger;
import app.core.common.utils.logging.LoggerFactory;

import net.evvotec.sip.CallScapeApp;

/**
 * Separate service to catch notifications from the outside world
 */
public class NotifierService extends IntentService {

    public final Logger logger = LoggerFactory.INSTANCE.create(this, Layer.Service.INSTANCE,
            Feature.Contacts.Details.External.ContactOpen.INSTANCE);
    /**
     * Stays null when no session component existed at onCreate, and onHandleIntent treats it as
     * the readiness check.
     */
    public ContactSaverComponent saverComponent;
    /**
     * Assigned together with saverComponent in onCreate and only used after the null check on
     * saverComponent.
     */
    public ContactSaver contactSaver;

    public NotifierService() {
        // IntentService uses this name for its worker thread.
        super("NotifierService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A null session leaves both saver fields null, so every later intent returns early in
        // onHandleIntent.
        SessionComponent phones = ((AppComponent) CallScapeApp.appComponent).getComponentManager().getSessionComponent();
        if (phones != null) {
            ContactSaverModule adapterFactory = new ContactSaverModule();
            AppComponent.SessionComponentImpl session = (AppComponent.SessionComponentImpl) phones;
            // The saver component is built from the session's app component and session module
            // plus a fresh ContactSaverModule; its last constructor argument is passed as null.
            AppComponent.SessionComponentImpl.ContactSaverComponentImpl saver =
                    new AppComponent.SessionComponentImpl.ContactSaverComponentImpl(
                            session.appComponent, session.sessionModule, adapterFactory, null);
            saverComponent = saver;
            contactSaver = saver.contactSaverProvider.get();
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // Only ACTION_VIEW is handled, and only when onCreate managed to build the saver
        // component.
        if (saverComponent == null || !Intent.ACTION_VIEW.equals(action)) {
            return;
        }

        // Logging happens before the data and type checks, so intents rejected below are still
        // logged.
        logger.info("Contact opened: " + intent.getData(), Feature.Contacts.Details.External.ContactOpen.INSTANCE);
        Uri intentData = intent.getData();
        String type = intent.getType();
        if (intentData == null || type == null) {
            return;
        }

        // An exact string match is required: the raw-contact directory type or any other MIME type
        // is dropped.
        if (!type.equals(ContactsContract.RawContacts.CONTENT_ITEM_TYPE)) {
            return;
        }

        // Only SOURCE_ID is requested, and projection[0] below reads the same column back by name.
        String[] projection = { ContactsContract.RawContacts.SOURCE_ID };
        try {
            Cursor cursor;
            try {
                cursor = u.h.a.K(getApplicationContext().getContentResolver(), intentData, projection, null, null, null, null);
            } catch (Exception e) {
                // query failures are reported with error code 4
                DataException exception = new DataException(e);
                exception.errorCode = 4;
                // The rethrown exception goes to the outer catch and skips the cursor block
                // entirely, because no cursor was obtained.
                throw exception;
            }
            try {
                // Only the first row is used; a null or empty cursor skips the callback without an
                // error.
                if (cursor != null && cursor.moveToFirst()) {
                    String sourceId = CursorUtils.getString(cursor, projection[0]);
                    contactSaver.onContactOpened(sourceId);
                }
            } finally {
                // The finally block closes the cursor even when onContactOpened throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (DataException e) {
            // The DataException is printed and the intent is dropped without a retry.
            e.printStackTrace();
        }
    }
}
