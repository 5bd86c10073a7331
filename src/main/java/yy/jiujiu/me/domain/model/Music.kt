package yy.jiujiu.me.domain.model

/**
 * 歌曲
 *
 * source is where the song came from in the app ("liebiao" lists, "sou" search); origin is the
 * search provider (netease, qq, kugou, kuwo, server). url and lyric stay null until fetched.
 */
data class Music(
    val id: String,
    val name: String,
    val artist: String,
    val cover: String = "",
    val source: String? = null,
    val url: String? = null,
    val lyric: String? = null,
    val isFavorite: Boolean = false,
    val origin: String? = null
)
