package net.evvotec.sip.data.repository.notifications;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger Factory for NotificationsAvatarRepository; injection sites resolve that type through
 * get().
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class NotificationsAvatarRepository_Factory implements Factory<NotificationsAvatarRepository> {
    @Override
    public final Object get() {
        throw null;
    }
}
