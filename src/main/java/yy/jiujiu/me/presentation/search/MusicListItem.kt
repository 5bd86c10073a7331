package yy.jiujiu.me.presentation.search

import yy.jiujiu.me.domain.model.Music

/**
 * 歌曲列表项（包含原始索引）
 */
data class MusicListItem(
    val music: Music,
    val originalIndex: Int  // 保存原始列表中的索引
)
