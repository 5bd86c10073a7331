package yy.jiujiu.me.domain.model

/**
 * 一行歌词：开始时间（毫秒）与文本。
 */
data class LyricLine(
    val timeMs: Long,
    val text: String
)
