/*
 * Shows Music items as cards through a ListAdapter. Each submitted list is diffed: items match by
 * id, and a card is rebound only when some field differs. Each card shows the name and artist and
 * a cover loaded with Coil. A tap reports the song and the row's position at that moment.
 */
package yy.jiujiu.me.presentation.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import yy.jiujiu.me.R
import yy.jiujiu.me.databinding.ItemRecommendMusicBinding
import yy.jiujiu.me.domain.model.Music

/**
 * 首页推荐横向列表适配器
 */
class RecommendAdapter(
    private val onItemClick: (Music, Int) -> Unit
) : ListAdapter<Music, RecommendAdapter.RecommendViewHolder>(RecommendDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val binding = ItemRecommendMusicBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return RecommendViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class RecommendViewHolder(
        private val binding: ItemRecommendMusicBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(music: Music) {
            binding.tvSongName.text = music.name
            binding.tvArtist.text = music.artist

            // An empty cover skips the load and sets the icon directly; a failed load ends on the
            // same icon through error.
            if (music.cover.isNotEmpty()) {
                binding.ivCover.load(music.cover) {
                    placeholder(R.drawable.ic_music_note)
                    error(R.drawable.ic_music_note)
                    crossfade(true)
                }
            } else {
                // Set explicitly so a recycled card does not keep the cover of the song it showed
                // before.
                binding.ivCover.setImageResource(R.drawable.ic_music_note)
            }

            binding.root.setOnClickListener {
                // The row's position now: a new list can move a row without binding it again.
                onItemClick(music, bindingAdapterPosition)
            }
        }
    }

    class RecommendDiffCallback : DiffUtil.ItemCallback<Music>() {
        override fun areItemsTheSame(oldItem: Music, newItem: Music): Boolean {
            // Identity is the id alone, so the same song with a changed favourite flag counts as
            // the same item.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Music, newItem: Music): Boolean {
            // Data class equality compares every field, including url, lyric and isFavorite; a
            // change in any of them rebinds the card.
            return oldItem == newItem
        }
    }
}
