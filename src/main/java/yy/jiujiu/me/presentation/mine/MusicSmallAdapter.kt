/*
 * Displays Music items as small rows with a cover, song name, artist and play button, and hands
 * clicks to callbacks the caller supplies. ListAdapter diffs each submitted list through
 * MusicDiffCallback, matching rows by id, and binds only new or changed rows. Because holders are
 * recycled, bind resets the cover, the button and all three listeners every time.
 */
package yy.jiujiu.me.presentation.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import yy.jiujiu.me.R
import yy.jiujiu.me.databinding.ItemMusicSmallBinding
import yy.jiujiu.me.domain.model.Music

/**
 * showDelete is fixed for the life of the adapter: when true, every row hides its action button.
 * onItemLongClick defaults to doing nothing, but the long press is still consumed.
 */
class MusicSmallAdapter(
    private val onItemClick: (Music, Int) -> Unit,
    private val onActionClick: (Music, Int) -> Unit,
    private val showDelete: Boolean = false,
    private val onItemLongClick: (Music, Int) -> Unit = { _, _ -> }
) : ListAdapter<Music, MusicSmallAdapter.ViewHolder>(MusicDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemMusicSmallBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val music = getItem(position)
        // Callbacks receive the row's position at the time of the click: rows that a new list
        // only moves are not bound again.
        holder.bind(music)
    }

    inner class ViewHolder(private val binding: ItemMusicSmallBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(music: Music) {
            binding.tvSongName.text = music.name
            binding.tvArtist.text = music.artist

            // An empty cover URL skips loading and shows the note icon directly, and a failed load
            // falls back to the same icon.
            if (music.cover.isNotEmpty()) {
                binding.ivCover.load(music.cover) {
                    crossfade(true)
                    placeholder(R.drawable.ic_music_note)
                    error(R.drawable.ic_music_note)
                }
            } else {
                binding.ivCover.setImageResource(R.drawable.ic_music_note)
            }

            // 删除模式下隐藏播放按钮；否则显示红色播放按钮
            if (showDelete) {
                binding.btnAction.visibility = View.GONE
            } else {
                binding.btnAction.visibility = View.VISIBLE
                binding.btnAction.setImageResource(R.drawable.ic_play)
                // 设置红色背景
                binding.btnAction.setBackgroundResource(R.drawable.bg_icon_red)
            }

            binding.root.setOnClickListener {
                onItemClick(music, bindingAdapterPosition)
            }

            binding.root.setOnLongClickListener {
                onItemLongClick(music, bindingAdapterPosition)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }

            binding.btnAction.setOnClickListener {
                onActionClick(music, bindingAdapterPosition)
            }
        }
    }

    class MusicDiffCallback : DiffUtil.ItemCallback<Music>() {
        override fun areItemsTheSame(oldItem: Music, newItem: Music): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Music, newItem: Music): Boolean {
            // Compares with Music's equals. When this reports a difference for a row whose id is
            // unchanged, that row is bound again in place.
            return oldItem == newItem
        }
    }
}
