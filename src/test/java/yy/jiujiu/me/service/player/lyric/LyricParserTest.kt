/*
 * Checks LyricParser on tagged lyrics, on plain lines that must be spread over a song's length,
 * and on picking the line for a playback position.
 */
package yy.jiujiu.me.service.player.lyric

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import yy.jiujiu.me.domain.model.LyricLine

class LyricParserTest {

    @Test
    fun parsesTimestampsInTimeOrder() {
        // Two tags on one line give two entries (1000 and 62450 ms). A line without a tag and a
        // tag with no text give none. .50 and .45 are read as hundredths and .123 as milliseconds,
        // and the results come back sorted by time.
        val lines = LyricParser.parse("[00:05.50]second\n[01:02.45][00:01]first and again\n[00:03.123]third\nno tag\n[00:09.00]")
        assertEquals(listOf(1000L, 3123L, 5500L, 62450L), lines.map { it.timeMs })
        assertEquals("first and again", lines.first().text)
        assertTrue(LyricParser.hasRealTimestamps(lines))
        // Text with no tag at all parses to an empty list.
        assertTrue(LyricParser.parse("暂无歌词").isEmpty())
    }

    @Test
    fun spreadsUntimedLinesOverTheDuration() {
        val plain = listOf("歌名 - 歌手", "作词：甲", "作曲：乙", "abcdef", "abcdefghijklmnop").map { LyricLine(0, it) }
        assertFalse(LyricParser.hasRealTimestamps(plain))
        val timed = LyricParser.distributeTimes(plain, 100_000L)
        // Three credit lines share the intro (10% of the duration, at most 6 s); the body is
        // weighted by length (4 + 6 and 4 + 16) over the remaining 94 s.
        assertEquals(listOf(0L, 2000L, 4000L, 6000L, 6000L + 10 * 94_000L / 30), timed.map { it.timeMs })
        assertEquals(plain.map { it.text }, timed.map { it.text })
    }

    @Test
    fun findsTheCurrentLine() {
        val lines = LyricParser.parse("[00:01.00]a\n[00:02.00]b\n[00:04.00]c")
        // Before the first tag there is no current line (-1). A line stays current until the next
        // one starts, so 3999 is still b, and past the last tag c stays current.
        assertEquals(-1, LyricParser.findCurrentLine(lines, 500))
        assertEquals(0, LyricParser.findCurrentLine(lines, 1000))
        assertEquals(1, LyricParser.findCurrentLine(lines, 3999))
        assertEquals(2, LyricParser.findCurrentLine(lines, 60_000))
    }
}
