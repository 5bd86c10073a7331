/*
 * Puts the heartbeat worker's assisted factory into the singleton-scoped map of worker factories,
 * keyed by the worker's fully qualified class name.
 */
package yy.jiujiu.me.service.heartbeat;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@InstallIn(SingletonComponent.class)
public interface HeartbeatWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("yy.jiujiu.me.service.heartbeat.HeartbeatWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(HeartbeatWorker_AssistedFactory factory);
}
