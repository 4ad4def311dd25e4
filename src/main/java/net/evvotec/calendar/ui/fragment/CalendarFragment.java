/*
 * Hosts the calendar meeting list: it wires CalendarViewModel's LiveData to a CalendarAdapter,
 * routes list taps and dialog answers back to the view model, and logs taps to analytics with the
 * screen orientation. onAttach must run first, because it finds a CalendarDependenciesProvider
 * among the parent fragments or the activity and fills the static holders (environment, DI
 * component, logger, tracking) before it first fetches and refreshes the view model. onViewCreated
 * then binds the RecyclerView and attaches observers: IndexedObserver for Boolean state,
 * ActionHandler for string events, and local lambdas for dialogs and refresh requests. A sign-up
 * URI passed to newInstance is consumed once, in onViewCreated.
 */
package net.evvotec.calendar.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.RecyclerView;

import com.necam.mobileuc.R;

import shared.calendar.core.CalendarEnvironment;
import shared.calendar.core.CalendarEnvironmentHolder;
import shared.calendar.core.ThemeColorResolver;
import shared.calendar.core.di.CalendarComponentHolder;
import shared.calendar.core.di.DaggerCalendarComponent;
import shared.calendar.core.di.app.AppModule;
import shared.calendar.core.di.app.ViewModelModule;
import shared.calendar.core.di.network.NetworkModule;
import shared.calendar.core.di.network.SessionModule;
import shared.calendar.core.presentation.calendar.CalendarDependenciesProvider;
import shared.calendar.core.presentation.calendar.CalendarHost;
import shared.calendar.core.presentation.calendar.MeetingCardListener;
import shared.calendar.core.presentation.calendar.ViewModelStoreProducer;
import shared.calendar.core.presentation.calendar.list.adapter.CalendarAdapter;
import shared.calendar.core.presentation.calendar.list.adapter.CalendarHeaderListener;
import shared.calendar.core.presentation.common.dialog.AlertDialogFragment;
import shared.calendar.core.presentation.common.dialog.DialogResultListener;
import shared.calendar.core.presentation.common.dialog.ProgressDialogFragment;
import shared.calendar.core.presentation.livedata.LiveEvent;
import shared.calendar.core.presentation.model.DialogModel;
import shared.calendar.core.presentation.model.MeetingCard;
import shared.calendar.core.presentation.screen.viewmodel.AlreadyHostingTask;
import shared.calendar.core.presentation.screen.viewmodel.CalendarViewModel;
import shared.calendar.core.presentation.screen.viewmodel.ConnectCalendarTask;
import shared.calendar.core.presentation.screen.viewmodel.JoinMeetingTask;
import shared.calendar.core.presentation.screen.viewmodel.JoinScheduledMeetingTask;
import shared.calendar.core.presentation.screen.viewmodel.MeetNowTask;
import shared.calendar.core.presentation.screen.viewmodel.OpenScheduledMeetingTask;
import shared.calendar.core.presentation.screen.viewmodel.SignUpTask;
import shared.calendar.core.presentation.util.extension.FragmentOwnerProducer;
import shared.calendar.core.presentation.util.extension.ViewModelFactoryProducer;
import shared.calendar.core.presentation.util.tracking.CalendarAnalytics;
import shared.calendar.core.presentation.util.tracking.CalendarLog;
import shared.calendar.core.presentation.util.tracking.CalendarLogger;
import shared.calendar.core.presentation.util.tracking.CalendarTracking;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.evvotec.calendar.ui.util.NetworkChangeObserver;

import q.a.d1;

import u.n.c.s0;

import y.n;
import y.o.l;
import y.t.c.j;
import y.t.c.k;
import y.t.c.y_2;

/**
 * Fragment showing the list of calendar meetings.
 */
public final class CalendarFragment
        extends Fragment
        implements CalendarHeaderListener, MeetingCardListener, DialogResultListener {
    public static final Companion Companion = new Companion(null);
    /**
     * Cache of looked-up views keyed by view id; it is created on first use in onViewCreated and
     * cleared in onDestroyView.
     */
    public HashMap _$_findViewCache;
    /**
     * Created once in the constructor and kept across view recreation; it is reattached to the
     * list in each onViewCreated, and the observers change its flags and items.
     */
    public final CalendarAdapter adapter;
    /**
     * Set in onAttach and cleared in onDetach; onPause and onResume forward to it only while it is
     * set.
     */
    public NetworkChangeObserver networkObserver;
    /**
     * Written and shown by IndexedObserver index 4, which dismisses the previous dialog before it
     * replaces it.
     */
    public ProgressDialogFragment progressDialog;
    /**
     * Produces the CalendarViewModel on first access through getViewModel.
     */
    public final y.d viewModelLazy;

    /**
     * Fragment companion object.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(y.t.c.f f1) {
        }

        @Keep
        public final CalendarFragment newInstance(String signUpUri) {
            CalendarFragment fragment = new CalendarFragment();
            Bundle bundle = new Bundle();
            bundle.putString("sign_up_uri", signUpUri);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    public CalendarFragment() {
        FragmentOwnerProducer viewModelOwner = new FragmentOwnerProducer(this);
        y.t.b.a releaseFactory = ViewModelFactoryProducer.INSTANCE;
        y.x.c viewModelClass = y_2.a(CalendarViewModel.class);

        y.t.b.a ownerProducer = new ViewModelStoreProducer(viewModelOwner);
        j.e(this, "$this$createViewModelLazy");
        j.e(viewModelClass, "viewModelClass");
        j.e(ownerProducer, "storeProducer");
        // If ViewModelFactoryProducer.INSTANCE is null, a factory built from this fragment with s0
        // is used instead.
        if (releaseFactory == null) {
            releaseFactory = new s0(this);
        }
        // ViewModelLazy creates the view model only on the first getValue, taking the store from
        // ViewModelStoreProducer over this fragment's owner producer.
        this.viewModelLazy = new ViewModelLazy(viewModelClass, ownerProducer, releaseFactory);
        // The adapter is given this fragment, which implements the header and card listener
        // interfaces.
        this.adapter = new CalendarAdapter(this);
    }

    @Override
    public void onDialogNegativeClick(String id, Bundle data) {
        j.e(id, "id");
        j.e(data, "data");
    }

    @Override
    public void onJoinScheduledMeetingClick(MeetingCard data) {

        j.e(data, "data");
        CalendarViewModel viewModel = getViewModel();
        Objects.requireNonNull(viewModel);
        j.e(data, "data");
        j.e("Mobile App - Calendar - Tap Join scheduled meeting", "event");
        Map<String, String> map = new LinkedHashMap();
        String orientation = null;
        // The orientation comes from CalendarTracking.appContext, which onAttach sets; until then
        // it stays null and the event is not logged, but the task below still launches.
        Context context = CalendarTracking.appContext;
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null) {
                    // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; any other value,
                    // including undefined, is reported as "landscape".
                    orientation = configuration.orientation == 1 ? "portrait" : "landscape";
                }
            }
        }
        if (orientation != null) {
            map.put("orientation", orientation);
            CalendarAnalytics analytics = CalendarTracking.analytics;
            if (analytics != null) {
                analytics.logEvent("Mobile App - Calendar - Tap Join scheduled meeting", map);
            }
        }

        viewModel.launchAction(new JoinScheduledMeetingTask(viewModel, data, null));
    }

    @Override
    public void onSignUpUriReceived(Uri uri) {
        CalendarViewModel viewModel = getViewModel();
        d1 job = viewModel.signUpJob;
        if (job == null || !job.a()) {
            // Setting isLoading to true makes IndexedObserver index 4 show the progress dialog.
            viewModel.isLoading.postValue(Boolean.TRUE);
            // The job is kept in signUpJob so the check above can see it on the next call.
            viewModel.signUpJob = o.i.a.b.b.b_2.S0(ViewModelKt.getViewModelScope(viewModel), null, 0, new SignUpTask(viewModel, uri, null), 3, null);
        }
    }

    @Override
    public void onDialogNeutralClick(String id, Bundle data) {
        j.e(id, "id");
        j.e(data, "data");
    }

    @Override
    public void onDialogDismissed(String id, Bundle data) {
        j.e(id, "id");
        j.e(data, "data");
    }

    @Override
    public void onConnectCalendarClick() {
        CalendarViewModel viewModel = getViewModel();
        Objects.requireNonNull(viewModel);
        o.i.a.b.b.b_2.S0(ViewModelKt.getViewModelScope(viewModel), null, 0, new ConnectCalendarTask(viewModel, null), 3, null);
        j.e("Mobile App - Calendar - Tap Connect Calendar", "event");
        Map<String, String> map = new LinkedHashMap();
        String orientation = null;
        Context context = CalendarTracking.appContext;
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null) {
                    orientation = configuration.orientation == 1 ? "portrait" : "landscape";
                }
            }
        }
        if (orientation != null) {
            map.put("orientation", orientation);
            CalendarAnalytics analytics = CalendarTracking.analytics;
            if (analytics != null) {
                analytics.logEvent("Mobile App - Calendar - Tap Connect Calendar", map);
            }
        }
    }

    @Override
    public void onMeetNowClick() {
        CalendarViewModel viewModel = getViewModel();
        String meetingCode = viewModel.activeMeetingCode.getValue();
        String orientation = null;
        if (meetingCode == null) {
            j.e("Mobile App - Calendar - Tap New meeting", "event");
            Map<String, String> map = new LinkedHashMap();
            Context context = CalendarTracking.appContext;
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    Configuration configuration = resources.getConfiguration();
                    if (configuration != null) {
                        orientation = configuration.orientation == 1 ? "portrait" : "landscape";
                    }
                }
            }
            if (orientation != null) {
                map.put("orientation", orientation);
                CalendarAnalytics analytics = CalendarTracking.analytics;
                if (analytics != null) {
                    analytics.logEvent("Mobile App - Calendar - Tap New meeting", map);
                }
            }
        } else {
            j.e("Mobile App - Calendar - Tap Join meeting", "event");
            Map<String, String> map2 = new LinkedHashMap();
            Context context2 = CalendarTracking.appContext;
            if (context2 != null) {
                Resources resources2 = context2.getResources();
                if (resources2 != null) {
                    Configuration configuration2 = resources2.getConfiguration();
                    if (configuration2 != null) {
                        orientation = configuration2.orientation == 1 ? "portrait" : "landscape";
                    }
                }
            }
            if (orientation != null) {
                map2.put("orientation", orientation);
                CalendarAnalytics analytics2 = CalendarTracking.analytics;
                if (analytics2 != null) {
                    analytics2.logEvent("Mobile App - Calendar - Tap Join meeting", map2);
                }
            }
        }
        viewModel.launchAction(new MeetNowTask(viewModel, null));
    }

    @Override
    public void onScheduledMeetingClick(MeetingCard data) {
        j.e(data, "data");
        CalendarViewModel viewModel = getViewModel();
        Objects.requireNonNull(viewModel);
        j.e(data, "data");
        if (data.isStarted) {
            j.e("Mobile App - Calendar - Tap Join scheduled meeting", "event");
            Map<String, String> map = new LinkedHashMap();
            String orientation = null;
            Context context = CalendarTracking.appContext;
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    Configuration configuration = resources.getConfiguration();
                    if (configuration != null) {
                        orientation = configuration.orientation == 1 ? "portrait" : "landscape";
                    }
                }
            }
            if (orientation != null) {
                map.put("orientation", orientation);
                CalendarAnalytics analytics = CalendarTracking.analytics;
                if (analytics != null) {
                    analytics.logEvent("Mobile App - Calendar - Tap Join scheduled meeting", map);
                }
            }
        } else {
            j.e("Mobile App - Calendar - Tap Start scheduled meeting", "event");
            Map<String, String> map2 = new LinkedHashMap();
            String orientation2 = null;
            Context context2 = CalendarTracking.appContext;
            if (context2 != null) {
                Resources resources2 = context2.getResources();
                if (resources2 != null) {
                    Configuration configuration2 = resources2.getConfiguration();
                    if (configuration2 != null) {
                        orientation2 = configuration2.orientation == 1 ? "portrait" : "landscape";
                    }
                }
            }
            if (orientation2 != null) {
                map2.put("orientation", orientation2);
                CalendarAnalytics analytics2 = CalendarTracking.analytics;
                if (analytics2 != null) {
                    analytics2.logEvent("Mobile App - Calendar - Tap Start scheduled meeting", map2);
                }
            }
        }
        viewModel.launchAction(new OpenScheduledMeetingTask(viewModel, data, null));
    }

    @Override
    public void onDialogPositiveClick(String id, Bundle data) {
        j.e(id, "id");
        j.e(data, "data");
        CalendarViewModel viewModel = getViewModel();
        Objects.requireNonNull(viewModel);
        j.e(id, "dialogId");
        j.e(data, "data");
        // The string switch compares hash codes first and then uses equals to confirm the exact
        // id, so an id whose hash merely matches does nothing.
        int hashCode = id.hashCode();
        if (hashCode != 1311936338) {
            if (hashCode == 2091929372 && id.equals("DIALOG_ALREADY_HOSTING")) {
                // The already-hosting task receives the data bundle that came with the answer.
                o.i.a.b.b.b_2.S0(ViewModelKt.getViewModelScope(viewModel), null, 0, new AlreadyHostingTask(viewModel, data, null), 3, null);
            }
        } else if (id.equals("DIALOG_ANOTHER_MEETING_SOON")) {
            viewModel.onAnotherMeetingSoonConfirmed();
        }
    }

    @Override
    public void onJoinMeetingClick() {
        CalendarViewModel viewModel = getViewModel();
        Objects.requireNonNull(viewModel);
        j.e("Mobile App - Calendar - Tap Join meeting", "event");
        Map<String, String> map = new LinkedHashMap();
        String orientation = null;
        Context context = CalendarTracking.appContext;
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null) {
                    orientation = configuration.orientation == 1 ? "portrait" : "landscape";
                }
            }
        }
        if (orientation != null) {
            map.put("orientation", orientation);
            CalendarAnalytics analytics = CalendarTracking.analytics;
            if (analytics != null) {
                analytics.logEvent("Mobile App - Calendar - Tap Join meeting", map);
            }
        }
        viewModel.launchAction(new JoinMeetingTask(viewModel, null));
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        try {
            j.e(context, "context");
            super.onAttach(context);
            Fragment parentFragment = getParentFragment();
            // Walks up the parent fragments to the nearest CalendarDependenciesProvider, then
            // falls back to the activity.
            while (parentFragment != null && !(parentFragment instanceof CalendarDependenciesProvider)) {
                parentFragment = parentFragment.getParentFragment();
            }
            if (!(parentFragment instanceof CalendarDependenciesProvider)) {
                parentFragment = null;
            }
            CalendarDependenciesProvider provider = (CalendarDependenciesProvider) parentFragment;
            if (provider == null) {
                FragmentActivity activity = getActivity();
                if (!(activity instanceof CalendarDependenciesProvider)) {
                    activity = null;
                }
                provider = (CalendarDependenciesProvider) activity;
            }
            if (provider == null) {
                // A missing provider fails the attach; this checked Exception is passed through
                // sneakyThrow unchanged.
                throw new Exception("parent doesn't implement CalendarDependenciesProvider interface");
            }
            CalendarEnvironment environment = provider.getEnvironment();
            j.e(environment, "<set-?>");
            // The holders are static, so each attach overwrites them with the provider of the
            // fragment attached last.
            CalendarEnvironmentHolder.environment = environment;
            Context applicationContext = context.getApplicationContext();
            j.d(applicationContext, "context.applicationContext");
            j.e(applicationContext, "context");
            j.e(provider, "calendarDependenciesProvider");
            // The modules are built from the application context rather than the attaching
            // context.
            AppModule appModule = new AppModule(applicationContext);
            NetworkModule networkModule = new NetworkModule(provider.getNetworkProvider());
            SessionModule sessionModule = new SessionModule(provider.getSessionProvider());
            o.i.a.b.b.b_2.o(appModule, AppModule.class);
            o.i.a.b.b.b_2.o(sessionModule, SessionModule.class);
            o.i.a.b.b.b_2.o(networkModule, NetworkModule.class);
            ViewModelModule viewModelModule = new ViewModelModule();
            // The component is built from the three provider-based modules plus a new
            // ViewModelModule and is stored globally in CalendarComponentHolder.
            DaggerCalendarComponent component = new DaggerCalendarComponent(appModule, sessionModule, networkModule, viewModelModule, null);
            j.d(component, "DaggerCalendarComponent.…                 .build()");
            CalendarComponentHolder.component = component;
            CalendarLogger calendarLogger = provider.getCalendarLogger();
            j.e(calendarLogger, "calendarLogger");
            CalendarLog.logger = calendarLogger;
            Context appContext = context.getApplicationContext();
            j.d(appContext, "context.applicationContext");
            CalendarAnalytics calendarAnalytics = provider.getCalendarAnalytics();
            j.e(appContext, "appContext");
            j.e(calendarAnalytics, "calendarAnalytics");
            // These two values feed the orientation lookup and event logging in every tap handler
            // of this class.
            CalendarTracking.appContext = appContext;
            CalendarTracking.analytics = calendarAnalytics;
            // This is normally the first getViewModel call, so the view model is created only
            // after every holder above has been set.
            getViewModel().refresh();
            // Each attach creates a new observer; any network change triggers another refresh.
            this.networkObserver = new NetworkChangeObserver(context, new NetworkChangeObserver.Listener() {
                @Override
                public void onNetworkChanged() {
                    CalendarFragment.this.getViewModel().refresh();
                }
            });
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked or not, because onAttach cannot declare
            // checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        j.e(inflater, "inflater");
        // The view is inflated without attaching it; the fragment manager adds it to the
        // container.
        return inflater.inflate(R.layout.calendar_fragment, container, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        // Clearing the cache stops the next view from getting views that belonged to the destroyed
        // one.
        super.onDestroyView();
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDetach() {
        super.onDetach();
        // Dropping the observer means pause and resume no longer reach it after detach.
        this.networkObserver = null;
    }

    @Keep
    public final void onMeetingFinished(String meetingCode) {
        j.e(meetingCode, "meetingCode");
        CalendarViewModel viewModel = getViewModel();
        Objects.requireNonNull(viewModel);
        j.e(meetingCode, "meetingCode");
        viewModel.finishedMeetingCode.postValue(meetingCode);
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        NetworkChangeObserver networkChangeObserver = this.networkObserver;
        if (networkChangeObserver != null) {
            // Pause and resume are forwarded only while an observer exists, which is between
            // onAttach and onDetach.
            networkChangeObserver.onPause();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        NetworkChangeObserver networkChangeObserver = this.networkObserver;
        if (networkChangeObserver != null) {
            networkChangeObserver.onResume();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        // Refreshes on every start, so the first start after attach refreshes twice: once in
        // onAttach and once here.
        getViewModel().refresh();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        j.e(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Looks up the list through the id cache; if getView returns null, nothing is cached and
        // the lookup yields null.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view2 = (View) this._$_findViewCache.get(R.id.calendarList);
        String string = null;
        if (view2 == null) {
            View view3 = getView();
            if (view3 == null) {
                view2 = null;
            } else {
                view2 = view3.findViewById(R.id.calendarList);
                this._$_findViewCache.put(R.id.calendarList, view2);
            }
        }
        RecyclerView recyclerView = (RecyclerView) view2;
        j.d(recyclerView, "calendarList");
        // The same adapter instance is reattached to each new view.
        recyclerView.setAdapter(this.adapter);
        CalendarViewModel viewModel = getViewModel();
        // Observers use the view lifecycle owner, so LiveData drops them when the view is
        // destroyed and a later onViewCreated can register them again without doubling.
        viewModel.isCalendarConnected.observe(getViewLifecycleOwner(), new IndexedObserver<>(0, this));
        viewModel.isNetworkAvailable.observe(getViewLifecycleOwner(), new IndexedObserver<>(1, this));
        viewModel.isSignUpAvailable.observe(getViewLifecycleOwner(), new IndexedObserver<>(2, this));
        viewModel.isMeetingInProgress.observe(getViewLifecycleOwner(), new IndexedObserver<>(3, this));
        viewModel.meetings.observe(getViewLifecycleOwner(), new Observer<List<? extends MeetingCard>>() {
            @Override // androidx.lifecycle.Observer
            public void onChanged(List<? extends MeetingCard> meetings) {
                List<? extends MeetingCard> it = meetings;
                CalendarAdapter calendarAdapter = CalendarFragment.this.adapter;
                if (it == null) {
                    // A null list is replaced by l.e_3 before it is handed to the adapter.
                    it = l.e_3;
                }
                Objects.requireNonNull(calendarAdapter);
                j.e(it, "value");
                // The list is stored as given, and the two scans below derive the adapter's header
                // flags from it.
                calendarAdapter.items = it;
                // Look for a current meeting that has not started yet.
                Iterator<? extends MeetingCard> it2 = it.iterator();
                MeetingCard cardModel;
                while (true) {
                    if (!it2.hasNext()) {
                        cardModel = null;
                        break;
                    }
                    cardModel = it2.next();
                    // hasPendingMeeting is true when any card is current but not started; for
                    // example, cards [current and started, upcoming] give pending false.
                    if (cardModel.isCurrent && !cardModel.isStarted) {
                        break;
                    }
                }
                calendarAdapter.hasPendingMeeting = cardModel != null;
                // Look for a current meeting that has already started.
                Iterator<? extends MeetingCard> it3 = it.iterator();
                MeetingCard cardModel2;
                while (true) {
                    if (!it3.hasNext()) {
                        cardModel2 = null;
                        break;
                    }
                    cardModel2 = it3.next();
                    // hasStartedMeeting is true when any card is current and started; for the same
                    // example it is true.
                    if (cardModel2.isCurrent && cardModel2.isStarted) {
                        break;
                    }
                }
                calendarAdapter.hasStartedMeeting = cardModel2 != null;
                // The whole list is redrawn on every emission, even when nothing changed.
                calendarAdapter.notifyDataSetChanged();
            }
        });
        viewModel.currentTime.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String time) {
                String it = time;
                CalendarAdapter calendarAdapter = CalendarFragment.this.adapter;
                // When j.a holds for the stored and new time, the method returns early and skips
                // the redraw; otherwise it stores the new time and redraws.
                if (j.a(calendarAdapter.currentTime, it)) {
                    return;
                }
                calendarAdapter.currentTime = it;
                calendarAdapter.notifyDataSetChanged();
            }
        });
        MutableLiveData<DialogModel> mutableLiveData = viewModel.dialogEvent;
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        j.d(viewLifecycleOwner, "viewLifecycleOwner");

        // Builds an AlertDialogFragment from a DialogModel event and adds it under DIALOG_TAG with
        // this fragment as its target.
        final class ShowDialogLambda extends k implements y.t.b.l<DialogModel, n> {
            public ShowDialogLambda() {
                super(1);
            }

            @Override // y.t.b.l
            public n invoke(DialogModel event) {
                DialogModel dialog = event;
                j.e(dialog, "it");
                Context context = CalendarFragment.this.getContext();
                if (context != null) {
                    String id = dialog.id;
                    if (id == null) {
                        // A null id becomes "", which matches neither id handled in
                        // onDialogPositiveClick.
                        id = "";
                    }
                    String title = dialog.title;
                    String message = dialog.message;
                    Integer positiveButton = dialog.positiveButton;
                    // The positive button falls back to android.R.string.ok when the model gives
                    // none.
                    Integer positive = positiveButton != null ? positiveButton.intValue() : android.R.string.ok;
                    Integer negativeButton = dialog.negativeButton;
                    Bundle dialogData = dialog.data;
                    // The neutral button is always 0, and so is a missing negative button.
                    Integer neutralButton = 0;
                    AlertDialogFragment dialogFragment = new AlertDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("ARG_DIALOG_ID", id);
                    FragmentManager manager = null;
                    bundle.putString("ARG_MESSAGE", message);
                    bundle.putString("ARG_TITLE", title);
                    bundle.putString("ARG_CHECK_BOX", null);
                    bundle.putInt("ARG_POSITIVE_BUTTON", positive != null ? positive.intValue() : 0);
                    bundle.putInt("ARG_NEUTRAL_BUTTON", neutralButton != null ? neutralButton.intValue() : 0);
                    bundle.putInt("ARG_NEGATIVE_BUTTON", negativeButton != null ? negativeButton.intValue() : 0);
                    bundle.putInt("ARG_DIALOG_STYLE", R.style.AlertDialogCustom);
                    bundle.putBundle("ARG_DIALOG_DATA", dialogData);
                    dialogFragment.setArguments(bundle);
                    Fragment targetFragment = CalendarFragment.this;
                    // Sets this fragment as the dialog's target, with request code 101.
                    dialogFragment.setTargetFragment(targetFragment, 101);
                    if (targetFragment != null) {
                        manager = targetFragment.getParentFragmentManager();
                    }
                    if (manager == null) {
                        Log.i("DIALOG_TAG", "No fragment manager specified for " + "DIALOG_TAG");
                    } else if (manager.P().contains(targetFragment) && (targetFragment == null || !targetFragment.isRemoving())) {
                        u.n.c.a transaction = new u.n.c.a(manager);
                        transaction.i(0, dialogFragment, "DIALOG_TAG", 1);
                        transaction.n();
                    } else {
                        Log.i("DIALOG_TAG", "Refused to show DIALOG_TAG: " + manager + " does not contain target " + targetFragment);
                    }
                }
                return n.a;
            }
        }

        // Dialog events are observed through ThemeColorResolver.observeEvent with the view
        // lifecycle owner, like the string events below.
        ThemeColorResolver.observeEvent(mutableLiveData, viewLifecycleOwner, new ShowDialogLambda());
        MutableLiveData<String> mutableLiveData2 = getViewModel().toastMessage;
        LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
        j.d(viewLifecycleOwner2, "viewLifecycleOwner");
        // Toast messages go to ActionHandler index 3.
        ThemeColorResolver.observeEvent(mutableLiveData2, viewLifecycleOwner2, new ActionHandler(3, this));
        // Loading state drives the progress dialog through IndexedObserver index 4.
        getViewModel().isLoading.observe(getViewLifecycleOwner(), new IndexedObserver<>(4, this));
        MutableLiveData<String> mutableLiveData3 = getViewModel().browserUrl;
        LifecycleOwner viewLifecycleOwner3 = getViewLifecycleOwner();
        j.d(viewLifecycleOwner3, "viewLifecycleOwner");
        // Browser URLs go to ActionHandler index 0.
        ThemeColorResolver.observeEvent(mutableLiveData3, viewLifecycleOwner3, new ActionHandler(0, this));
        MutableLiveData<String> mutableLiveData4 = getViewModel().openMeetingEvent;
        LifecycleOwner viewLifecycleOwner4 = getViewLifecycleOwner();
        j.d(viewLifecycleOwner4, "viewLifecycleOwner");
        // Meeting-open events go to ActionHandler index 1, which passes the code to the nearest
        // CalendarHost.
        ThemeColorResolver.observeEvent(mutableLiveData4, viewLifecycleOwner4, new ActionHandler(1, this));
        LiveEvent<Boolean> dialogEvents = getViewModel().closeEvent;
        LifecycleOwner viewLifecycleOwner5 = getViewLifecycleOwner();
        j.d(viewLifecycleOwner5, "viewLifecycleOwner");

        // Reacts to a close event by asking the nearest CalendarHost, whether a parent fragment or
        // the activity, to refresh; the Boolean value is not used.
        final class RefreshLambda extends k implements y.t.b.l<Boolean, n> {
            public RefreshLambda() {
                super(1);
            }

            @Override // y.t.b.l
            public n invoke(Boolean event) {
                Fragment fragment = CalendarFragment.this;
                Fragment parentFragment = fragment.getParentFragment();
                while (parentFragment != null && !(parentFragment instanceof CalendarHost)) {
                    parentFragment = parentFragment.getParentFragment();
                }
                if (!(parentFragment instanceof CalendarHost)) {
                    parentFragment = null;
                }
                CalendarHost host = (CalendarHost) parentFragment;
                if (host == null) {
                    FragmentActivity activity = fragment.getActivity();
                    if (!(activity instanceof CalendarHost)) {
                        activity = null;
                    }
                    host = (CalendarHost) activity;
                }
                if (host != null) {
                    host.onRefreshRequested();
                }
                return n.a;
            }
        }

        ThemeColorResolver.observeEvent(dialogEvents, viewLifecycleOwner5, new RefreshLambda());
        MutableLiveData<String> mutableLiveData5 = getViewModel().phoneNumberToCall;
        LifecycleOwner viewLifecycleOwner6 = getViewLifecycleOwner();
        j.d(viewLifecycleOwner6, "viewLifecycleOwner");
        // Phone numbers go to ActionHandler index 2, which opens the dialer.
        ThemeColorResolver.observeEvent(mutableLiveData5, viewLifecycleOwner6, new ActionHandler(2, this));
        // The sign-up URI is removed from the arguments before it is handled, so a later
        // onViewCreated on the same instance does not start sign-up again.
        Bundle arguments = getArguments();
        if (arguments != null) {
            string = arguments.getString("sign_up_uri");
        }
        if (string != null) {
            Bundle arguments2 = getArguments();
            if (arguments2 != null) {
                arguments2.remove("sign_up_uri");
            }
            onSignUpUriReceived(Uri.parse(string));
        }
    }

    @Keep
    public static final CalendarFragment newInstance(String signUpUri) {
        return Companion.newInstance(signUpUri);
    }

    public final CalendarViewModel getViewModel() {
        // The first call creates the view model, so it must follow the holder setup in onAttach.
        return (CalendarViewModel) viewModelLazy.getValue();
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics erase the cast, so the original throwable propagates as it is; the
        // RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }
}
