/*
 * Builds UMediaRepository instances for Dagger from a single MediaStorage provider. get() fetches
 * a storage from the provider on each call and constructs a new repository through newInstance.
 * create() wraps the provider in a new factory each time it is called.
 */
package com.daldevo.usip.sdk.data.datasource.repository;

import com.daldevo.usip.sdk.data.datasource.storage.MediaStorage;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UMediaRepository_Factory implements Factory<UMediaRepository> {
  private final Provider<MediaStorage> mediaStorageProvider;

  public UMediaRepository_Factory(Provider<MediaStorage> mediaStorageProvider) {
    this.mediaStorageProvider = mediaStorageProvider;
  }

  @Override
  public UMediaRepository get() {
    return newInstance(mediaStorageProvider.get());
  }

  public static UMediaRepository_Factory create(Provider<MediaStorage> mediaStorageProvider) {
    return new UMediaRepository_Factory(mediaStorageProvider);
  }

  public static UMediaRepository newInstance(MediaStorage arg0) {
    return new UMediaRepository(arg0);
  }
}
