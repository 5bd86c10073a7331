package yy.jiujiu.me

import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import yy.jiujiu.me.presentation.main.MainActivity
import yy.jiujiu.me.stub.BackendStub

/**
 * A test class that runs the app against the backend stand-in on the app's port, started once for
 * the class. The DataStore and the ad SDK flag outlive a test in this JVM, so after each test the
 * user of [main] is logged out and the ad SDK is down again: the next test, of any class, starts
 * as a fresh install does. The player is released too: its playback thread would otherwise post
 * into the next test's main looper.
 */
abstract class StandInTest {

    companion object {
        lateinit var backend: BackendStub

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = AppHost.startBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }

    protected val app get() = RuntimeEnvironment.getApplication() as JiuJiuApp
    protected var main: MainActivity? = null

    @After
    fun freshStart() {
        main?.let { AppHost.logOut(it); it.playerManager.release() }
        ReflectionHelpers.setStaticField(JiuJiuApp::class.java, "isAdSdkInitialized", false)
    }
}
