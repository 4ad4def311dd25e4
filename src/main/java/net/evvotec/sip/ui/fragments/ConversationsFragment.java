/*
 * Shows the list of current calls and passes the user's actions on them to the hosting activity.
 * newInstance puts the CallState list into the arguments, initUi sorts it so state 0 comes first,
 * and updateCalls merges it into mCalls, the list the ConversationsAdapter displays. updateCalls
 * is part of the IConversationsView contract and can run again with fresh states. In-conference
 * calls are grouped into one conference entry, other calls become single-call entries, and the
 * activity finishes once no entries remain. Item actions come back through the adapter and go to
 * the ICallback that the attaching context must implement.
 */
package net.evvotec.sip.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.ProvidePresenter;
import com.bumptech.glide.RequestManager;
import com.necam.mobileuc.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import net.evvotec.sip.di.application.user.calls.CallsComponent;
import net.evvotec.sip.domain.interactors.call.ICallContactsInteractor;
import net.evvotec.sip.service.CallState;
import net.evvotec.sip.ui.component.adapters.ConversationsAdapter;
import net.evvotec.sip.ui.model.UiCall;
import net.evvotec.sip.ui.model.UiConferenceCall;
import net.evvotec.sip.ui.model.UiMergedCall;
import net.evvotec.sip.ui.model.UiSingleCall;
import net.evvotec.sip.ui.mvp.presenters.call.ConversationsPresenter;
import net.evvotec.sip.ui.mvp.views.call.IConversationsView;
import net.evvotec.sip.utils.ILogoutHelper;

public class ConversationsFragment extends BaseFragment implements ConversationsAdapter.OnItemClickListener, IConversationsView {

    public static final String TAG = ConversationsFragment.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the call states and initUi reads them back.
     */
    private static final String ARG_CALL_STATES = "arg.ARG_CALL_STATES";

    @Inject
    ILogoutHelper mLogoutHelper;

    @Inject
    ICallContactsInteractor mCallContactsInteractor;

    @Inject
    RequestManager mGlideRequestManager;

    @InjectPresenter
    ConversationsPresenter presenter;

    private ICallback mCallback;

    /**
     * The adapter is given this same list object, so changes here show after the next
     * notifyDataSetChanged.
     */
    private final List<UiCall> mCalls = new ArrayList<>();

    /**
     * Call id of the last state seen with state 0, or -1 until one arrives; it is not reset when
     * that call ends.
     */
    private int mActiveCallId = -1;

    private ConversationsAdapter mAdapter;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mUpdateAction = () -> mAdapter.notifyDataSetChanged();

    public ConversationsFragment() {
        super(R.layout.fragment_conversations);
    }

    /**
     * Posting through mHandler makes the adapter refresh run on the handler's thread, whatever
     * thread the call entry's data finished loading on.
     */
    private final UiCall.ICallDataLoadingListener mICallDataLoadingListener = uiCall -> mHandler.post(mUpdateAction);

    @NonNull
    public static ConversationsFragment newInstance(ArrayList<CallState> callStates) {

        ConversationsFragment fragment = new ConversationsFragment();

        Bundle args = new Bundle();

        args.putParcelableArrayList(ARG_CALL_STATES, callStates);
        fragment.setArguments(args);

        return fragment;
    }

    public int getActiveCallId() {
        return mActiveCallId;
    }

    @Override
    public void initUi(@NonNull View root, @Nullable Bundle savedInstanceState) {
        RecyclerView conversationsList = root.findViewById(R.id.conversations);
        conversationsList.setHasFixedSize(true);
        conversationsList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ConversationsAdapter(getContext(), this);
        conversationsList.setAdapter(mAdapter);

        Bundle args = getArguments();
        // When there are no arguments, updateCalls receives null and clears the list.
        List<CallState> callStates = args != null ? args.getParcelableArrayList(ARG_CALL_STATES) : null;

        if (callStates != null) {
            // Sorting first puts state 0 calls at the front, so their single-call entries are
            // created and listed before the rest.
            callStates.sort((a, b) -> compareCallStates(a ,b));
        }

        updateCalls(callStates);
    }

    /**
     * Works in three passes. First it drops entries whose call id is absent or whose state is 1.
     * Then it builds entries for state 0 or 5 calls not yet listed. Last it pushes the list to the
     * adapter and finishes the activity if nothing is left.
     */
    @Override
    public void updateCalls(@Nullable List<CallState> calls) {
        // With no states every entry is dropped up front, so the loop below has nothing to walk
        // and never passes null to hasCallIdIn.
        if (calls == null || calls.isEmpty()) {
            mCalls.clear();
        }

        // Set when an existing type 1 entry matches a current call id; it then stops in-conference
        // states from forming another conference entry below.
        boolean hasActiveConference = false;

        Iterator<UiCall> iterator = mCalls.iterator();
        while (iterator.hasNext()) {
            UiCall uiCall = iterator.next();
            boolean hasCallId = uiCall.hasCallIdIn(calls);
            if (hasCallId) {
                if (uiCall.getType() == 1) {
                    hasActiveConference = true;
                }
                if (uiCall.getState() == 1) {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }

        // New entries wait in tmpUiCalls because adding to mCalls while the loop below walks it
        // would throw ConcurrentModificationException.
        List<CallState> mergedCalls = new ArrayList<>();
        List<UiCall> tmpUiCalls = new ArrayList<>();

        if (calls != null) {
            for (CallState state : calls) {
                int uiCallId = state.getState();
                int trueCallId = state.getCallId();
                // state 0 marks the active call
                if (uiCallId == 0) {
                    mActiveCallId = trueCallId;
                }
                // Only states 0 and 5 produce entries, and a call id already in mCalls is skipped,
                // so repeated updates add no duplicates.
                if (uiCallId == 0 || uiCallId == 5) {
                    boolean hasId = false;
                    for (UiCall uiCall : mCalls) {
                        if (trueCallId == uiCall.getCallId()) {
                            hasId = true;
                            break;
                        }
                    }
                    if (!hasId) {
                        if (state.isCallInConference()) {
                            if (!hasActiveConference) {
                                mergedCalls.add(state);
                            }
                        } else {
                            UiSingleCall uiCall = new UiSingleCall(getContext(),
                                    2, state, mCallContactsInteractor,
                                    mICallDataLoadingListener, mGlideRequestManager);
                            tmpUiCalls.add(uiCall);
                        }
                    }
                }
            }
        }
        // All in-conference states form one conference entry; if it reports state 0 it goes to the
        // front of the new entries, otherwise to the end.
        if (!mergedCalls.isEmpty()) {
            UiMergedCall uiMergedCall = new UiConferenceCall(getContext(), mergedCalls, mCallContactsInteractor,
                    mICallDataLoadingListener, mGlideRequestManager);
            if (uiMergedCall.getState() == 0) {
                tmpUiCalls.add(0, uiMergedCall);
            } else {
                tmpUiCalls.add(uiMergedCall);
            }
        }
        if (!tmpUiCalls.isEmpty()) {
            mCalls.addAll(tmpUiCalls);
        }
        // mAdapter is null until initUi runs, so an earlier update only changes mCalls.
        if (mAdapter != null) {
            mAdapter.items = mCalls;
            mAdapter.notifyDataSetChanged();
        }
        // The isFinishing check stops a second finish call when several empty updates arrive.
        if (mCalls.isEmpty() && !requireActivity().isFinishing()) {
            requireActivity().finish();
        }
    }

    // Puts call states with state 0 before the others.
    public static int compareCallStates(CallState a, CallState b) {
        // Example: states [5, 0, 1] sort to [0, 5, 1]. Any two nonzero states compare equal and
        // List.sort is stable, so they keep their input order.
        if (a.getState() == b.getState()) {
            return 0;
        } else if (a.getState() == 0) {
            return -1;
        } else if (b.getState() == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Each of these handlers drops the event when no callback is attached, for example after
     * onDetach.
     */
    @Override
    public void onCallSelected(int callId) {
        if (mCallback != null) {
            mCallback.onCallSelected(callId);
        }
    }

    @Override
    public void onHangupCall(int callId) {
        if (mCallback != null) {
            mCallback.onHangupCall(callId);
        }
    }

    @Override
    public void onHangupConference() {
        if (mCallback != null) {
            mCallback.onHangupConference();
        }
    }

    @Override
    public void onUnholdAndSelectCall(int callId) {
        if (mCallback != null) {
            mCallback.onUnholdAndSelectCall(callId);
        }
    }

    @Override
    public void onUnholdCall(int callId) {
        if (mCallback != null) {
            mCallback.onUnholdCall(callId);
        }
    }

    /**
     * Moxy calls this through the generated binder to build the presenter with the calls
     * component.
     */
    @ProvidePresenter
    public ConversationsPresenter provideCallFragmentPresenter() {
        return new ConversationsPresenter(getComponent(CallsComponent.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection is skipped when no calls component is available, leaving the @Inject fields
        // null.
        CallsComponent callsComponent = getComponent(CallsComponent.class);
        if (callsComponent != null) {
            callsComponent.inject(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(getString(R.string.title_activity_conversations));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Rethrows with a message naming the context, so a host without ICallback fails at attach
        // time rather than on the first click.
        try {
            mCallback = (ICallback) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context + " must implement ConversationsFragment.ICallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mCallback = null;
    }

    /**
     * Implemented by the host activity; each method receives the call id of the item acted on,
     * except hanging up the conference, which needs none.
     */
    public interface ICallback {
        void onCallSelected(int callId);
        void onHangupCall(int callId);
        void onHangupConference();
        void onUnholdAndSelectCall(int callId);
        void onUnholdCall(int callId);
    }
}
