/*
 * Robolectric tests that put three song-list adapters in a RecyclerView, one at a time, on a
 * themed AppCompatActivity, then tap rows after a second list has been submitted. `recycler`
 * installs an adapter and makes the RecyclerView the activity's content view. `show` then submits
 * each list and waits for the diff and the layout to finish. Rows are found by song name through
 * `AppHost.rowOf`, and the index each click callback receives is compared with the song's place in
 * the second list.
 */
package yy.jiujiu.me

import android.app.Application
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.presentation.home.ListItem
import yy.jiujiu.me.presentation.home.MusicWithAdsAdapter
import yy.jiujiu.me.presentation.mine.MusicSmallAdapter
import yy.jiujiu.me.presentation.search.MusicAdapter
import yy.jiujiu.me.presentation.search.MusicListItem

/**
 * The song lists' rows after a new list that only moves or adds songs: the rows the diff moves
 * without binding them again still show their new rank and hand on the tapped song's index in the
 * list their callers play.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp-xxhdpi")
class ListRowsTest {

    private val a = Music("1002", "晚风信", "苏晚")
    private val b = Music("1001", "星河入梦", "林深")
    private val c = Music("1003", "星光旅人", "陈远")
    private val d = Music("1004", "雨后的街角", "夏小满")
    private val songs = listOf(a, b, c, d)

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply {
        setTheme(R.style.Theme_JiuJiuMusic)
    }

    private fun recycler(adapter: RecyclerView.Adapter<*>) = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        this.adapter = adapter
        activity.setContentView(this)
    }

    /**
     * The cast assumes the adapter is a ListAdapter over T; any other adapter fails here.
     */
    private fun <T> show(list: RecyclerView, items: List<T>) {
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as ListAdapter<T, *>
        adapter.submitList(items)
        // ListAdapter diffs in the background, so rows are read only once the new list is in place
        // and laid out.
        AppHost.waitUntil { adapter.currentList == items && !list.isLayoutRequested }
    }

    @Test
    fun homeRowsAndRecommendRowAfterANewList() {
        var played: Pair<Music, Int>? = null
        var recommended: Triple<Music, Int, List<Music>>? = null
        val list = recycler(MusicWithAdsAdapter(activity, { m, i -> played = m to i }, {}, { m, i, l -> recommended = Triple(m, i, l) }))
        show(list, listOf(ListItem.HeaderItem(listOf(a, b))) + songs.mapIndexed { i, m -> ListItem.MusicItem(m, i) })
        val moved = listOf(d, a, b, c)
        // Song `a` goes from index 0 to 1, so its row must show rank "2" and report index 1; `d`
        // at index 0 shows "1".
        show(list, listOf(ListItem.HeaderItem(listOf(c, b, a))) + moved.mapIndexed { i, m -> ListItem.MusicItem(m, i) })

        assertEquals("1", AppHost.rowOf(list, "雨后的街角").findViewById<TextView>(R.id.tv_rank).text)
        assertEquals("2", AppHost.rowOf(list, "晚风信").findViewById<TextView>(R.id.tv_rank).text)
        AppHost.rowOf(list, "晚风信").performClick()
        assertEquals(a to 1, played)

        // Child 0 is the header row, whose nested list holds the three header songs, c, b and a.
        val recommend = list.getChildAt(0).findViewById<RecyclerView>(R.id.rv_recommend)
        AppHost.waitUntil { recommend.childCount == 3 && !recommend.isLayoutRequested }
        (0 until 3).map { recommend.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tv_song_name).text == "晚风信" }.performClick()
        val (music, index, playlist) = recommended!!
        assertEquals(a, music)
        assertEquals(listOf(c, b, a), playlist)
        // In the header list [c, b, a], `a` sits at index 2, so the reported index must point into
        // the header's list, not the main one.
        assertEquals(a, playlist[index])
    }

    @Test
    fun mineAndSearchRowsAfterANewList() {
        var tapped: Pair<Music, Int>? = null
        val recent = recycler(MusicSmallAdapter({ m, i -> tapped = m to i }, { _, _ -> }))
        show(recent, listOf(a, b))
        // Putting `c` in front moves `a` from index 0 to 1 without rebinding its row.
        show(recent, listOf(c, a, b))
        AppHost.rowOf(recent, "晚风信").performClick()
        assertEquals(a to 1, tapped)

        val results = recycler(MusicAdapter({ m, i -> tapped = m to i }, {}))
        show(results, listOf(MusicListItem(a, 0), MusicListItem(b, 1)))
        // Swapping the rows gives `a` the MusicListItem index 1, which the click must pass on.
        show(results, listOf(MusicListItem(b, 0), MusicListItem(a, 1)))
        AppHost.rowOf(results, "晚风信").performClick()
        assertEquals(a to 1, tapped)
    }
}
