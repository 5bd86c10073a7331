/*
 * Turns LRC-style lyric text into time-sorted LyricLine lists, spreads times over untimed plain
 * text, and finds which line to highlight for a playback position. parse yields lines whose times
 * are all 0 when the text has no tag, which hasRealTimestamps then reports as false. The caller
 * can then pass them to distributeTimes with the track length. findCurrentLine relies on the
 * ascending order that parse and distributeTimes produce.
 */
package yy.jiujiu.me.service.player.lyric

import java.util.regex.Pattern
import timber.log.Timber
import yy.jiujiu.me.domain.model.LyricLine

/**
 * 歌词解析器
 * 支持时间标签格式：[mm:ss.xx] 或 [mm:ss:xx] 或 [mm:ss] → 毫秒
 * 无时间戳的纯文本歌词由 distributeTimes() 按行长度加权分配时间
 */
object LyricParser {

    /**
     * Matches one- or two-digit minutes, two-digit seconds and an optional two- or three-digit
     * fraction after '.' or ':'; for example [01:02.50] becomes 62500 ms.
     */
    private val TIME_PATTERN = Pattern.compile("\\[(\\d{1,2}):(\\d{2})(?:[.:](\\d{2,3}))?]")

    fun parse(lrcText: String?): List<LyricLine> {
        // Both null or blank input and this placeholder text give an empty list.
        if (lrcText.isNullOrBlank() || lrcText == "暂无歌词") return emptyList()

        val lines = mutableListOf<LyricLine>()
        // A lyric with no time tag at all is plain text: each line gets 0 ms for distributeTimes.
        val untimed = !TIME_PATTERN.matcher(lrcText).find()
        try {
            for (rawLine in lrcText.split("\n")) {
                if (rawLine.isBlank()) continue

                val matcher = TIME_PATTERN.matcher(rawLine)
                val timeTags = mutableListOf<Long>()
                while (matcher.find()) {
                    val min = matcher.group(1)?.toIntOrNull() ?: 0
                    val sec = matcher.group(2)?.toIntOrNull() ?: 0
                    val msRaw = matcher.group(3)
                    val ms = when {
                        msRaw == null -> 0
                        // Two digits are hundredths, so "50" becomes 500 ms, while three digits
                        // such as "500" are already milliseconds.
                        msRaw.length == 2 -> (msRaw.toIntOrNull() ?: 0) * 10
                        else -> msRaw.toIntOrNull() ?: 0
                    }
                    timeTags.add(((min * 60 + sec) * 1000L) + ms)
                }

                // Every tag on the line is removed, wherever it sits, leaving only the lyric text.
                val text = TIME_PATTERN.matcher(rawLine).replaceAll("").trim()
                if (text.isNotEmpty()) {
                    // One line with several tags adds one entry per tag, all with the same text.
                    // In a timed lyric, lines without tags, and tags with no text, add nothing.
                    for (timeMs in if (untimed) listOf(0L) else timeTags) {
                        lines.add(LyricLine(timeMs, text))
                    }
                }
            }
            // The sort is stable, so entries with equal times keep their order from the text.
            if (lines.size > 1) lines.sortBy { it.timeMs }
        } catch (e: Exception) {
            // On any exception the error is logged and the lines collected so far are returned.
            Timber.e(e, "Failed to parse lyrics")
        }
        return lines
    }

    /**
     * 检查歌词是否含有真实时间戳
     * 少于两行，或所有行的 timeMs 相同（无时间标签的纯文本）时返回 false
     */
    fun hasRealTimestamps(lyrics: List<LyricLine>): Boolean {
        if (lyrics.size < 2) return false
        val first = lyrics[0].timeMs
        // True as soon as any line differs from the first line's time.
        return lyrics.any { it.timeMs != first }
    }

    /**
     * 为无时间戳的纯文本歌词自动分配时间
     *
     * 开头最多 10 行连续的歌曲信息行作为 intro，紧凑显示
     * 剩余行按歌词长度加权分配剩余时间
     */
    fun distributeTimes(lyrics: List<LyricLine>, durationMs: Long): List<LyricLine> {
        if (lyrics.isEmpty() || durationMs <= 0) return lyrics

        val total = lyrics.size

        // 检测前若干行是否为歌曲信息（含关键词），作为一个紧凑的 intro 区间
        val introMax = total.coerceAtMost(10)
        // The first line always counts as a credit line, so the intro keeps going while later
        // lines hold a keyword, up to 10 lines.
        var introEnd = 0
        for (idx in 0 until introMax) {
            val text = lyrics[idx].text
            val isCredit = isCreditLine(text, idx == 0)
            if (isCredit) {
                introEnd = idx + 1
            } else {
                break
            }
        }
        // With a single line this also applies, so that line goes to the body.
        if (introEnd >= total) introEnd = 0 // 全部是 credit 行，不设 intro

        // intro 时长 = 歌曲总时长 10%（上限 6 秒）
        val introDuration = minOf(6000L, durationMs / 10)

        val result = ArrayList<LyricLine>(lyrics.size)

        // 处理 intro 行：把它们截取到 introDuration 以内
        for (i in 0 until introEnd) {
            // Intro lines are evenly spaced below introDuration; with 3 lines and 6000 ms they
            // fall at 0, 2000 and 4000.
            val time = (i.toLong() * introDuration) / introEnd
            result.add(LyricLine(time, lyrics[i].text))
        }

        // 为主歌词（introEnd ~ total）按权重分配剩余时间
        val body = lyrics.subList(introEnd, total)
        if (body.isNotEmpty()) {
            val weights = IntArray(body.size)
            var totalWeight = 0
            for (i in body.indices) {
                val len = body[i].text.length.coerceAtMost(30)
                // Weight is 4 plus the length capped at 30, so empty lines still get time and very
                // long lines get no more than 34 units.
                weights[i] = 4 + len
                totalWeight += weights[i]
            }
            // Kept at least 1 so the spread is never zero or negative.
            val bodyDuration = (durationMs - introDuration).coerceAtLeast(1L)
            var cursor = 0L
            for (i in body.indices) {
                // Each line starts at its share of the weight before it, and the body begins at
                // introDuration even with no intro. For 60000 ms, weights 10 and 20 give times
                // 6000 and 24000.
                val time = introDuration + cursor * bodyDuration / totalWeight
                cursor += weights[i]
                result.add(LyricLine(time, body[i].text))
            }
        }

        if (result.size > 1) result.sortBy { it.timeMs }
        return result
    }

    /** 判断该行是否为歌曲信息行（作词/作曲/编曲/混音/监制/出品/企划/录音/制作 等关键词） */
    private fun isCreditLine(text: String, isFirst: Boolean): Boolean {
        // 含有任一作词/作曲等关键词，视为 credit 行
        if (isFirst) return true // 第一行总视为信息行
        return text.contains("作词") || text.contains("作曲") || text.contains("编曲") ||
                text.contains("混音") || text.contains("监制") || text.contains("出品") ||
                text.contains("统筹") || text.contains("企划") || text.contains("录音") ||
                text.contains("和声") || text.contains("制作") || text.contains("母带") ||
                text.contains("词：") || text.contains("曲：") ||
                text.contains("词:") || text.contains("曲:") ||
                text.startsWith("【")
    }

    /**
     * 根据当前播放位置，找到应该高亮的歌词行索引
     */
    fun findCurrentLine(lyrics: List<LyricLine>, positionMs: Long): Int {
        if (lyrics.isEmpty()) return -1

        var low = 0
        var high = lyrics.size - 1

        while (low <= high) {
            val mid = (low + high) / 2
            // Finds the last index whose time is at or before positionMs, including the last of
            // equal times. Times 0, 5000 and 9000 at 6000 give 1, and a position before the first
            // line gives -1.
            if (lyrics[mid].timeMs <= positionMs) {
                if (mid == lyrics.size - 1 || lyrics[mid + 1].timeMs > positionMs) {
                    return mid
                }
                low = mid + 1
            } else {
                high = mid - 1
            }
        }

        return -1
    }

    fun formatTime(timeMs: Long): String {
        val totalSec = timeMs / 1000
        val min = totalSec / 60
        val sec = totalSec % 60
        // Minutes do not wrap at an hour: 3725000 ms gives "62:05".
        return String.format("%02d:%02d", min, sec)
    }
}
