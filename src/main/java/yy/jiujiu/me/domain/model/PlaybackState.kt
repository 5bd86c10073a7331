/*
 * Immutable snapshot of player state; currentIndex starts at -1, which is no valid index into the
 * default empty playlist.
 */
package yy.jiujiu.me.domain.model

data class PlaybackState(
    val isPlaying: Boolean = false,
    val currentMusic: Music? = null,
    val currentPosition: Long = 0L,
    val duration: Long = 0L,
    val playMode: PlayMode = PlayMode.SEQUENCE,
    val playlist: List<Music> = emptyList(),
    val currentIndex: Int = -1
)
