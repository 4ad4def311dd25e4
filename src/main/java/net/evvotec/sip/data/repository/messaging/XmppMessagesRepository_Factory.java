/*
 * Dagger factory declaration for XmppMessagesRepository, marked as generated, with empty qualifier
 * and scope metadata.
 */
package net.evvotec.sip.data.repository.messaging;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata
public final class XmppMessagesRepository_Factory implements Factory<XmppMessagesRepository> {
  @Override
  public final XmppMessagesRepository get() {
    throw null;
  }
}
