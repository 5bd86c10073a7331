/*
 * Fills the adManager, workerFactory and heartbeatManager fields of a JiuJiuApp: the constructor
 * stores one provider per field, and injectMembers pulls a value from each and writes it through a
 * static setter.
 */
package yy.jiujiu.me;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

import yy.jiujiu.me.service.heartbeat.HeartbeatManager;
import yy.jiujiu.me.util.AdManager;

public final class JiuJiuApp_MembersInjector implements MembersInjector<JiuJiuApp> {
  private final Provider<AdManager> adManagerProvider;

  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<HeartbeatManager> heartbeatManagerProvider;

  public JiuJiuApp_MembersInjector(Provider<AdManager> adManagerProvider,
      Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<HeartbeatManager> heartbeatManagerProvider) {
    this.adManagerProvider = adManagerProvider;
    this.workerFactoryProvider = workerFactoryProvider;
    this.heartbeatManagerProvider = heartbeatManagerProvider;
  }

  public static MembersInjector<JiuJiuApp> create(
      Provider<AdManager> adManagerProvider, Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<HeartbeatManager> heartbeatManagerProvider) {
    return new JiuJiuApp_MembersInjector(adManagerProvider, workerFactoryProvider, heartbeatManagerProvider);
  }

  /**
   * Pulls from each provider on every call, in the order ad manager, worker factory, heartbeat
   * manager; whether repeated calls share instances depends on how each provider is scoped.
   */
  @Override
  public void injectMembers(JiuJiuApp instance) {
    injectAdManager(instance, adManagerProvider.get());
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectHeartbeatManager(instance, heartbeatManagerProvider.get());
  }

  /**
   * Writes the field directly, so it must be visible within this package; the static form also
   * lets callers set one field without a provider.
   */
  public static void injectAdManager(JiuJiuApp instance, AdManager adManager) {
    instance.adManager = adManager;
  }

  public static void injectWorkerFactory(JiuJiuApp instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectHeartbeatManager(JiuJiuApp instance, HeartbeatManager heartbeatManager) {
    instance.heartbeatManager = heartbeatManager;
  }
}
