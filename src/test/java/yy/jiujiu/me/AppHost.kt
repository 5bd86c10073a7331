package yy.jiujiu.me

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import kotlinx.coroutines.launch
import yy.jiujiu.me.presentation.login.LoginActivity
import yy.jiujiu.me.presentation.main.MainActivity
import yy.jiujiu.me.stub.BackendStub

/**
 * The host's part, as a phone would do it: the backend stand-in on the port of me.properties, the
 * launcher activity of the manifest, the activities it starts, and what the screen shows.
 */
object AppHost {

    /** Starts the backend stand-in where assets/me.properties points (the app's own setting). */
    fun startBackend(): BackendStub {
        val baseUrl = File("../src/main/assets/me.properties").readLines().first()
        return BackendStub.start(java.net.URI(baseUrl).port)
    }

    /**
     * Runs the main looper until [done] holds, its clock moving with real time, so that timers
     * fire and background work (network, IO) can finish.
     */
    fun waitUntil(timeoutMs: Long = 15_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        var ok = done()
        while (!ok && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            ok = done()
        }
        assertTrue("timed out", ok)
    }

    /**
     * Waits like [waitUntil] but checks [done] after every single main-looper task: here the
     * host's AudioTrack takes samples at once, so the player is mostly buffering and "playing"
     * lasts only from one task to the next.
     */
    fun waitEachTask(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            if (looper.isIdle) {
                Thread.sleep(5)
                ShadowSystemClock.advanceBy(Duration.ofMillis(5))
            } else {
                looper.runOneTask()
            }
        }
    }

    /**
     * Launcher → splash → main, after the first launch has fetched the ad config; the user has
     * granted notifications and Bluetooth before.
     */
    fun launchMain(): MainActivity {
        val app = RuntimeEnvironment.getApplication() as JiuJiuApp
        waitUntil { !app.adManager.isFirstLaunch() }
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS, android.Manifest.permission.BLUETOOTH_CONNECT)
        launch()
        return followStartedActivity() as MainActivity
    }

    /** A later start of the app: a new JiuJiuApp on the same context, whose saved appid/lmid bring the ad SDK up. */
    fun startAgain(): JiuJiuApp {
        val app = RuntimeEnvironment.getApplication() as JiuJiuApp
        val second = JiuJiuApp()
        ReflectionHelpers.callInstanceMethod<Any>(second, "attach",
            ReflectionHelpers.ClassParameter.from(android.content.Context::class.java, app.baseContext))
        second.onCreate()
        return second
    }

    /** Registers [account] through the login screen's own views. */
    fun register(login: Activity, account: String) {
        assertTrue(login is LoginActivity)
        login.findViewById<View>(R.id.tv_switch_mode).performClick()
        waitUntil { login.findViewById<View>(R.id.layout_confirm_password).isShown }
        login.findViewById<EditText>(R.id.et_account).setText(account)
        login.findViewById<EditText>(R.id.et_password).setText("secret123")
        login.findViewById<EditText>(R.id.et_confirm_password).setText("secret123")
        login.findViewById<View>(R.id.btn_submit).performClick()
        waitUntil { login.isFinishing }
    }

    /** Logs out through the app: the DataStore outlives a test in this JVM, so the next test starts logged out. */
    fun logOut(main: MainActivity) {
        var done = false
        main.lifecycleScope.launch { main.userRepository.clearUser(); done = true }
        waitUntil { done }
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        return start(intent.setClassName(app, info.name))
    }

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Starts the activity the app asked for last, as the system does. */
    fun followStartedActivity(): Activity {
        var next: Intent? = null
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { next = it } != null }
        return start(next!!)
    }

    /** The row of the song [name] in a song list (not the recommend row). */
    fun rowOf(list: RecyclerView, name: String): View {
        var row: View? = null
        AppHost.waitUntil {
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull {
                it.findViewById<View>(R.id.rv_recommend) == null && it.findViewById<TextView>(R.id.tv_song_name)?.text == name
            }
            row != null
        }
        return row!!
    }

    /** The texts the screen shows. */
    fun visibleTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }

    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        return File("target/$name.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
