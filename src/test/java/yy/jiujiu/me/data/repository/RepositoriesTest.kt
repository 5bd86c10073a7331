/*
 * Runs the repositories, view models and player on Robolectric against a BackendStub on a free
 * local port. The stub's URL goes into Constants.BASE_URL before any test instance builds its
 * Retrofit fields. Every test that needs an account registers a new one, so all tests share the
 * one backend, started once for the class, without clashing. Races are forced by wrapping a
 * repository or API in Kotlin class delegation and overriding one call so it waits on a
 * CompletableDeferred after its real answer has come back. Tests of view models or the player poll
 * with AppHost.waitUntil or idle Robolectric's main looper so that work posted there runs.
 */
package yy.jiujiu.me.data.repository

import android.os.Looper
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import yy.jiujiu.me.AppHost
import yy.jiujiu.me.data.local.datastore.UserPreferences
import yy.jiujiu.me.data.remote.api.MusicApiService
import yy.jiujiu.me.di.NetworkModule
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.model.User
import yy.jiujiu.me.domain.repository.FavoriteRepository
import yy.jiujiu.me.domain.repository.MusicRepository
import yy.jiujiu.me.presentation.home.HomeUiState
import yy.jiujiu.me.presentation.home.HomeViewModel
import yy.jiujiu.me.presentation.ranking.RankingUiState
import yy.jiujiu.me.presentation.ranking.RankingViewModel
import yy.jiujiu.me.presentation.search.SearchUiState
import yy.jiujiu.me.presentation.search.SearchViewModel
import yy.jiujiu.me.service.player.MusicPlayerManager
import yy.jiujiu.me.stub.BackendStub
import yy.jiujiu.me.util.AdManager
import yy.jiujiu.me.util.AppConfigManager
import yy.jiujiu.me.util.Constants

/**
 * The repositories as NetworkModule and RepositoryModule build them, against the backend stand-in,
 * and the view models and the player that page and play through them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RepositoriesTest {

    companion object {
        private lateinit var backend: BackendStub

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // JUnit runs this before it constructs the class for any test. BASE_URL therefore
            // already holds the stub's port (0 asks for any free one) when the retrofit field
            // below is initialised.
            backend = BackendStub.start(0)
            Constants.BASE_URL = backend.baseUrl()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }

    /**
     * JUnit builds a fresh instance for each test, so each test gets new Retrofit, prefs and
     * repository objects. The backend and the accounts on it persist across tests.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val retrofit = NetworkModule.provideRetrofit()
    private val prefs = UserPreferences(context)
    private val users = UserRepositoryImpl(context, NetworkModule.provideUserApiService(retrofit), prefs)
    private val music = MusicRepositoryImpl(NetworkModule.provideMusicApiService(retrofit))
    private val favorites = FavoriteRepositoryImpl(NetworkModule.provideFavoriteApiService(retrofit))
    private val recent = RecentRepositoryImpl(NetworkModule.provideRecentApiService(retrofit))

    /**
     * The backend refuses an account that already exists, so each call registers under a new
     * nanoTime-based name and returns the user.
     */
    private suspend fun newUser(): User = users.register("u${System.nanoTime()}", "secret1").getOrThrow()

    @Test
    fun registerThenLoginSavesUserAndToken() = runBlocking {
        val account = "jiu${System.nanoTime()}"
        users.register(account, "secret1").getOrThrow()
        // Clearing the saved user after registering means the asserts below prove that login
        // itself saved the user and the token.
        prefs.clearUser()
        val user = users.login(account, "secret1").getOrThrow()
        assertEquals(account, user.account)
        assertEquals(user, prefs.currentUser.first())
        assertNotNull(prefs.loginToken.first())
        assertTrue(users.verifyLogin().getOrThrow())
    }

    @Test
    fun wrongPasswordIsRefused() = runBlocking {
        val account = newUser().account
        val result = users.login(account, "wrong-pass")
        assertTrue(result.isFailure)
        // The test expects the backend's message for a wrong password to reach the failure
        // unchanged as its exception message.
        assertEquals("密码错误", result.exceptionOrNull()?.message)
    }

    @Test
    fun favouritesAddCheckListRemove() = runBlocking {
        val uid = newUser().uid
        val song = music.getHomeMusic(1).getOrThrow()[2]
        favorites.addFavorite(uid, song).getOrThrow()
        assertTrue(favorites.checkFavorite(uid, song).getOrThrow())
        // Destructures a (songs, total) pair; the total counts the user's favourites, here only
        // the one just added.
        val (list, total) = favorites.getFavoriteListWithTotal(uid, 1).getOrThrow()
        assertEquals(listOf(song.id), list.map { it.id })
        assertEquals(1, total)
        // Checked with the "liebiao" kind, the batch answer maps each song id to whether it is
        // favourited.
        assertEquals(mapOf(song.id to true), favorites.checkFavoriteBatch(uid, listOf(song), "liebiao").getOrThrow())
        favorites.removeFavorite(uid, song).getOrThrow()
        assertFalse(favorites.checkFavorite(uid, song).getOrThrow())
    }

    @Test
    fun recentAddListDeleteClear() = runBlocking {
        val uid = newUser().uid
        recent.addRecent(uid, "1001").getOrThrow()
        recent.addRecent(uid, "1002").getOrThrow()
        val (list, total) = recent.getRecentListWithTotal(uid, 1).getOrThrow()
        // The backend puts each added play first, so 1002, added last, leads the list.
        assertEquals(listOf("1002", "1001"), list.map { it.id })
        assertEquals(2, total)
        recent.deleteRecent(uid, "1002").getOrThrow()
        assertEquals(listOf("1001"), recent.getRecentList(uid, 1).getOrThrow().map { it.id })
        recent.clearRecent(uid).getOrThrow()
        assertTrue(recent.getRecentList(uid, 1).getOrThrow().isEmpty())
    }

    @Test
    fun searchFiltersBySourceAndPages() = runBlocking {
        // Returns a page of 5 songs paired with the providers found among all hits; a null filter
        // keeps every provider.
        val (first, sources) = music.searchMusicPage("星", 1, 5, null).getOrThrow()
        assertEquals(5, first.size)
        // The keyword 星 must match songs of at least two providers in the backend's catalogue.
        assertTrue(sources.size > 1)
        val second = music.searchMusicPage("星", 2, 5, null).getOrThrow().first
        // Page 2 must share no id with page 1, so the pages follow on rather than overlap.
        assertTrue(second.isNotEmpty() && second.none { s -> first.any { it.id == s.id } })
        val filtered = music.searchMusicPage("星", 1, 50, sources[0]).getOrThrow().first
        // With the first provider as filter and room for 50, every song must keep that provider in
        // origin while source marks it as a search result ("sou").
        assertTrue(filtered.isNotEmpty() && filtered.all { it.origin == sources[0] && it.source == "sou" })
    }

    @Test
    fun homePagesAndRecommendList() = runBlocking {
        val page1 = music.getHomeMusic(1).getOrThrow()
        val page2 = music.getHomeMusic(2).getOrThrow()
        // The first home page holds 20 songs, and page 2 must be non-empty and share no id with
        // it.
        assertEquals(20, page1.size)
        assertTrue(page2.isNotEmpty() && page2.none { s -> page1.any { it.id == s.id } })
        assertTrue(music.getRecommendMusic().getOrThrow().isNotEmpty())
    }

    @Test
    fun rankingLoads() {
        val viewModel = RankingViewModel(NetworkModule.provideMusicApiService(retrofit))
        // The view model starts loading when it is created. The loop idles the main looper so
        // results posted there run, and sleeps so the network thread can answer. It gives up after
        // 10 s, so the assert reports whatever state was reached.
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.uiState.value is RankingUiState.Loading && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(RankingUiState.Success, viewModel.uiState.value)
        assertTrue(viewModel.rankingList.value.isNotEmpty())
    }

    @Test
    fun homeLoadMoreWaitsForTheFirstPage() {
        // The list's scroll listener can ask for more while the first page is still loading.
        val firstPage = CompletableDeferred<Unit>()
        val slowFirstPage = object : MusicRepository by music {
            // Only page 1 is slowed: it is fetched in full and then held until firstPage
            // completes. All other calls pass straight to music through delegation.
            override suspend fun getHomeMusic(page: Int) = music.getHomeMusic(page).also { if (page == 1) firstPage.await() }
        }
        val viewModel = HomeViewModel(slowFirstPage, favorites, users)
        // This load-more is asked for while page 1 is still held, as the list's scroll listener
        // can do; the wait below ends once it is no longer running.
        viewModel.loadMore()
        AppHost.waitUntil { !viewModel.isLoadingMore.value }
        firstPage.complete(Unit)
        AppHost.waitUntil { viewModel.uiState.value == HomeUiState.Success }
        viewModel.loadMore()
        AppHost.waitUntil { !viewModel.isLoadingMore.value }
        // After page 1 is released and a later load-more runs, the list must be exactly page 1
        // followed by page 2. The early call may neither put page 2 first nor make the later one
        // skip to page 3.
        val expected = runBlocking { music.getHomeMusic(1).getOrThrow() + music.getHomeMusic(2).getOrThrow() }
        assertEquals(expected.map { it.id }, viewModel.musicList.value.map { it.id })
    }

    @Test
    fun aReplacedSearchLeavesTheNewOneAlone() {
        runBlocking { newUser() }
        // Each held search request or favourite check waits, with its answer, for good.
        val never = CompletableDeferred<Unit>()
        // These are plain flags read by the overrides below. held counts the calls that reached
        // their hold, so each waitUntil can tell which request is now stuck.
        var holdRequests = true
        var holdChecks = false
        var held = 0
        val api = NetworkModule.provideMusicApiService(retrofit)
        val heldApi = object : MusicApiService by api {
            // The real request completes, then its answer is withheld for good while holdRequests
            // is set.
            override suspend fun searchMusic(keyword: String, page: Int, pageSize: Int, source: String, filter: String?) =
                api.searchMusic(keyword, page, pageSize, source, filter).also { if (holdRequests) { held++; never.await() } }
        }
        val heldChecks = object : FavoriteRepository by favorites {
            // Favourite checks are treated the same way while holdChecks is set.
            override suspend fun checkFavoriteBatch(uid: String, musicList: List<Music>, source: String) =
                favorites.checkFavoriteBatch(uid, musicList, source).also { if (holdChecks) { held++; never.await() } }
        }
        val viewModel = SearchViewModel(MusicRepositoryImpl(heldApi), heldChecks, users)
        // As the search button starts it: from a coroutine running on the main thread.
        fun searchFromTheButton(keyword: String) = CoroutineScope(Dispatchers.Main.immediate).launch { viewModel.search(keyword) }

        // Replaced while its first page is out.
        viewModel.search("星")
        // The first search, for 星, is now stuck with its first page.
        AppHost.waitUntil { held == 1 }
        searchFromTheButton("夜")
        // Right after the replacing search starts, the state must be Loading, because nothing from
        // the held 星 search may show.
        assertEquals(SearchUiState.Loading, viewModel.uiState.value)
        // The replacing search must reach the API with its own request as well, making two held
        // calls.
        AppHost.waitUntil { held == 2 }

        // Replaced while the favourites of its first page are checked.
        holdRequests = false
        holdChecks = true
        viewModel.search("星")
        AppHost.waitUntil { held == 3 }
        holdRequests = true
        searchFromTheButton("夜")
        // Running everything queued on the main thread must still leave Loading and no results.
        // 星's page, already fetched, must not appear once 夜 has replaced it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SearchUiState.Loading, viewModel.uiState.value)
        assertTrue(viewModel.searchResults.value.isEmpty())
    }

    @Test
    fun aNewSearchCancelsTheLoadMoreOfTheLastOne() {
        runBlocking { newUser() }
        // A catalogue with full pages for 星, so its search leaves more to load; page 8 comes late.
        val pageEight = CompletableDeferred<Unit>()
        val manyPages = object : MusicRepository by music {
            override suspend fun searchMusicPage(keyword: String, page: Int, pageSize: Int, filter: String?) =
                if (keyword != "星") music.searchMusicPage(keyword, page, pageSize, filter)
                else Result.success((1..pageSize).map { Music("s$page-$it", "星$page-$it", "林深") } to listOf("netease"))
                    .also { if (page == 8) pageEight.await() }
        }
        val viewModel = SearchViewModel(manyPages, favorites, users)
        viewModel.search("星")
        // The test expects the first search to settle at seven pages of 15 songs, 105 in all. The
        // next load-more therefore asks for page 8, which is held.
        AppHost.waitUntil { viewModel.searchResults.value.size == 7 * 15 }
        viewModel.loadMore()
        // That load-more must still be running, held on page 8, when the new search starts.
        assertTrue(viewModel.isLoadingMore.value)
        viewModel.search("夜")
        AppHost.waitUntil { viewModel.uiState.value == SearchUiState.Success }
        val results = viewModel.searchResults.value
        // Page 8 of 星 is released only after 夜 has shown. A second later the results must be
        // unchanged and all match 夜, so the late page was not appended.
        pageEight.complete(Unit)
        val end = System.currentTimeMillis() + 1000
        AppHost.waitUntil { System.currentTimeMillis() > end }
        assertEquals(results, viewModel.searchResults.value)
        assertTrue(results.all { "夜" in it.name })
    }

    @Test
    fun theSongChosenLastPlaysWhenAnEarlierDetailComesLate() {
        val songs = runBlocking { music.getHomeMusic(1).getOrThrow() }
        val lateDetail = CompletableDeferred<Unit>()
        val lateFirstSong = object : MusicRepository by music {
            override suspend fun getMusicDetail(id: String, source: String) =
                music.getMusicDetail(id, source).also { if (id == songs[0].id) lateDetail.await() }
        }
        val player = MusicPlayerManager(context, lateFirstSong, recent, prefs)
        player.setPlaylistAndPlay(songs, 0, savePlaylist = false)
        // This moves on to song 1 while song 0's detail is still held.
        player.playNext()
        // A url can only come from song 1's detail here, because song 0's detail is still held.
        AppHost.waitUntil { player.currentMusic.value?.url != null }
        lateDetail.complete(Unit)
        // Releasing the late detail and running the main looper must not switch back: the song
        // chosen last stays current.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(songs[1].id, player.currentMusic.value!!.id)
        player.release()
    }

    @Test
    fun offlineThePlayerStopsAfterEverySongFailedOnce() {
        val songs = runBlocking { music.getHomeMusic(1).getOrThrow() }.take(3)
        var lookups = 0
        val offline = object : MusicRepository by music {
            // Every lookup fails after a short delay, and the counter records how many were made.
            override suspend fun getMusicDetail(id: String, source: String): Result<Music> {
                lookups++
                kotlinx.coroutines.delay(50) // a failed request takes a moment
                return Result.failure(java.io.IOException("offline"))
            }
        }
        val player = MusicPlayerManager(context, offline, recent, prefs)
        player.setPlaylistAndPlay(songs, 0, savePlaylist = false)
        // Three lookups means each of the three songs was tried.
        AppHost.waitUntil { lookups >= 3 }
        // idleFor advances the main looper's clock by a second and runs anything posted with a
        // delay up to then. The count must stay at 3, so no song was tried again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(3, lookups)
        player.release()
    }

    @Test
    fun songDetailHasUrlAndLyric() = runBlocking {
        val detail = music.getMusicDetail("1001", "liebiao").getOrThrow()
        assertTrue(detail.url!!.endsWith(".wav"))
        assertTrue(detail.lyric!!.startsWith("[00:00.00]"))
        music.reportPlayCount("1001").getOrThrow()
    }

    @Test
    fun adConfigIsSaved() {
        val adManager = AdManager(context, AdRepositoryImpl(NetworkModule.provideAdApiService(retrofit)))
        val done = CountDownLatch(1)
        var success = false
        // loadAdConfig answers through a callback, so a latch waits for it for up to 10 s.
        adManager.loadAdConfig { success = it; done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS) && success)
        // Once a config has been saved, the manager no longer counts as on its first launch.
        assertFalse(adManager.isFirstLaunch())
        assertTrue(adManager.canInitializeAd())
        assertEquals("__UNI__STUB0001", adManager.getSavedAppid())
        // The backend sends the search-reward interval as 3 hours and the player interval as 20
        // minutes. The manager keeps both in ms: 3 × 3,600,000 = 10,800,000 and 20 × 60,000 =
        // 1,200,000.
        assertEquals(3 * 3_600_000L, adManager.searchRewardIntervalMs)
        assertEquals(20 * 60_000L, adManager.playerInterstitialIntervalMs)
        assertTrue(adManager.feedAdId.isNotEmpty())
    }

    @Test
    fun appConfigFillsUpdateAnnouncementAndSplash() = runBlocking {
        // This announcement stays set on the shared backend for any test this class runs after
        // this one.
        backend.setAnnouncement("今晚维护")
        val config = AppConfigManager(NetworkModule.provideAppConfigApiService(retrofit))
        assertTrue(config.fetchAppConfig())
        assertNotNull(config.updateItem?.version)
        assertEquals("今晚维护", config.announcementItem?.content)
        // The backend's default splash countdown "3" comes back as 3 seconds.
        assertEquals(3, config.getSplashCountdownSeconds())
    }

    @Test
    fun uploadAvatarStoresTheFile() = runBlocking {
        val uid = newUser().uid
        // The values 0..299, wrapped by toByte, cover every byte value. Any text re-encoding of
        // the upload on its way would therefore change some of them.
        val bytes = ByteArray(300) { it.toByte() }
        val file = File(context.cacheDir, "avatar.png").apply { writeBytes(bytes) }
        val url = users.uploadAvatar(uid, file.path).getOrThrow()
        // The backend replies with a path under /uploads/. The test expects the repository to
        // return it joined onto the base URL with a single slash between them.
        assertTrue(url.startsWith(backend.baseUrl().trimEnd('/')))
        // Fetching that URL from the backend must return the same bytes that were uploaded.
        assertArrayEquals(bytes, java.net.URL(url).readBytes())
        // The new avatar URL is also saved into the current user in prefs.
        assertEquals(url, prefs.currentUser.first()?.avatar)
    }
}
