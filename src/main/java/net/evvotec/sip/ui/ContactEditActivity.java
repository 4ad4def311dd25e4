/*
 * Hosts the edit screen for either a personal contact or a conference bridge. The static factories
 * all funnel into createIntent, which stores the contact type as its enum ordinal plus an optional
 * URI and phone number. On first creation, onCreate reads these back and adds the matching
 * fragment. getComponent lazily builds the contact DI scope from the user session and starts a
 * logout when the session check fails.
 */
package net.evvotec.sip.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import com.necam.mobileuc.R;

import net.evvotec.sip.di.HasComponent;
import net.evvotec.sip.di.application.user.contact.ContactComponent;
import net.evvotec.sip.di.application.user.contact.ContactModule;
import net.evvotec.sip.domain.model.logout.LogoutReason;
import net.evvotec.sip.ui.fragments.contactedit.ConferenceBridgeEditFragment;
import net.evvotec.sip.ui.fragments.contactedit.PersonalContactEditFragment;
import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sipdata.utils.log.Logger;
import net.evvotec.sipdata.utils.log.LoggerFactory;

public class ContactEditActivity extends BaseActivity implements HasComponent<ContactComponent> {
    public final Logger logger2 = LoggerFactory.getLogger(AppSoftwareLevel.UI.View.INSTANCE, AppFeature.User.Contacts.INSTANCE);
    public ContactComponent component;

    /**
     * Intents carry the ordinal, not the name, so reordering or inserting constants changes which
     * screen an already built intent opens.
     */
    public enum ContactType {
        PERSONAL_CONTACT,
        CONFERENCE_BRIDGE
    }

    public static Intent createConferenceBridgeIntent(FragmentActivity fragmentActivity) {
        return createIntent(fragmentActivity, ContactType.CONFERENCE_BRIDGE, null, null);
    }

    /**
     * A null uri or phone number is simply left out of the intent, and onCreate then reads null
     * for it.
     */
    public static Intent createIntent(Context context, ContactType contactType, Uri uri, String phoneNumber) {
        Intent intent = new Intent(context, ContactEditActivity.class);
        intent.putExtra("extra_contact_type", contactType.ordinal());
        if (uri != null) {
            intent.putExtra("extra_contact_uri", uri);
        }
        if (phoneNumber != null) {
            intent.putExtra("extra_phone_number", phoneNumber);
        }
        return intent;
    }

    public static Intent createPersonalContactIntent(Context context, String phoneNumber) {
        return createIntent(context, ContactType.PERSONAL_CONTACT, null, phoneNumber);
    }

    public static Intent createPersonalContactIntentFromActivity(FragmentActivity fragmentActivity) {
        return createIntent(fragmentActivity, ContactType.PERSONAL_CONTACT, null, null);
    }

    public static Intent createConferenceBridgeIntentWithUri(Context context, Uri uri) {
        return createIntent(context, ContactType.CONFERENCE_BRIDGE, uri, null);
    }

    public static Intent createPersonalContactIntentWithUri(Context context, Uri uri) {
        return createIntent(context, ContactType.PERSONAL_CONTACT, uri, null);
    }

    @Override
    public final ContactComponent getComponent() {
        // Built on first request and cached. When the session check fails, a logout is started and
        // null is returned; the field stays null, so the next call tries again.
        if (this.component == null) {
            setupUserSessionManager();
            if (this.userSessionManager.checkSession()) {
                this.component = this.userSessionManager.getUserComponent().createContactComponent(new ContactModule(this));
            } else {
                this.logoutHelper.logout(this, LogoutReason.SessionCheckFailed.INSTANCE);
            }
        }
        return this.component;
    }

    @Override
    public final int getContainerId() {
        return R.id.fragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Starts with result 0, Activity.RESULT_CANCELED, so the caller sees a cancel unless a
        // fragment sets another result before finishing.
        setResult(0);
        this.logger2.trace("[ContactEditActivity.onCreate]");
        setContentView(R.layout.activity_with_fragment_neutral_bg);
        // Runs only on first creation; after recreation the fragment manager restores the fragment
        // already added, and adding it again would stack a duplicate.
        if (bundle == null) {
            // A missing extra defaults to PERSONAL_CONTACT; an ordinal outside the enum, such as
            // 5, throws ArrayIndexOutOfBoundsException.
            ContactType contactType = ContactType.values()[getIntent().getIntExtra("extra_contact_type", ContactType.PERSONAL_CONTACT.ordinal())];
            Uri uri = (Uri) getIntent().getParcelableExtra("extra_contact_uri");
            String stringExtra = getIntent().getStringExtra("extra_phone_number");
            int ordinal = contactType.ordinal();
            // Ordinal 0 is PERSONAL_CONTACT and 1 is CONFERENCE_BRIDGE. Both fragments receive the
            // same uri and phone number, although the bridge factories always pass a null number.
            if (ordinal == 0) {
                addFragment(PersonalContactEditFragment.newInstance(uri, stringExtra), "PersonalContactEditFragment");
            } else {
                // With two constants this return is not reached; it applies only if a constant is
                // added without a branch here, which would leave the container empty.
                if (ordinal != 1) {
                    return;
                }
                addFragment(ConferenceBridgeEditFragment.newInstance(uri, stringExtra), "ConferenceBridgeEditFragment");
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow acts as back instead of navigating to a parent activity.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
