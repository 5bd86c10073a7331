package yy.jiujiu.me

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RemoteViews
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import yy.jiujiu.me.databinding.*
import java.io.File

/** Every layout inflates with the theme the manifest gives its screen, and binds all its views. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp-xxhdpi")
class LayoutsTest {

    /**
     * Wraps the application in the given theme, so theme attributes referenced by a layout resolve
     * against that theme.
     */
    private fun inflater(theme: Int) =
        LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme))

    /** bind() already throws on a missing or mistyped view; this also checks every field is set. */
    private fun check(binding: ViewBinding) {
        // javaClass.fields lists only public fields, one per bound view. The field name is the
        // assertion message, so a failure names the missing view.
        binding.javaClass.fields.forEach { assertNotNull(it.name, it.get(binding)) }
    }

    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        val app = inflater(R.style.Theme_JiuJiuMusic)
        // These share the base app theme. If any single inflate throws, the test fails.
        listOf(
            FragmentHomeBinding.inflate(app), FragmentRankingBinding.inflate(app),
            FragmentMineBinding.inflate(app), ActivitySearchBinding.inflate(app),
            ActivityLoginBinding.inflate(app), ViewFloatingPlayerBinding.inflate(app),
            ItemMusicBinding.inflate(app), ItemMusicSmallBinding.inflate(app),
            ItemRankingBinding.inflate(app), ItemRecommendMusicBinding.inflate(app),
            ItemHomeHeaderBinding.inflate(app), ItemFeedAdBinding.inflate(app),
        ).forEach(::check)
        // Player screen and lyric rows use the Player theme variant; the collection, recent and
        // settings screens below use SolidBar.
        val player = inflater(R.style.Theme_JiuJiuMusic_Player)
        listOf(ActivityPlayerBinding.inflate(player), ItemLyricBinding.inflate(player)).forEach(::check)
        val solidBar = inflater(R.style.Theme_JiuJiuMusic_SolidBar)
        listOf(
            ActivityCollectionBinding.inflate(solidBar), ActivityRecentBinding.inflate(solidBar),
            ActivitySettingsBinding.inflate(solidBar),
        ).forEach(::check)
        check(ActivitySplashBinding.inflate(inflater(R.style.Theme_JiuJiuMusic_Splash)))
    }

    @Test
    fun dialogsHaveTheViewsAppConfigManagerLooksUp() {
        // Passing null as the root inflates the dialog on its own. Only the presence of each id is
        // checked, not the view's type.
        val update = inflater(R.style.Theme_JiuJiuMusic).inflate(R.layout.dialog_update, null)
        listOf(
            R.id.overlay, R.id.bottomSheet, R.id.tvVersion, R.id.tvContent, R.id.btnUpdate,
            R.id.btnCancel, R.id.btnBrowserDownload, R.id.progressBar, R.id.tvProgress,
        ).forEach { assertNotNull(update.findViewById<View>(it)) }
        val announcement =
            inflater(R.style.Theme_JiuJiuMusic).inflate(R.layout.dialog_announcement, null)
        listOf(R.id.overlay, R.id.bottomSheet, R.id.tvContent, R.id.btnOk, R.id.btnDismissForever)
            .forEach { assertNotNull(announcement.findViewById<View>(it)) }
    }

    /** RemoteViews.apply refuses any view class a notification may not hold. */
    @Test
    fun notificationLayoutsAreRemoteViews() {
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        // Applying the RemoteViews inflates the layout in the given context; bind() on the result
        // then checks the notification ids as the binding expects them.
        fun apply(layout: Int) = RemoteViews(context.packageName, layout).apply(context, parent)
        check(NotificationCollapsedBinding.bind(apply(R.layout.notification_collapsed)))
        check(NotificationExpandedBinding.bind(apply(R.layout.notification_expanded)))
    }

    /** Stands in for MainActivity: the main layout with fragment_home as the Home page. */
    class MainScreenActivity : AppCompatActivity() {
        lateinit var binding: ActivityMainBinding

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.Theme_JiuJiuMusic)
            // Set before super.onCreate(), so that fragments the FragmentManager creates or
            // restores from then on go through this factory.
            supportFragmentManager.fragmentFactory = object : FragmentFactory() {
                // Only NavHostFragment is built normally. Every other fragment class, including
                // the one the nav graph names as Home, becomes a plain Fragment showing
                // fragment_home, so no injected fragment is needed.
                override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                    if (className == NavHostFragment::class.java.name) {
                        super.instantiate(classLoader, className)
                    } else {
                        Fragment(R.layout.fragment_home)
                    }
            }
            super.onCreate(savedInstanceState)
            binding = ActivityMainBinding.inflate(layoutInflater)
            setContentView(binding.root)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun mainScreenRendersToPng() {
        val activity = Robolectric.buildActivity(MainScreenActivity::class.java).setup().get()
        // Idling the main looper lets the NavHostFragment attach and navigate to its start
        // destination before the assertions run.
        shadowOf(Looper.getMainLooper()).idle()
        check(activity.binding)
        val navHost = activity.supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The start destination must be nav_home, and fragment_home's rv_music_list must then be
        // present in the view hierarchy.
        assertEquals(R.id.nav_home, navHost.navController.currentDestination?.id)
        assertNotNull(activity.findViewById<ViewGroup>(R.id.rv_music_list))

        val decor = activity.window.decorView
        // Under NATIVE graphics mode, drawing the decor view produces real pixels; the image is
        // written under target/.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/main-layout.png").outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
