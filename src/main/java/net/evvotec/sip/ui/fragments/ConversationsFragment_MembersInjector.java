package net.evvotec.sip.ui.fragments;

import com.bumptech.glide.RequestManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

import net.evvotec.sip.domain.interactors.call.ICallContactsInteractor;
import net.evvotec.sip.utils.ILogoutHelper;

/**
 * Static setters write straight into the fragment's injected fields. Those fields must stay
 * non-private and keep these names.
 */
@QualifierMetadata
@DaggerGenerated
public final class ConversationsFragment_MembersInjector implements MembersInjector<ConversationsFragment> {

    public static void injectMLogoutHelper(ConversationsFragment instance, ILogoutHelper mLogoutHelper) {
        instance.mLogoutHelper = mLogoutHelper;
    }

    public static void injectMCallContactsInteractor(ConversationsFragment instance,
            ICallContactsInteractor mCallContactsInteractor) {
        instance.mCallContactsInteractor = mCallContactsInteractor;
    }

    public static void injectMGlideRequestManager(ConversationsFragment instance,
            RequestManager mGlideRequestManager) {
        instance.mGlideRequestManager = mGlideRequestManager;
    }
}
