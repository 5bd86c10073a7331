/*
 * Defines the row kinds of a RecyclerView list: a header of recommendations, a song with its
 * index, and a feed ad.
 */
package yy.jiujiu.me.presentation.home

import io.dcloud.ads.core.v2.feed.DCFeedAd
import yy.jiujiu.me.domain.model.Music

/**
 * RecyclerView item types
 */
sealed class ListItem {
    data class HeaderItem(val recommendList: List<Music>) : ListItem()
    data class MusicItem(val music: Music, val originalIndex: Int) : ListItem()
    /**
     * Unless one is passed, id is the creation time in milliseconds as text.
     */
    data class AdItem(val feedAd: DCFeedAd, val id: String = System.currentTimeMillis().toString()) : ListItem()
}
