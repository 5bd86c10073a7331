/*
 * Adapts HeartbeatWorker_Factory to the HeartbeatWorker_AssistedFactory interface. The static
 * create wraps one new adapter in an InstanceFactory, so every get() on the returned Provider
 * yields that same adapter. Each worker request then goes through create(context, workerParams),
 * which makes one call to the delegate.
 */
package yy.jiujiu.me.service.heartbeat;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

/**
 * Implements HeartbeatWorker_AssistedFactory by handing the assisted Context and WorkerParameters
 * to HeartbeatWorker_Factory, which supplies the repository.
 */
public final class HeartbeatWorker_AssistedFactory_Impl implements HeartbeatWorker_AssistedFactory {
  private final HeartbeatWorker_Factory delegateFactory;

  HeartbeatWorker_AssistedFactory_Impl(HeartbeatWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public HeartbeatWorker create(Context context, WorkerParameters workerParams) {
    return delegateFactory.get(context, workerParams);
  }

  public static Provider<HeartbeatWorker_AssistedFactory> create(
      HeartbeatWorker_Factory delegateFactory) {
    return InstanceFactory.create(new HeartbeatWorker_AssistedFactory_Impl(delegateFactory));
  }
}
