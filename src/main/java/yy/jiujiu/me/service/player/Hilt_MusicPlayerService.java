/*
 * Base class that MusicPlayerService extends so that its @Inject fields are set from the Hilt
 * service component. The ServiceComponentManager is built lazily under a lock, and
 * generatedComponent() forwards to it. inject() casts the component to
 * MusicPlayerService_GeneratedInjector and runs at most once per service instance.
 */
package yy.jiujiu.me.service.player;

import androidx.annotation.CallSuper;
import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of MusicPlayerService, in the form Hilt generates it: injects the service through the kept
 * MusicPlayerService_GeneratedInjector at the start of onCreate.
 */
public abstract class Hilt_MusicPlayerService extends LifecycleService implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate(), so a subclass onCreate that calls super first
    // already sees its injected fields.
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((MusicPlayerService_GeneratedInjector) this.generatedComponent()).injectMusicPlayerService(UnsafeCasts.<MusicPlayerService>unsafeCast(this));
    }
  }
}
