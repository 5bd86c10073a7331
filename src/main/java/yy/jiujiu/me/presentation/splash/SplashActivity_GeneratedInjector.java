/*
 * Declares one entry point that takes a SplashActivity for field injection.
 */
package yy.jiujiu.me.presentation.splash;

public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
