/*
 * Dagger-generated injector that fills the three @Inject fields of a ConversationsFragment. It
 * keeps one Provider per field, and injectMembers asks each provider for a value in turn and
 * assigns it through a static helper. The helpers write the fragment's non-private fields
 * directly, which Java allows only from the same package, so the class lives in the fragment's
 * package.
 */
package net.evvotec.sip.ui.fragments;

import com.bumptech.glide.RequestManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

import net.evvotec.sip.domain.interactors.call.ICallContactsInteractor;
import net.evvotec.sip.utils.ILogoutHelper;

@QualifierMetadata
@DaggerGenerated
public final class ConversationsFragment_MembersInjector implements MembersInjector<ConversationsFragment> {
    private final Provider<ILogoutHelper> mLogoutHelperProvider;
    private final Provider<ICallContactsInteractor> mCallContactsInteractorProvider;
    private final Provider<RequestManager> mGlideRequestManagerProvider;

    public ConversationsFragment_MembersInjector(Provider<ILogoutHelper> mLogoutHelperProvider,
            Provider<ICallContactsInteractor> mCallContactsInteractorProvider,
            Provider<RequestManager> mGlideRequestManagerProvider) {
        this.mLogoutHelperProvider = mLogoutHelperProvider;
        this.mCallContactsInteractorProvider = mCallContactsInteractorProvider;
        this.mGlideRequestManagerProvider = mGlideRequestManagerProvider;
    }

    /**
     * Every call gets values from the providers again, so whether the fragment receives shared or
     * new instances depends on the scopes the providers were built with.
     */
    @Override
    public void injectMembers(ConversationsFragment instance) {
        injectMLogoutHelper(instance, mLogoutHelperProvider.get());
        injectMCallContactsInteractor(instance, mCallContactsInteractorProvider.get());
        injectMGlideRequestManager(instance, mGlideRequestManagerProvider.get());
    }

    /**
     * Each helper only assigns one field and has no null check, so a null value is stored as is.
     */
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
