package yy.jiujiu.me.presentation.home

import yy.jiujiu.me.domain.model.Music

/**
 * Music item with original index for list display
 */
data class MusicListItem(
    val music: Music,
    val originalIndex: Int  // Original position in the list
)
