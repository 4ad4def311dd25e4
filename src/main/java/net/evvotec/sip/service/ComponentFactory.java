/*
 * Builds a media component for the current session each time invoke is called. It returns null
 * unless the app component exists, its session status is active and a session component is
 * present. Otherwise it constructs MediaComponentImpl from the session's app and session
 * components with a new MediaComponentModule. MediaBrowserServiceImpl uses the shared INSTANCE as
 * its component source.
 */
package net.evvotec.sip.service;

import core.base.mobile.di.component.AppComponent;
import core.base.mobile.di.component.BaseComponent;
import core.base.mobile.di.component.session.SessionComponent;
import core.base.mobile.di.component.session.SessionStatus;
import core.base.mobile.di.component.session.media.MediaComponentModule;

import net.evvotec.sip.CallScapeApp;

import y.t.b.a;
import y.t.c.k;

public final class ComponentFactory extends k implements a {
  /**
   * Shared instance with no state; because invoke reads the session on every call, results can
   * differ between calls.
   */
  public static final ComponentFactory INSTANCE = new ComponentFactory();

  @Override
  public Object invoke() {
    // CallScapeApp.appComponent may be null, so it is checked before the cast.
    BaseComponent component = CallScapeApp.appComponent;
    SessionStatus sessionStatus = null;
    if (component != null) {
      sessionStatus = ((AppComponent) component).getSessionStatus();
    }
    boolean isSessionActive = sessionStatus != null && sessionStatus.isActive();
    AppComponent.SessionComponentImpl.MediaComponentImpl mediaComponent;
    if (isSessionActive) {
      SessionComponent sessionComponent = sessionStatus.getSessionComponent();
      if (sessionComponent != null) {
        MediaComponentModule module = new MediaComponentModule();
        // The last constructor argument is passed as null.
        mediaComponent =
            new AppComponent.SessionComponentImpl.MediaComponentImpl(
                ((AppComponent.SessionComponentImpl) sessionComponent).appComponent,
                ((AppComponent.SessionComponentImpl) sessionComponent).sessionComponent, module, null);
      } else {
        mediaComponent = null;
      }
    } else {
      mediaComponent = null;
    }
    return mediaComponent;
  }

  public ComponentFactory() {
    super(0);
  }
}
