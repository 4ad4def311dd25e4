/*
 * Collects what changed after sinceDate (deletion records, favorites, primary data, local device
 * favorites and primary data, and cloud contacts) and sends each set as a list of DataMaps to its
 * own wearable path. execute first pulls the context, contact provider, settings and permission
 * checker out of the request data, which must be a UserDetailsComponent; if there is no request
 * data, nothing happens. loadByType and addAccountInfo read those fields, so they work only after
 * execute has filled them. Only sinceDate is parcelled, and the injected fields are refilled on
 * each execute.
 */
package net.evvotec.sip.wearConnection.requests;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import lib.shared.client.di.components.AppComponent;
import lib.shared.client.domain.model.contacts.Contact;
import lib.shared.client.domain.model.contacts.PhoneNumber;
import lib.shared.client.repository.contacts.ContactProvider;
import lib.shared.client.storage.prefs.user.UserSettings;
import lib.shared.client.system.permissions.PermissionHelper;
import lib.shared.client.wear.callbacks.DeleteContactsCallback;
import lib.shared.sdk.data.database.QueryExecutor;
import lib.shared.sdk.data.errors.DataException;
import lib.shared.sdk.data.logging.LogSettings;
import lib.shared.sdk.data.logging.Logger;
import lib.shared.sdk.data.logging.LoggerFactory;
import lib.shared.sdk.storage.contract.PrimaryDataContract;
import lib.shared.sdk.storage.queries.FavoritesQueries;
import lib.shared.sdk.storage.queries.LocalContactQueries;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.evvotec.sip.wearConnection.BaseWearRequest;

public class WearRequestUpdateContacts extends BaseWearRequest {

    public static final Parcelable.Creator<WearRequestUpdateContacts> CREATOR = new Parcelable.Creator<WearRequestUpdateContacts>() {
        @Override
        public WearRequestUpdateContacts createFromParcel(Parcel source) {
            return new WearRequestUpdateContacts(source);
        }

        @Override
        public WearRequestUpdateContacts[] newArray(int size) {
            return new WearRequestUpdateContacts[size];
        }
    };

    /**
     * Lower bound of the time window; the primary-data query and the cloud-contact filter both use
     * strictly greater than.
     */
    public final long sinceDate;

    /**
     * Filled by execute from the request data and not parcelled, so null until execute runs.
     */
    public Context context;
    public ContactProvider contactProvider;
    public UserSettings favoritesStore;
    public PermissionHelper permissionChecker;
    /**
     * Created lazily in execute and kept across later runs of the same instance.
     */
    public Logger logger;

    /**
     * Reads rows of the given type changed since sinceDate into DataMaps holding id, data, type
     * and timestamp. A null or empty cursor gives an empty list; a DataException is printed and
     * returns whatever rows were already read. Try-with-resources closes the cursor either way.
     */
    public final ArrayList<DataMap> loadByType(int type) {
        ArrayList<DataMap> result = new ArrayList<>();
        // Column indexes are looked up once, after moveToFirst confirms there is at least one row.
        try (Cursor cursor = QueryExecutor.query(context, FavoritesQueries.changedSince(type, sinceDate))) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int idIndex = cursor.getColumnIndex("id");
                    int dataIndex = cursor.getColumnIndex("data");
                    int typeIndex = cursor.getColumnIndex("type");
                    int timeIndex = cursor.getColumnIndex("timestamp");
                    do {
                        DataMap map = new DataMap();
                        map.putString("id", cursor.getString(idIndex));
                        map.putString("data", cursor.getString(dataIndex));
                        map.putString("type", cursor.getString(typeIndex));
                        map.putLong("timestamp", cursor.getLong(timeIndex));
                        result.add(map);
                    } while (cursor.moveToNext());
                }
            }
        } catch (DataException ignore) {
            ignore.printStackTrace();
        }
        return result;
    }

    /**
     * Adds sourceid, account_name and account_type from the raw contacts table to each map,
     * matched by its raw_contact_id, and returns the same list changed in place. Items with no
     * matching raw contact row keep only their original keys. If two maps share an id, the HashMap
     * keeps only the later one, so with ids 5 and 5 the first map gets no account fields.
     */
    public final ArrayList<DataMap> addAccountInfo(ArrayList<DataMap> favoriteMaps) {
        // An empty list skips the query entirely.
        if (favoriteMaps.size() > 0) {
            HashMap<Long, DataMap> map = new HashMap<>();
            for (DataMap item : favoriteMaps) {
                map.put(item.getLong("raw_contact_id"), item);
            }

            // One query fetches the raw contacts for all collected ids at once.
            try (Cursor accountCursor = QueryExecutor.query(context, LocalContactQueries.rawContactsByIds(map.keySet()))) {
                if (accountCursor != null) {
                    if (accountCursor.moveToFirst()) {
                        int idIndex = accountCursor.getColumnIndex("_id");
                        int sourceIdIndex = accountCursor.getColumnIndex("sourceid");
                        int accountTypeIndex = accountCursor.getColumnIndex("account_type");
                        int accountNameIndex = accountCursor.getColumnIndex("account_name");
                        do {
                            // Rows are matched back by _id, and rows with no map are skipped.
                            DataMap item = map.get(accountCursor.getLong(idIndex));
                            if (item != null) {
                                item.putString("sourceid", accountCursor.getString(sourceIdIndex));
                                item.putString("account_name", accountCursor.getString(accountNameIndex));
                                item.putString("account_type", accountCursor.getString(accountTypeIndex));
                            }
                        } while (accountCursor.moveToNext());
                    }
                }
            } catch (DataException ignore) {
                ignore.printStackTrace();
            }
        }
        return favoriteMaps;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only sinceDate is written beyond the base fields, and it comes after them because the
        // Parcel constructor reads it after super(in).
        dest.writeInt(ackRequired ? 1 : 0);
        dest.writeString(requestId);
        dest.writeString(path);
        dest.writeLong(sinceDate);
    }

    public WearRequestUpdateContacts(String requestId, String path, long sinceDate) {
        super(requestId, path);
        this.sinceDate = sinceDate;
    }

    public WearRequestUpdateContacts(Parcel in) {
        super(in);
        sinceDate = in.readLong();
    }

    @Override
    public void execute(GoogleApiClient googleApiClient) {
        // Without request data, nothing is queried or sent.
        if (getRequestData() != null) {
            AppComponent.SessionComponent.UserDetailsComponent component =
                    ((AppComponent.SessionComponent.UserDetailsComponent) getRequestData());

            context = component.appComponent.contextProvider.get();
            contactProvider = component.sessionComponent.contactProviderProvider.get();
            favoritesStore = component.appComponent.userSettingsProvider.get();
            permissionChecker = component.appComponent.permissionCheckerProvider.get();

            final Context c = googleApiClient.getContext();
            // The logger is built once per instance and only if the API client has a context;
            // without one, the summary log below is skipped.
            if (logger == null && c != null) {
                logger = LoggerFactory.INSTANCE.create(c, LogSettings.Category.WEAR, null);
            }

            // Each query below is independent: a failure in one is printed and leaves its list
            // empty or partial while the rest still run.
            final ArrayList<DataMap> favoritesToDelete = loadByType(1);

            final ArrayList<DataMap> favoritesToDeleteLocal = new ArrayList<>();
            // Type 2 rows keep only raw_contact_id and timestamp, both as longs, unlike the string
            // id that loadByType stores.
            try (Cursor cursor = QueryExecutor.query(context, FavoritesQueries.changedSince(2, sinceDate))) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int idIndex = cursor.getColumnIndex("id");
                        int timeStampIndex = cursor.getColumnIndex("timestamp");
                        do {
                            // The per-row try lets a failing row be skipped without ending the
                            // loop over the remaining rows.
                            try {
                                DataMap map = new DataMap();
                                map.putLong("raw_contact_id", cursor.getLong(idIndex));
                                map.putLong("timestamp", cursor.getLong(timeStampIndex));
                                favoritesToDeleteLocal.add(map);
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } catch (DataException ignore) {
                ignore.printStackTrace();
            }
            // Enriches the local deletion records in place, so each raw_contact_id is sent along
            // with its sourceid and account fields.
            addAccountInfo(favoritesToDeleteLocal);

            final ArrayList<DataMap> contactsToDelete = loadByType(0);

            final ArrayList<DataMap> favorites = new ArrayList<>();
            // Favorite rows store their timestamp column under the key updateTime.
            try (Cursor cursor = QueryExecutor.query(context, FavoritesQueries.favoritesSince(sinceDate))) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int idIndex = cursor.getColumnIndex("server_contact_id");
                        int displayNameIndex = cursor.getColumnIndex("contact_name");
                        int contactTypeIndex = cursor.getColumnIndex("server_contact_type");
                        int providerIndex = cursor.getColumnIndex("provider");
                        int updateTimeIndex = cursor.getColumnIndex("timestamp");
                        do {
                            DataMap map = new DataMap();
                            map.putString("server_contact_id", cursor.getString(idIndex));
                            map.putString("contact_name", cursor.getString(displayNameIndex));
                            map.putString("server_contact_type", cursor.getString(contactTypeIndex));
                            map.putString("provider", cursor.getString(providerIndex));
                            map.putLong("updateTime", cursor.getLong(updateTimeIndex));
                            favorites.add(map);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (DataException ignore) {
                ignore.printStackTrace();
            }

            final ArrayList<DataMap> primaryPhones = new ArrayList<>();
            try {
                String[] projection = FavoritesQueries.PROJECTION;
                Cursor primaryCursor;
                try {
                    // Any exception from opening this cursor is wrapped in a DataException with
                    // errorCode 4 and rethrown, so the outer catch handles it like the other query
                    // failures.
                    primaryCursor = u.h.a.K(context.getContentResolver(), PrimaryDataContract.CONTENT_URI, null,
                            "is_primary>0 AND timestamp_primary>" + sinceDate, null, null, null);
                } catch (Exception error) {
                    DataException wrapped = new DataException(error);
                    wrapped.errorCode = 4;
                    throw wrapped;
                }
                // Assigning the cursor to a resource variable makes try-with-resources close it
                // after reading.
                try (Cursor cursor = primaryCursor) {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int idIndex = cursor.getColumnIndex("contact_id");
                            int phoneIndex = cursor.getColumnIndex("data1");
                            int mimeTypeIndex = cursor.getColumnIndex("primary_data_mime_type");
                            int updateTimeIndex = cursor.getColumnIndex("timestamp_primary");
                            do {
                                DataMap map = new DataMap();
                                map.putString("contact_id", cursor.getString(idIndex));
                                map.putString("data1", cursor.getString(phoneIndex));
                                map.putString("primary_data_mime_type", cursor.getString(mimeTypeIndex));
                                map.putLong("updateTime", cursor.getLong(updateTimeIndex));
                                primaryPhones.add(map);
                            } while (cursor.moveToNext());
                        }
                    }
                }
            } catch (DataException ignore) {
                ignore.printStackTrace();
            }

            final ArrayList<DataMap> localFavorites = new ArrayList<>();
            // Without READ_CONTACTS the query is skipped and the empty list is still sent below;
            // localPrimaryPhones behaves the same way.
            if (permissionChecker.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
                try (Cursor cursor = QueryExecutor.query(context, LocalContactQueries.localFavoritesSince(sinceDate))) {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int idIndex = cursor.getColumnIndex("raw_contact_id");
                            int timeIndex = cursor.getColumnIndex("data5");
                            do {
                                DataMap map = new DataMap();
                                map.putLong("raw_contact_id", cursor.getLong(idIndex));
                                map.putLong("data5", cursor.getLong(timeIndex));
                                localFavorites.add(map);
                            } while (cursor.moveToNext());
                        }
                    }
                } catch (DataException ignore) {
                    ignore.printStackTrace();
                }
            }

            // Called even when the list is empty, in which case addAccountInfo returns without
            // querying.
            addAccountInfo(localFavorites);

            final ArrayList<DataMap> localPrimaryPhones = new ArrayList<>();
            if (permissionChecker.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
                try (Cursor cursor = QueryExecutor.query(context, LocalContactQueries.localPrimarySince(sinceDate))) {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int fistNameIndex = cursor.getColumnIndex("data3");
                            int lastNameIndex = cursor.getColumnIndex("data4");
                            int updateTimeIndex = cursor.getColumnIndex("data5");
                            do {
                                DataMap map = new DataMap();
                                map.putString("data3", cursor.getString(fistNameIndex));
                                map.putString("data4", cursor.getString(lastNameIndex));
                                map.putLong("updateTime", cursor.getLong(updateTimeIndex));
                                localPrimaryPhones.add(map);
                            } while (cursor.moveToNext());
                        }
                    }
                } catch (DataException ignore) {
                    ignore.printStackTrace();
                }
            }

            final ArrayList<DataMap> contacts = new ArrayList<>();
            // Cloud contacts are filtered in memory rather than by a query: with sinceDate 1000, a
            // contact updated at 1000 is skipped and one updated at 1001 is sent.
            final List<Contact> contactsFromCloud = contactProvider.getContacts();
            if (contactsFromCloud != null) {
                for (Contact contact : contactsFromCloud) {
                    if (contact.getUpdateTime() > sinceDate) {
                        DataMap map = new DataMap();

                        map.putString("Identity", contact.identity);
                        map.putString("avatarId", contact.avatarId);
                        map.putString("displayName", contact.getDisplayName());
                        map.putString("Extension", contact.extension);
                        map.putString("conferenceCode", contact.conferenceCode);
                        map.putString("conferenceHostId", contact.conferenceHostId);
                        map.putLong("updateTime", contact.getUpdateTime());
                        map.putString("ServerContactType", contact.serverContactType);
                        PhoneNumber primaryPhone = contact.primaryPhone;
                        // A missing primary phone is stored as a null string rather than omitting
                        // the key.
                        map.putString("primaryPhone", primaryPhone == null ? null : primaryPhone.number);

                        ArrayList<String> numbersList = new ArrayList<>();
                        PhoneNumber[] numbers = contact.phoneNumbers;
                        // A contact without numbers still gets an empty PhoneNumbers list.
                        if (numbers != null) {
                            for (PhoneNumber phone : numbers) {
                                numbersList.add(phone.number);
                            }
                        }
                        map.putStringArrayList("PhoneNumbers", numbersList);

                        contacts.add(map);
                    }
                }
            }

            // The summary gives a count for each set and is skipped when no logger could be made.
            if (logger != null) {
                logger.log("Sending contacts from date " + sinceDate + ": deleted [" +
                        "contacts:" + contactsToDelete.size() +
                        "+ favorites:" + favoritesToDelete.size() +
                        "+ local favorites:" + favoritesToDeleteLocal.size() +
                        "] added [contacts:" + contacts.size() +
                        "+ favorites:" + favorites.size() +
                        "+ local favorites:" + localFavorites.size() +
                        "+ primary:" + primaryPhones.size() +
                        "+ local primary:" + localPrimaryPhones.size() +
                        "]", null);
            }

            // Every list is sent even when empty, and the deletion sets are sent before the
            // additions in call order.
            sendDataMapsWithCallback(googleApiClient, "/wearable_message/favorites" + getPathSuffix() + "/delete", favoritesToDelete, null);
            sendDataMapsWithCallback(googleApiClient, "/wearable_message/local_favorites" + getPathSuffix() + "/delete", favoritesToDeleteLocal, null);
            DeleteContactsCallback deleteCallback = new DeleteContactsCallback(this);
            // Only the contact deletion carries a callback, and it is built with this request.
            sendDataMapsWithCallback(googleApiClient, getBasePath() + "/delete", contactsToDelete, deleteCallback);
            // Contacts go to getUpdatePath, while the other sets build their paths from a fixed
            // prefix plus getPathSuffix.
            sendDataMapsWithCallback(googleApiClient, getUpdatePath(), contacts, null);
            sendDataMapsWithCallback(googleApiClient, "/wearable_message/favorites" + getPathSuffix(), favorites, null);
            sendDataMapsWithCallback(googleApiClient, "/wearable_message/primary_data" + getPathSuffix(), primaryPhones, null);
            sendDataMapsWithCallback(googleApiClient, "/wearable_message/local_favorites" + getPathSuffix(), localFavorites, null);
            sendDataMapsWithCallback(googleApiClient, "/wearable_message/local_primary_data" + getPathSuffix(), localPrimaryPhones, null);
        }
    }
}
