package yy.jiujiu.me

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.flow.first
import yy.jiujiu.me.presentation.collection.CollectionActivity
import yy.jiujiu.me.presentation.login.LoginActivity
import yy.jiujiu.me.presentation.player.PlayerActivity
import yy.jiujiu.me.presentation.recent.RecentActivity
import yy.jiujiu.me.presentation.settings.SettingsActivity
import yy.jiujiu.me.presentation.main.MainActivity

/** Jobs 6, 10, 11 and 12: login and register, Favourites, Recent, Settings, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginAndPagesJobsTest : StandInTest() {

    private fun launchMain(): MainActivity {
        AppHost.launch()
        return (follow() as MainActivity).also { main = it }
    }

    /** Starts the next activity the app asked for, passing over requests with no component (permissions). */
    private fun follow(): Activity {
        var next: android.content.Intent? = null
        AppHost.waitUntil {
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            next?.component != null
        }
        return AppHost.start(next!!)
    }

    private fun openMine(main: MainActivity): TextView {
        main.findViewById<View>(R.id.nav_mine).performClick()
        AppHost.waitUntil { main.findViewById<TextView>(R.id.tv_nickname)?.isShown == true }
        return main.findViewById(R.id.tv_nickname)
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    private fun submit(login: Activity, account: String, password: String, confirm: String? = null) {
        ShadowToast.reset()
        login.findViewById<EditText>(R.id.et_account).setText(account)
        login.findViewById<EditText>(R.id.et_password).setText(password)
        confirm?.let { login.findViewById<EditText>(R.id.et_confirm_password).setText(it) }
        login.findViewById<View>(R.id.btn_submit).performClick()
    }


    private fun app() = RuntimeEnvironment.getApplication()

    /** A call straight to the stand-in: to give a user data, or to read back what the app did. */
    private fun stand(path: String, form: String? = null): String {
        val c = URL(backend.baseUrl() + path).openConnection() as java.net.HttpURLConnection
        if (form != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(form.toByteArray()) }
        }
        return c.inputStream.bufferedReader().readText()
    }

    /** Registers through the login screen; returns the uid the app saved. */
    private fun register(account: String): String {
        val login = AppHost.start(android.content.Intent(app(), LoginActivity::class.java))
        login.findViewById<View>(R.id.tv_switch_mode).performClick()
        submit(login, account, "secret1", "secret1")
        AppHost.waitUntil { login.isFinishing }
        return kotlinx.coroutines.runBlocking { main!!.userRepository.getCurrentUser().first()!!.uid }
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun gesture(view: View, points: List<Pair<Float, Float>>) {
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16L, action, x, y, 0))
        }
    }

    /** A finger drawn leftwards across the row at [position], through the list's ItemTouchHelper. */
    private fun swipeLeft(list: RecyclerView, position: Int) {
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        val y = row.top + row.height / 2f
        gesture(list, (0..20).map { list.width * (0.9f - it * 0.04f) to y })
    }

    /** A finger pulled down from the top of a SwipeRefreshLayout. */
    private fun pullDown(refresh: View) {
        gesture(refresh, (0..20).map { refresh.width / 2f to 100f + it * 40f })
    }

    /** Waits like AppHost.waitUntil, drawing the screen as the display would (view animations advance on draw). */
    private fun waitDrawing(activity: Activity, done: () -> Boolean) {
        val frame = android.graphics.Bitmap.createBitmap(activity.window.decorView.width, activity.window.decorView.height, android.graphics.Bitmap.Config.ARGB_8888)
        val attachInfo = org.robolectric.util.ReflectionHelpers.getField<Any>(activity.window.decorView, "mAttachInfo")
        AppHost.waitUntil {
            org.robolectric.util.ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis())
            activity.window.decorView.draw(android.graphics.Canvas(frame))
            done()
        }
    }

    /** Repeat-one, set as the player screen's mode button does: playback here runs faster than real time. */
    private fun repeatOne(activity: MainActivity) = activity.playerManager.setPlayMode(yy.jiujiu.me.domain.model.PlayMode.SINGLE)

    private fun texts(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_song_name).text.toString() }

    @Test
    fun loginAndRegister() {
        val main = launchMain()
        val header = openMine(main)
        assertEquals("未登录", header.text.toString())

        // Settings needs a user: the login screen opens.
        main.findViewById<View>(R.id.layout_settings).performClick()
        var login = follow()
        assertTrue(login is LoginActivity)
        submit(login, "", "secret1")
        AppHost.waitUntil { toast() == "账号和密码不能为空" }

        // Register a new account: logged in, the screen closes, the Mine header shows the user.
        login.findViewById<View>(R.id.tv_switch_mode).performClick()
        AppHost.waitUntil { login.findViewById<View>(R.id.et_confirm_password).isShown }
        submit(login, "alice", "secret1", "secret1")
        AppHost.waitUntil { login.isFinishing }
        assertEquals("注册成功", toast())
        AppHost.waitUntil { header.text.toString() == "alice" }

        // Log out from Mine, then log in: a wrong password shows the stand-in's message.
        main.findViewById<View>(R.id.btn_logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil { header.text.toString() == "未登录" }
        main.findViewById<View>(R.id.layout_settings).performClick()
        login = follow()
        submit(login, "alice", "wrong-pw")
        AppHost.waitUntil { toast() == "密码错误" }
        assertTrue(!login.isFinishing)
        submit(login, "alice", "secret1")
        AppHost.waitUntil { login.isFinishing }
        assertEquals("登录成功", toast())
        AppHost.waitUntil { header.text.toString() == "alice" }
        println("Mine after login: ${AppHost.visibleTexts(main)}")

        // Next start: MainActivity's verifyLogin keeps a login the stand-in accepts ...
        val second = launchMain()
        val secondHeader = openMine(second)
        val until = System.currentTimeMillis() + 2000
        AppHost.waitUntil { System.currentTimeMillis() > until }
        assertEquals("alice", secondHeader.text.toString())

        // ... and clears one whose token it no longer accepts (a fresh stand-in knows no tokens).
        backend.stop()
        backend = AppHost.startBackend()
        val third = launchMain()
        val thirdHeader = openMine(third)
        AppHost.waitUntil { thirdHeader.text.toString() == "未登录" }
    }

    @Test
    fun favouritesPage() {
        val main = launchMain()
        val uid = register("bob")
        repeatOne(main)
        (1001..1022).forEach { stand("api2/shoucang.php", "action=add&lx=liebiao&uid=$uid&yid=$it") }

        // The page gathers both pages of the stand-in's favourites (20 + 2), newest first.
        CollectionActivity.start(main)
        val page = follow() as CollectionActivity
        val list = page.findViewById<RecyclerView>(R.id.rv_list)
        AppHost.waitUntil { list.adapter?.itemCount == 22 }
        println("Favourites shows: ${AppHost.visibleTexts(page)}")

        // Pull to refresh brings in one added meanwhile.
        stand("api2/shoucang.php", "action=add&lx=liebiao&uid=$uid&yid=1023")
        pullDown(page.findViewById(R.id.swipe_refresh))
        waitDrawing(page) { list.adapter?.itemCount == 23 }
        assertEquals("1023", page.viewModel().musicList.value.first().id)

        // Swipe the second row left: it slides out over red and a dialog asks; cancel puts it back.
        val (goneId, gone) = page.viewModel().musicList.value[1].let { it.id to it.name }
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        val refresh = page.findViewById<View>(R.id.swipe_refresh)
        swipeLeft(list, 1)
        waitDrawing(page) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(row.translationX < -list.width / 2 && !refresh.isEnabled)
        assertEquals("确定要取消收藏「$gone」吗？", dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        println("Swiped row: ${AppHost.screenshot(page, "favourites-swiped").absolutePath}")
        val asked = dialog()
        asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitDrawing(page) { row.translationX == 0f && refresh.isEnabled }

        // Swipe it again and confirm: the favourite is gone from the page and the stand-in.
        swipeLeft(list, 1)
        waitDrawing(page) { ShadowDialog.getLatestDialog() !== asked }
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil { list.adapter?.itemCount == 22 }
        assertTrue(stand("api2/shoucang.php?action=check&lx=liebiao&uid=$uid&yid=$goneId").contains("\"isFavorite\":false"))
        assertTrue(gone !in texts(list))

        // Tap the third row: the player gets the list and plays from that song.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        AppHost.waitUntil { page.playerManager.currentMusic.value?.id == page.viewModel().musicList.value[2].id }
        assertEquals(page.viewModel().musicList.value, page.playerManager.playlist.value)
        assertEquals(PlayerActivity::class.java.name, shadowOf(app()).nextStartedActivity.component!!.className)

        // A refresh whose second page fails keeps the list shown.
        backend.setTrouble("shoucliebiao?uid=$uid&page=2", 0, true)
        try {
            val refresh = page.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipe_refresh)
            pullDown(refresh)
            assertTrue(refresh.isRefreshing)
            val end = System.currentTimeMillis() + 2000
            waitDrawing(page) { System.currentTimeMillis() > end }
        } finally {
            backend.setTrouble("", 0, false)
        }
        assertEquals(22, list.adapter?.itemCount)
        assertTrue(list.isShown)
    }

    private fun CollectionActivity.viewModel() =
        androidx.lifecycle.ViewModelProvider(this)[yy.jiujiu.me.presentation.collection.CollectionViewModel::class.java]

    @Test
    fun recentPage() {
        val main = launchMain()
        val uid = register("carol")
        repeatOne(main)
        val home = main.findViewById<RecyclerView>(R.id.rv_music_list)
        AppHost.waitUntil { (home.adapter?.itemCount ?: 0) > 5 }

        // Play three songs from Home: the player records each on the stand-in.
        val played = (1..3).map { row ->
            val tapped = home.findViewHolderForAdapterPosition(row)!!.itemView
            val name = tapped.findViewById<TextView>(R.id.tv_song_name).text.toString()
            tapped.performClick()
            AppHost.waitUntil { main.playerManager.currentMusic.value?.let { it.name == name && it.url != null } == true }
            AppHost.waitUntil { stand("api2/zuijin.php?action=list&uid=$uid").contains("\"name\":\"$name\"") }
            name
        }

        // Mine → Recent: newest first.
        openMine(main)
        main.findViewById<View>(R.id.layout_recent).performClick()
        val page = follow() as RecentActivity
        val list = page.findViewById<RecyclerView>(R.id.rv_list)
        AppHost.waitUntil { list.adapter?.itemCount == 3 }
        println("Recent shows: ${AppHost.visibleTexts(page)}")
        assertEquals(played.reversed(), texts(list))

        // Swipe the first row left: deleted on the stand-in.
        swipeLeft(list, 0)
        AppHost.waitUntil { list.adapter?.itemCount == 2 }
        assertEquals(played.reversed().drop(1), texts(list))
        assertTrue(!stand("api2/zuijin.php?action=list&uid=$uid").contains(played[2]))

        // Tap the second row: plays the recent list from that song.
        shadowOf(app()).clearNextStartedActivities()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppHost.waitUntil { page.playerManager.currentMusic.value?.name == played[0] }
        assertEquals(2, page.playerManager.playlist.value.size)
        assertEquals(PlayerActivity::class.java.name, shadowOf(app()).nextStartedActivity.component!!.className)
        AppHost.waitUntil { stand("api2/zuijin.php?action=list&uid=$uid").indexOf(played[0]) < stand("api2/zuijin.php?action=list&uid=$uid").indexOf(played[1]) }

        // Clear all asks, then empties the page and the stand-in.
        page.findViewById<View>(R.id.tv_clear).performClick()
        assertEquals("确定要清空最近播放记录吗？", dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil { page.findViewById<View>(R.id.layout_empty).isShown }
        assertEquals("已清空最近播放", toast())
        assertTrue(stand("api2/zuijin.php?action=list&uid=$uid").contains("\"list\":[]"))
        println("Recent after clear: ${AppHost.visibleTexts(page)}")
    }

    @Test
    fun settings() {
        val main = launchMain()
        val uid = register("dave")
        val header = openMine(main)
        AppHost.waitUntil { header.text.toString() == "dave" }
        main.findViewById<View>(R.id.layout_header).performClick()
        val settings = follow() as SettingsActivity
        val nickname = settings.findViewById<TextView>(R.id.tv_nickname)
        AppHost.waitUntil { nickname.text.toString() == "dave" }

        // Nickname: stored on the stand-in, shown here and in the Mine header.
        settings.findViewById<View>(R.id.layout_nickname).performClick()
        editTexts(dialog())[0].setText("大卫")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil { toast() == "修改成功" }
        assertTrue(stand("api2/app.php/getUserInfo?uid=$uid").contains("\"nickname\":\"大卫\""))
        AppHost.waitUntil { nickname.text.toString() == "大卫" && header.text.toString() == "大卫" }

        // Avatars: each source's picture goes to the stand-in, which serves it back byte for byte.
        fun picture(file: java.io.File, color: Int) = file.apply {
            val bmp = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            outputStream().use { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        fun chooseSource(item: Int): android.content.Intent {
            ShadowToast.reset()
            settings.findViewById<View>(R.id.layout_avatar).performClick()
            dialog().listView.let { it.performItemClick(it, item, item.toLong()) }
            return shadowOf(settings).nextStartedActivityForResult.intent
        }
        fun servedAvatar(): String {
            AppHost.waitUntil { toast() == "修改成功" }
            return Regex("\"avatar\":\"([^\"]+)\"").find(stand("api2/app.php/getUserInfo?uid=$uid"))!!.groupValues[1]
        }
        fun served(avatar: String) = URL(backend.baseUrl() + avatar.trimStart('/')).readBytes()

        // From the gallery: the picked file goes to the stand-in and shows.
        val picked = picture(java.io.File.createTempFile("picked", ".png"), 0xFF3366CC.toInt())
        val pick = chooseSource(0)
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(picked)))
        val avatar = servedAvatar()
        assertTrue(served(avatar).contentEquals(picked.readBytes()))
        val avatarView = settings.findViewById<android.widget.ImageView>(R.id.iv_avatar)
        AppHost.waitUntil { (avatarView.drawable as? coil.drawable.CrossfadeDrawable)?.end is android.graphics.drawable.BitmapDrawable }

        // From the camera: the picture is written where the app asked.
        val shot = chooseSource(1)
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.action)
        val output = shot.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        val photo = picture(java.io.File(settings.cacheDir, output.lastPathSegment!!), 0xFFCC6633.toInt())
        shadowOf(settings).receiveResult(shot, Activity.RESULT_OK, android.content.Intent())
        val cameraAvatar = servedAvatar()
        assertTrue(cameraAvatar != avatar && served(cameraAvatar).contentEquals(photo.readBytes()))
        println("Settings shows: ${AppHost.visibleTexts(settings)}; ${AppHost.screenshot(settings, "settings").absolutePath}")

        // Password: a wrong old one shows the stand-in's message; the right one changes it there.
        changePassword(settings, "not-mine", "secret2")
        AppHost.waitUntil { toast() == "原密码错误" }
        changePassword(settings, "secret1", "secret2")
        AppHost.waitUntil { toast() == "密码修改成功" }
        assertTrue(stand("api2/app.php/loginRegister", "account=dave&password=secret2&operateType=login").contains("\"code\":\"200\""))

        // Logout: settings closes and Mine is logged out.
        settings.findViewById<View>(R.id.btn_logout).performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil { settings.isFinishing }
        assertEquals("已退出登录", toast())
        AppHost.waitUntil { header.text.toString() == "未登录" }
    }

    private fun editTexts(d: AlertDialog): List<EditText> {
        val found = mutableListOf<EditText>()
        fun walk(v: View) {
            if (v is EditText) found += v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(d.window!!.decorView)
        return found
    }

    private fun changePassword(settings: Activity, old: String, new: String) {
        ShadowToast.reset()
        settings.findViewById<View>(R.id.layout_password).performClick()
        editTexts(dialog()).zip(listOf(old, new, new)).forEach { (e, t) -> e.setText(t) }
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }
}
