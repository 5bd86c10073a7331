/*
 * Plain enum with no fields; each constant carries only its name and ordinal.
 */
package yy.jiujiu.me.domain.model

/**
 * 播放模式：顺序、单曲循环、随机。
 */
enum class PlayMode {
    SEQUENCE,
    SINGLE,
    RANDOM
}
