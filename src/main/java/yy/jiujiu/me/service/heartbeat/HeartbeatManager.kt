/*
 * Keeps the current user marked online in two ways. An in-process coroutine loop calls the
 * repository's heartbeat every Constants.HEARTBEAT_INTERVAL_MS, and a unique periodic WorkManager
 * job running HeartbeatWorker serves as a backup that waits for network. startHeartbeat starts
 * both and stopHeartbeat cancels both. heartbeatJob is the only mutable state and marks whether
 * the loop is running.
 */
package yy.jiujiu.me.service.heartbeat

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber
import yy.jiujiu.me.domain.repository.UserRepository
import yy.jiujiu.me.util.Constants

/**
 * Manages the heartbeat loop that periodically reports the current user as online.
 */
@Singleton
class HeartbeatManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val userRepository: UserRepository
) {
    companion object {
        /**
         * This unique work name ties enqueue and cancel to the same single periodic job.
         */
        private const val HEARTBEAT_WORK_NAME = "heartbeat_work"
    }

    private var heartbeatJob: Job? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later startHeartbeat
     * calls can still launch. Network calls run on the IO dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Start the heartbeat loop.
     * Sends a heartbeat every 2 minutes and also schedules a periodic backup worker.
     */
    fun startHeartbeat() {
        // This makes repeated calls harmless while a loop is running. A cancelled or finished job
        // reports isActive false, so the loop is relaunched.
        if (heartbeatJob?.isActive == true) return

        heartbeatJob = scope.launch {
            while (isActive) {
                // The first heartbeat goes out immediately, and the delay only comes after each
                // send.
                sendHeartbeatOnce()
                delay(Constants.HEARTBEAT_INTERVAL_MS)
            }
        }

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val workRequest = PeriodicWorkRequest.Builder(
            HeartbeatWorker::class.java,
            Constants.HEARTBEAT_INTERVAL_MS,
            TimeUnit.MILLISECONDS
        )
            .setConstraints(constraints)
            .build()

        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            HEARTBEAT_WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            workRequest
        )

        Timber.d("Heartbeat loop started (interval=${Constants.HEARTBEAT_INTERVAL_MS}ms)")
    }

    /**
     * Reads one current-user value from the flow and sends a heartbeat for its uid. Failures are
     * logged and swallowed so the loop keeps running. If the job is cancelled mid-call, the
     * CancellationException is caught here too, and the loop's isActive check then ends it.
     */
    private suspend fun sendHeartbeatOnce() {
        try {
            val user = userRepository.getCurrentUser().first()
            if (user == null) {
                Timber.d("No user logged in, skipping heartbeat")
                return
            }

            val result = userRepository.heartbeat(user.uid)
            if (result.isSuccess) {
                Timber.d("Heartbeat sent successfully for uid: ${user.uid}")
            } else {
                Timber.e("Heartbeat failed: ${result.exceptionOrNull()?.message}")
            }
        } catch (e: Exception) {
            Timber.e(e, "Heartbeat loop error")
        }
    }

    /**
     * Stop the heartbeat loop.
     */
    fun stopHeartbeat() {
        heartbeatJob?.cancel()
        // Clearing the reference lets the next startHeartbeat launch a fresh loop.
        heartbeatJob = null
        WorkManager.getInstance(context).cancelUniqueWork(HEARTBEAT_WORK_NAME)
        Timber.d("Heartbeat stopped")
    }
}
