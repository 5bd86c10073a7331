/*
 * Sends one heartbeat for the logged-in user each time WorkManager runs this job. The outcome
 * becomes a WorkManager result: success when there is no user or the call succeeds, and retry when
 * the call fails or throws.
 */
package yy.jiujiu.me.service.heartbeat

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.first
import timber.log.Timber
import yy.jiujiu.me.domain.repository.UserRepository

/**
 * Worker that sends a heartbeat for the current user.
 * Scheduled periodically by HeartbeatManager.
 */
class HeartbeatWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters,
    private val userRepository: UserRepository
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        return try {
            // Get current logged-in user
            val user = userRepository.getCurrentUser().first()
            if (user == null) {
                Timber.d("No user logged in, skipping heartbeat")
                // Having no user counts as success, so WorkManager waits for the next period
                // instead of retrying with backoff.
                return Result.success()
            }

            val result = userRepository.heartbeat(user.uid)
            if (result.isSuccess) {
                Timber.d("Heartbeat sent successfully for uid: ${user.uid}")
                Result.success()
            } else {
                Timber.e("Heartbeat failed: ${result.exceptionOrNull()?.message}")
                // Retry asks WorkManager to run this work again after its backoff delay instead of
                // waiting a full period.
                Result.retry()
            }
        } catch (e: Exception) {
            Timber.e(e, "Heartbeat failed")
            Result.retry()
        }
    }
}
