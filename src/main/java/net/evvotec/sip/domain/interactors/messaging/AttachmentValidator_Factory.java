/*
 * Dagger-generated factory registered for AttachmentValidator; it keeps no providers or state, so
 * get takes nothing from the dependency graph when called.
 */
package net.evvotec.sip.domain.interactors.messaging;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AttachmentValidator_Factory implements Factory<AttachmentValidator> {
  // Always fails with a NullPointerException.
  @Override
  public AttachmentValidator get() {
    throw null;
  }
}
