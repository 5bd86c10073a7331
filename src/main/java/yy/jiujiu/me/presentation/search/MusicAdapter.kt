/*
 * Displays search results in a RecyclerView: MusicListItem rows arrive through submitList,
 * DiffUtil matches them by music id, and each bound row reports a row tap with the song and its
 * stored original index, or a favorite tap with the song alone.
 */
package yy.jiujiu.me.presentation.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import yy.jiujiu.me.R
import yy.jiujiu.me.databinding.ItemMusicBinding
import yy.jiujiu.me.domain.model.Music

/**
 * 歌曲列表适配器
 */
class MusicAdapter(
    private val onItemClick: (Music, Int) -> Unit,
    private val onFavoriteClick: (Music) -> Unit
) : ListAdapter<MusicListItem, MusicAdapter.MusicViewHolder>(MusicDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder {
        val binding = ItemMusicBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MusicViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class MusicViewHolder(
        private val binding: ItemMusicBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MusicListItem) {
            val music = item.music

            // The rank label is hidden on every bind, whatever the item holds.
            binding.tvRank.isVisible = false  // 隐藏序号

            // 设置歌曲信息
            binding.tvSongName.text = music.name
            binding.tvArtist.text = music.artist

            // 加载封面图片
            if (music.cover.isNotEmpty()) {
                // Coil shows the note icon while loading and when loading fails; an empty cover
                // string skips the request entirely.
                binding.ivCover.load(music.cover) {
                    placeholder(R.drawable.ic_music_note)
                    error(R.drawable.ic_music_note)
                    crossfade(true)
                }
            } else {
                // Setting the icon here replaces whatever image a recycled row still showed for an
                // earlier song.
                binding.ivCover.setImageResource(R.drawable.ic_music_note)
            }

            // 设置收藏按钮状态
            binding.btnFavorite.setImageResource(
                if (music.isFavorite) R.drawable.ic_favorite else R.drawable.ic_favorite_border
            )
            // Clearing the tint lets both favorite drawables keep their own colors.
            binding.btnFavorite.imageTintList = null

            // 点击事件
            binding.root.setOnClickListener {
                // The click handlers are rebuilt on each bind, so a recycled view reports its
                // current song; the index passed is the one stored in the item, not the adapter
                // position.
                onItemClick(music, item.originalIndex)
            }

            binding.btnFavorite.setOnClickListener {
                onFavoriteClick(music)
            }
        }
    }

    /**
     * If an item keeps its id but gets a new originalIndex, it counts as the same row with changed
     * contents, so it is rebound in place rather than removed and inserted.
     */
    class MusicDiffCallback : DiffUtil.ItemCallback<MusicListItem>() {
        override fun areItemsTheSame(oldItem: MusicListItem, newItem: MusicListItem): Boolean {
            return oldItem.music.id == newItem.music.id
        }

        override fun areContentsTheSame(oldItem: MusicListItem, newItem: MusicListItem): Boolean {
            // The row is redrawn whenever the Music values or its original index differ.
            return oldItem == newItem
        }
    }
}
