/*
 * Declares the assisted factory through which Hilt's WorkManager integration creates
 * HeartbeatWorker.
 */
package yy.jiujiu.me.service.heartbeat;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface HeartbeatWorker_AssistedFactory extends WorkerAssistedFactory<HeartbeatWorker> {
}
