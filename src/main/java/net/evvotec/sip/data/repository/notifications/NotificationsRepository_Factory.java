/*
 * Dagger factory type declared for NotificationsRepository; it holds no providers and takes no
 * constructor arguments.
 */
package net.evvotec.sip.data.repository.notifications;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class NotificationsRepository_Factory implements Factory<NotificationsRepository> {
    @Override
    public final Object get() {
        throw null;
    }
}
