package yy.jiujiu.me.presentation.home

import io.dcloud.ads.core.v2.feed.DCFeedAd
import yy.jiujiu.me.domain.model.Music

/**
 * Merge music list with ads and optional recommendations.
 *
 * Order:
 * 1. If [recommendList] is not empty, prepend a header item containing the recommendations.
 * 2. If [adInterval] > 0 and [adList] is not empty, insert one ad after every [adInterval] music items.
 *    Otherwise only music items follow.
 *
 * Example with adInterval = 4, 10 music items + 2 ads and no recommendations:
 * Position:  0: Music(0), 1: Music(1), 2: Music(2), 3: Music(3), 4: Ad(0),
 *            5: Music(4), 6: Music(5), 7: Music(6), 8: Music(7), 9: Ad(1),
 *            10: Music(8), 11: Music(9)
 */
fun mergeWithAds(
    musicList: List<Music>,
    adList: List<DCFeedAd>,
    adInterval: Int,
    recommendList: List<Music> = emptyList()
): List<ListItem> {
    val mergedList = mutableListOf<ListItem>()

    // 1. Prepend Header if recommendations exist
    if (recommendList.isNotEmpty()) {
        mergedList.add(ListItem.HeaderItem(recommendList))
    }

    // 2. If no music, return only header (if any)
    if (musicList.isEmpty()) {
        // The header is still returned when there is no music.
        return mergedList
    }

    // 3. If ads not enabled or no ads, append all music and return
    if (adInterval <= 0 || adList.isEmpty()) {
        // The index stored is the position in musicList, not in the merged list.
        musicList.forEachIndexed { index, music ->
            mergedList.add(ListItem.MusicItem(music, index))
        }
        return mergedList
    }

    // 4. Interleave music and ads
    var adIndex = 0
    musicList.forEachIndexed { musicIndex, music ->
        mergedList.add(ListItem.MusicItem(music, musicIndex))

        // Insert ad after every adInterval music items
        if ((musicIndex + 1) % adInterval == 0) {
            // When there are more slots than ads, ads repeat in a cycle. With 10 songs, interval 4
            // and one ad, both slots use ad 0.
            val ad = adList[adIndex % adList.size]
            // The id joins the song index and the slot count, so a repeated ad still gets a
            // distinct id. That example gives "ad_3_0" and "ad_7_1".
            mergedList.add(ListItem.AdItem(ad, "ad_${musicIndex}_$adIndex"))
            adIndex++
        }
    }

    return mergedList
}
