/*
 * Dagger factory that builds NotificationsAvatarRepository from three providers: an Android
 * Context, a theme mapper and a Glide RequestManager. The providers are stored at construction and
 * read only in get, so each get call asks every provider again and constructs a new repository.
 * Whether the dependencies are shared between those repositories depends on the providers
 * themselves.
 */
package net.evvotec.sip.data.repository.notifications;

import android.content.Context;

import com.bumptech.glide.RequestManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.data.repository.settings.theme.AndroidThemeMapper;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class NotificationsAvatarRepository_Factory implements Factory<NotificationsAvatarRepository> {
    private final Provider<Context> contextProvider;

    private final Provider<AndroidThemeMapper> themeResolverProvider;

    private final Provider<RequestManager> requestManagerProvider;

    public NotificationsAvatarRepository_Factory(Provider<Context> contextProvider,
            Provider<AndroidThemeMapper> themeResolverProvider, Provider<RequestManager> requestManagerProvider) {
        this.contextProvider = contextProvider;
        this.themeResolverProvider = themeResolverProvider;
        this.requestManagerProvider = requestManagerProvider;
    }

    @Override
    public NotificationsAvatarRepository get() {
        // Provider order must match the repository constructor's parameters: context, theme
        // mapper, then request manager.
        return newInstance(contextProvider.get(), themeResolverProvider.get(), requestManagerProvider.get());
    }

    /**
     * Wraps the providers without resolving any, so no dependency is created until get is called.
     */
    public static NotificationsAvatarRepository_Factory create(Provider<Context> contextProvider,
            Provider<AndroidThemeMapper> themeResolverProvider, Provider<RequestManager> requestManagerProvider) {
        return new NotificationsAvatarRepository_Factory(contextProvider, themeResolverProvider, requestManagerProvider);
    }

    /**
     * Static entry point that skips providers and takes dependencies that are already resolved.
     */
    public static NotificationsAvatarRepository newInstance(Context context, AndroidThemeMapper themeResolver,
            RequestManager requestManager) {
        return new NotificationsAvatarRepository(context, themeResolver, requestManager);
    }
}
