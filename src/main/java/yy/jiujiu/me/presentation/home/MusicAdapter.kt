/*
 * Shows MusicListItem rows in a RecyclerView through ListAdapter, which diffs each submitted list
 * with MusicDiffCallback. Each bind fills the song name, artist and cover, and shows the favorite
 * button only when showFavoriteButton is true. Taps, long presses and favorite taps go back to the
 * caller's lambdas. Taps and long presses pass originalIndex instead of the adapter position.
 */
package yy.jiujiu.me.presentation.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import yy.jiujiu.me.R
import yy.jiujiu.me.databinding.ItemMusicBinding
import yy.jiujiu.me.domain.model.Music

class MusicAdapter(
    private val onItemClick: (Music, Int) -> Unit,
    private val onFavoriteClick: (Music) -> Unit,
    private val showFavoriteButton: Boolean = true,
    private val onItemLongClick: (Music, Int) -> Unit = { _, _ -> }
) : ListAdapter<MusicListItem, MusicAdapter.MusicViewHolder>(MusicDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder {
        // The view is inflated without attaching it to parent, because the RecyclerView attaches
        // it itself.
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

        /**
         * Every view is set on each bind, because a recycled holder keeps what the row shown
         * before it had.
         */
        fun bind(item: MusicListItem) {
            binding.apply {
                // 隐藏排名
                tvRank.visibility = View.GONE

                // Set song name
                tvSongName.text = item.music.name

                // Set artist
                tvArtist.text = item.music.artist

                // Load cover image with fallback handling
                if (item.music.cover.isNotEmpty()) {
                    // Coil shows the note icon while the image loads and if loading fails, and it
                    // fades the image in when it arrives.
                    ivCover.load(item.music.cover) {
                        placeholder(R.drawable.ic_music_note)
                        error(R.drawable.ic_music_note)
                        crossfade(true)
                    }
                } else {
                    // No cover available, use default music note icon
                    ivCover.setImageResource(R.drawable.ic_music_note)
                }

                // Both branches set visibility, so a recycled row never keeps the other branch's
                // state.
                if (showFavoriteButton) {
                    btnFavorite.visibility = View.VISIBLE
                    btnFavorite.setImageResource(
                        if (item.music.isFavorite) R.drawable.ic_favorite
                        else R.drawable.ic_favorite_border
                    )
                    // Clearing the tint shows the drawables in their own colors, not under a tint
                    // set on the button.
                    btnFavorite.imageTintList = null

                    // The listeners are replaced on each bind and capture this item, so each click
                    // reports the song the row shows now.
                    btnFavorite.setOnClickListener {
                        onFavoriteClick(item.music)
                    }
                } else {
                    btnFavorite.visibility = View.GONE
                }

                root.setOnClickListener {
                    // originalIndex is the song's position in the source list, which can differ
                    // from the adapter position.
                    onItemClick(item.music, item.originalIndex)
                }

                root.setOnLongClickListener {
                    onItemLongClick(item.music, item.originalIndex)
                    // Returning true consumes the long press, so no ordinary click follows it.
                    true
                }
            }
        }
    }

    class MusicDiffCallback : DiffUtil.ItemCallback<MusicListItem>() {
        override fun areItemsTheSame(oldItem: MusicListItem, newItem: MusicListItem): Boolean {
            // Two rows count as the same song when their ids match, so DiffUtil can show a move or
            // a change instead of a removal and an insertion.
            return oldItem.music.id == newItem.music.id
        }

        /**
         * Compares the Music and originalIndex, so a row whose index changes is rebound and its
         * listeners get the new index.
         */
        override fun areContentsTheSame(oldItem: MusicListItem, newItem: MusicListItem): Boolean {
            return oldItem == newItem
        }
    }
}
