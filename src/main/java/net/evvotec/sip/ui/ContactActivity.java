/*
 * Hosts contact screens in one fragment container and picks the first screen from the launch
 * intent. The precedence is a call-log entry, then any of the id/server-id/JID extras, then a data
 * URI; with none of these, the activity finishes. Dependencies come from a ContactComponent that
 * getContact() creates lazily from the session, and onCreate injects it before anything else.
 * ContactFlow state gates each screen push. Fragment callbacks start calls, open numbers or JIDs
 * in MainActivity, merge contact fields, or load a contact behind a progress dialog.
 * Progress-dialog codes 115 and 114 are routed back through onProgressDialogShown.
 */
package net.evvotec.sip.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.core.base.ThemeColorResolver;
import app.core.client.data.calls.dialer.chooser.ChooserFactory;
import app.core.client.data.contacts.repository.ContactRepository;
import app.core.client.data.history.recorder.CallLogRecorder;
import app.core.client.di.ComponentProvider;
import app.core.client.di.components.AppComponent;
import app.core.client.di.components.session.SessionComponent;
import app.core.client.di.components.session.contact.ContactComponent;
import app.core.client.di.components.session.contact.ContactModule;
import app.core.client.routing.main.AppNavigator;
import app.core.client.rx.observers.LoggingObserver;
import app.core.client.ui.ContactAction;
import app.core.client.ui.ContactUpdateHandler;
import app.core.client.ui.StartCallAction;
import app.core.client.ui.ToolbarTitleListener;
import app.core.client.ui.contacts.ContactDetailsFragment;
import app.core.client.ui.contacts.merge.ContactMergeListener;
import app.core.client.ui.details.ContactInfoFragment;
import app.core.client.ui.details.events.ScreenEvent;
import app.core.client.ui.navigation.ContactNavigator;
import app.core.client.ui.navigation.contact.CallLogContactScreen;
import app.core.client.ui.navigation.contact.ContactFlow;
import app.core.client.ui.navigation.contact.ContactFlowState;
import app.core.client.ui.navigation.contact.ContactScreen;
import app.core.client.ui.navigation.contact.ContactUriScreen;
import app.core.client.ui.navigation.contact.PresenceStatusScreen;
import app.core.common.models.CallEntry;
import app.core.common.models.ContactInfo;
import app.core.common.utils.PhoneActions;
import app.core.common.utils.StringUtils;
import app.core.common.utils.logging.Feature;
import app.core.common.utils.logging.Logger;
import app.core.common.utils.logging.LoggerFactory;
import app.core.common.utils.logging.UiLayer;

import c0.q0;

import com.heapanalytics.android.internal.HeapInternal;
import com.necam.mobileuc.R;

import net.evvotec.sipdata.models.CallLog;

import o.h.a.a.h;
import o.h.a.a.i;
import o.h.a.a.k;

public class ContactActivity extends BaseActivity
    implements PhoneActions, ToolbarTitleListener, ContactMergeListener, ContactDetailsFragment.Listener,
        ComponentProvider<ContactComponent>, ContactInfoFragment.Callbacks {

  /** Intent[Extra] - call log entry [Serializable], use with {@link #createCallLogIntent} */
  private static final String EXTRA_CALL_LOG = "extra_contact_call_log";

  /**
   * Holds the server-side contact id. createIntent writes it only when non-null, and onCreate
   * reads it back as a string.
   */
  private static final String EXTRA_SERVER_ID = "extra_contact_server_id";

  /**
   * Created with this activity and the R.id.fragment container, the same id that
   * getFragmentContainerId returns.
   */
  public final h fragmentRouter = new ContactNavigator(this, R.id.fragment);
  /**
   * Not assigned in this class, but it is dereferenced in onResume and onPause, so it has to be
   * non-null by then.
   */
  public i lifecycleHelper;
  public final Logger logger = LoggerFactory.INSTANCE.create(UiLayer.INSTANCE, Feature.Contacts.Details.INSTANCE);

  /**
   * Created lazily by getContact(); it stays null while no session component exists.
   */
  public ContactComponent contact;
  /**
   * These dependencies are not assigned in this class's code and are only used after
   * contact.inject(this) in onCreate.
   */
  public ContactFlow contactFlow;
  public CallLogRecorder callLogRecorder;
  public AppNavigator navigator;
  public ContactRepository contactRepository;
  public ChooserFactory chooserFactory;

  /**
   * The value -1 means nothing is selected. selectContactId sets it right before requesting code
   * 115, and the handler for that code loads by this id.
   */
  public long contactId = -1;
  /**
   * Set by selectJid right before requesting code 114, which loads by this value.
   */
  public String jid;
  public ProgressDialog progressDialog;

  public q0 disposable = null;

  /**
   * Each extra is added only when it is meaningful: the id only if positive, the server id if
   * non-null, and the JID if non-empty. For example, createIntent(ctx, 0, null, "") carries no
   * extras, so onCreate finishes it unless a data URI is present.
   */
  public static Intent createIntent(Context context, long contactId, String serverId, String jid) {
    Intent intent = new Intent(context, ContactActivity.class);
    if (contactId > 0) {
      intent.putExtra("extra_contact_id", contactId);
    }

    if (serverId != null) {
      intent.putExtra(EXTRA_SERVER_ID, serverId);
    }

    if (!StringUtils.isEmpty(jid)) {
      intent.putExtra("extra_contact_jid", jid);
    }

    return intent;
  }

  /**
   * The entry is stored as a Serializable extra, and onCreate gives it precedence over the id,
   * server-id and JID extras.
   */
  public static Intent createCallLogIntent(Context context, CallEntry entry) {
    Intent intent = new Intent(context, ContactActivity.class);
    intent.putExtra(EXTRA_CALL_LOG, entry);
    return intent;
  }

  @Override
  public void onOpenPhoneNumber(String phoneNumber) {
    screenTracker.track(ScreenEvent.OPEN_MAIN);

    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra("net.evvotec.sip.ui.EXTRA_PHONE_NUMBER", phoneNumber);
    // NEW_TASK with CLEAR_TOP brings an existing MainActivity forward and clears the activities
    // above it. finish() then keeps back from returning here.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
    finish();
  }

  @Override
  public void onContactSelected(ContactInfo contact, ContactInfo.Field mergeInfo) {
    // Server contacts are updated by server id and others by local id; both apply the chosen merge
    // field's value and type and end in a LoggingObserver.
    if (contact.hasServerId) {
      contactRepository
          .updateServerContact(contact.serverId, mergeInfo.value, mergeInfo.type)
          .t(new LoggingObserver(logger));
    } else {
      contactRepository
          .updateLocalContact(contact.localId, mergeInfo.value, mergeInfo.type)
          .t(new LoggingObserver(logger));
    }
  }

  @Override
  public void onPresenceStatusRequested(Fragment parent, String statusUrl) {
    ContactFlow flow = contactFlow;
    // Only allowed from the CONTACT state. The state changes before the push, so a repeated
    // request while in presence selection is ignored.
    if (flow.state == ContactFlowState.CONTACT) {
      flow.state = ContactFlowState.PRESENCE_STATUS_SELECT;
      k.d(flow.router, new o.h.a.a.m.e(null, new PresenceStatusScreen(), 1), false, 2, null);
    }
  }

  @Override
  public void selectContactId(long contactId) {
    this.contactId = contactId;
    // Code 115 is matched in onProgressDialogShown to load by contactId, so contactId must be set
    // first, as it is here.
    showProgressDialog(115, new Bundle());
  }

  /**
   * Title changes are ignored by this activity.
   */
  @Override
  public void onToolbarTitleChanged(boolean logo, CharSequence title) {
  }

  @Override
  public boolean onProgressDialogShown(u.n.c.k howTo, int code) {
    // Both helpers are created on every call, even when the code matches neither case.
    ContactAction contactAction = new ContactAction(this);
    ContactUpdateHandler updateHandler = new ContactUpdateHandler(this);

    switch (code) {
      // Code 115 comes from selectContactId and loads by the contactId field. Returning true marks
      // the code as handled here.
      case 115:
        contactRepository
            .loadContactById(contactId)
            .p(c0.r0.c.a.a())
            .n(contactAction)
            .o(updateHandler)
            .t(new LoggingObserver(logger));
        return true;
      // Code 114 comes from selectJid and runs the same chain keyed by the jid field.
      case 114:
        contactRepository
            .loadContactByJid(jid)
            .p(c0.r0.c.a.a())
            .n(contactAction)
            .o(updateHandler)
            .t(new LoggingObserver(logger) {});
        return true;
      // Any other code is left to the base activity.
      default:
        return super.onProgressDialogShown(howTo, code);
    }
  }

  @Override
  public void onOpenJid(String jid) {
    screenTracker.track(ScreenEvent.OPEN_MAIN);

    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra("net.evvotec.sip.ui.EXTRA_JID", jid);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
    finish();
  }

  @Override
  public void onCallNumber(String phoneNumber, String dtmf) {
    // A null or empty number does nothing.
    if (!StringUtils.isEmpty(phoneNumber)) {
      // When started for a result, the number and DTMF code go back to the caller with RESULT_OK
      // instead of placing a call here.
      if (getCallingActivity() != null) {
        Intent intent = new Intent();
        intent.putExtra("result_phone_number", phoneNumber);
        intent.putExtra("result_dtmf_code", dtmf);
        setResult(RESULT_OK, intent);
        finish();
      } else {
        ChooserFactory chooserFactory = this.chooserFactory;
        // Otherwise the call goes through runCallAction with a StartCallAction built from the
        // injected chooser factory.
        runCallAction(phoneNumber, new StartCallAction(this, chooserFactory, phoneNumber, dtmf));
      }
    }
  }

  @Override
  public ContactComponent getContact() {
    // The component is created once, and later calls return the cached instance.
    if (contact == null) {
      initComponents();
      // Without a session the component stays null, so onCreate skips injection and all screen
      // setup.
      if (componentManager.hasSessionComponent()) {
        SessionComponent component = componentManager.getSessionComponent();
        ContactModule moduleFactory = new ContactModule();
        contact = ((AppComponent.SessionComponentImpl) component).createContactComponent(moduleFactory);
      } else {
        // can't init anything here, it'll crash
        ThemeColorResolver.handleMissingSession(this);
      }
    }

    return contact;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    ContactFlowState contactMode = ContactFlowState.CONTACT;
    ContactFlowState noneMode = ContactFlowState.NONE;
    HeapInternal.autoInit(this);
    super.onCreate(savedInstanceState);

    ContactComponent contact = getContact();
    // A null component means handleMissingSession already ran, so nothing else is set up.
    if (contact != null) {
      contact.inject(this);

      // This default means a caller waiting for a result gets RESULT_CANCELED unless onCallNumber
      // replaces it with RESULT_OK.
      setResult(RESULT_CANCELED);

      logger.trace(null);
      setContentView(R.layout.activity_with_fragment);

      // Runs only on a fresh start; on recreation no first screen is pushed.
      if (savedInstanceState == null) {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_CALL_LOG)) {
          CallEntry callEntry = (CallEntry) intent.getSerializableExtra(EXTRA_CALL_LOG);
          CallLog callLog = callEntry.getCallLog();
          // The call log is recorded only when it exists and has a call id.
          if (callLog != null && callLog.callId != null) {
            callLogRecorder.record(callLog);
          }

          ContactFlow flow = contactFlow;
          // Each branch pushes its screen only from NONE and moves the flow to CONTACT, so the
          // first screen is added once.
          if (flow.state == noneMode) {
            flow.state = contactMode;
            k host = flow.router;
            k.d(host, new o.h.a.a.m.e(null, new CallLogContactScreen(callEntry), 1), false, 2, null);
          }
        } else if (intent.hasExtra("extra_contact_id")
            || intent.hasExtra(EXTRA_SERVER_ID)
            || intent.hasExtra("extra_contact_jid")) {
          // Missing extras fall back to -1 and null, so ContactScreen may receive any mix of the
          // three values.
          long contactId = intent.getLongExtra("extra_contact_id", -1);
          String serverId = intent.getStringExtra(EXTRA_SERVER_ID);
          String jid = intent.getStringExtra("extra_contact_jid");

          ContactFlow flow = contactFlow;
          if (flow.state == noneMode) {
            flow.state = contactMode;
            k.d(
                flow.router, new o.h.a.a.m.e(null, new ContactScreen(contactId, serverId, jid), 1), false, 2, null);
          }
        } else if (intent.getData() != null) {
          ContactFlow flow = contactFlow;
          Uri data = intent.getData();
          if (flow.state == noneMode) {
            flow.state = contactMode;
            k host = flow.router;
            k.d(host, new o.h.a.a.m.e(null, new ContactUriScreen(data), 1), false, 2, null);
          }
        } else {
          // We have nothing to display and nothing to do.
          finish();
        }
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    HeapInternal.capture_android_app_Activity_onOptionsItemSelected(this, item);
    // The home/up button behaves like back.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    // Runs before super.onPause, the reverse of onResume, which calls the helper after
    // super.onResume.
    lifecycleHelper.b();
    super.onPause();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    ActionBar actionBar = T6();
    if (actionBar != null) {
      actionBar.o(R.drawable.ic_back);
      actionBar.m(true);
    }

    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onResume() {
    super.onResume();
    lifecycleHelper.a(fragmentRouter);
  }

  @Override
  public void selectJid(String jid) {
    this.jid = jid;
    // Code 114 routes to the JID load branch in onProgressDialogShown.
    showProgressDialog(114, new Bundle());
  }

  @Override
  public int getFragmentContainerId() {
    // Returns the same container id the fragment router was created with.
    return R.id.fragment;
  }
}
