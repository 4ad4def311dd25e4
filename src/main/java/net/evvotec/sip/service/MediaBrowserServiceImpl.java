/*
 * Serves media browsing through MediaBrowserServiceCompat. Root and children requests are answered
 * by the MediaInteractor, which calls back through the Listener methods to refresh children or to
 * move the service in and out of the foreground. Each entry point first checks that a media
 * component is available. Without one, onGetRoot returns null and the other calls do nothing.
 * onCreate injects the interactor, attaches this service as its listener and publishes the session
 * token.
 */
package net.evvotec.sip.service;

import android.app.Notification;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompat;

import core.base.mobile.di.component.session.media.MediaServiceComponent;
import core.base.mobile.domain.interactor.media.MediaInteractor;

import java.util.List;

public class MediaBrowserServiceImpl extends MediaBrowserServiceCompat implements MediaInteractor.Listener {
  public final y.d component = o.i.a.b.b.b_2.U0(ComponentFactory.INSTANCE);
  public MediaInteractor interactor;

  @Override
  public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
    // MediaBrowserServiceCompat treats a null root as a refused connection.
    return isComponentAvailable() ? getInteractor().getRoot(clientPackageName, clientUid, rootHints) : null;
  }

  @Override
  public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
    // Without a component the result is left untouched.
    if (isComponentAvailable()) {
      getInteractor().loadChildren(parentId, result);
    }
  }

  @Override
  public void notifyRootChanged(String newRootId) {
    // A changed root is reported as a change in the children of the new root id, so subscribed
    // clients reload it.
    notifyChildrenChanged(newRootId);
  }

  @Override
  public void stopServiceForeground(boolean removeNotification) {
    stopForeground(removeNotification);
    // The service stops itself only when the notification is removed as well.
    if (removeNotification) {
      stopSelf();
    }
  }

  @Override
  public void startServiceForeground(int id, Notification notification) {
    startForeground(id, notification);
  }

  public final MediaInteractor getInteractor() {
    return interactor;
  }

  public final boolean isComponentAvailable() {
    return component.getValue() != null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    if (isComponentAvailable()) {
      MediaServiceComponent component = (MediaServiceComponent) this.component.getValue();
      if (component != null) {
        // inject fills the interactor field used by getInteractor below.
        component.inject(this);
      }
      getInteractor().attach(this);
      MediaSessionCompat.Token token = getInteractor().getSessionToken();
      // A null token leaves the session token unset.
      if (token != null) {
        setSessionToken(token);
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (isComponentAvailable()) {
      // The interactor is told to clean up only when a component was available.
      getInteractor().onDestroy();
    }
  }

}
