/*
 * Dagger members injector that fills ChatFragment's Glide RequestManager field; injectMembers asks
 * the provider on each call and passes the value to the static setter.
 */
package net.evvotec.sip.ui.fragments.chats;

import com.bumptech.glide.RequestManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class ChatFragment_MembersInjector implements MembersInjector<ChatFragment> {
    private final Provider<RequestManager> mGlideRequestManagerProvider;

    public ChatFragment_MembersInjector(Provider<RequestManager> mGlideRequestManagerProvider) {
        this.mGlideRequestManagerProvider = mGlideRequestManagerProvider;
    }

    @Override
    public void injectMembers(ChatFragment instance) {
        injectGlideRequestManager(instance, mGlideRequestManagerProvider.get());
    }

    /**
     * Writes the field directly, so mGlideRequestManager must stay non-private and visible from
     * this package.
     */
    public static void injectGlideRequestManager(ChatFragment chatFragment, RequestManager requestManager) {
        chatFragment.mGlideRequestManager = requestManager;
    }
}
