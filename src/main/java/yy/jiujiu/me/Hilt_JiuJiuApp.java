/*
 * Builds the application's singleton dependency component on first request and injects the
 * application into it once. The supplier in componentManager creates the component with the
 * application as its context; generatedComponent exposes it, and onCreate injects before calling
 * the superclass.
 */
package yy.jiujiu.me;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of JiuJiuApp, in the form Hilt generates it: builds the Dagger component from the kept
 * JiuJiuApp_HiltComponents and injects the application at the start of onCreate.
 */
public abstract class Hilt_JiuJiuApp extends Application implements GeneratedComponentManagerHolder {
  /**
   * Set before injecting, so later calls to hiltInternalInject do nothing and the application is
   * injected at most once.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // The application itself becomes the component's context module, so context bindings resolve
      // to this instance.
      return DaggerJiuJiuApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_JiuJiuApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((JiuJiuApp_GeneratedInjector) generatedComponent()).injectJiuJiuApp(UnsafeCasts.<JiuJiuApp>unsafeCast(this));
    }
  }
}
