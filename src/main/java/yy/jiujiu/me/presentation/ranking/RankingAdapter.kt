/*
 * Lists Music entries as a ranking whose 1-based rank comes from the row's position. The top three
 * ranks get gold, silver and bronze styling. Each row loads its cover with Coil, and a tap passes
 * the song and its position to onItemClick. Rank and the click position depend on where a row
 * sits, not on its data, so onCurrentListChanged rebinds every row after each new list. The diff
 * matches items by id and compares contents by equality.
 */
package yy.jiujiu.me.presentation.ranking

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import yy.jiujiu.me.R
import yy.jiujiu.me.databinding.ItemRankingBinding
import yy.jiujiu.me.domain.model.Music

/**
 * 排行榜适配器
 */
class RankingAdapter(
    private val onItemClick: (Music, Int) -> Unit
) : ListAdapter<Music, RankingAdapter.RankingViewHolder>(RankingDiffCallback()) {
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingViewHolder {
        val binding = ItemRankingBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return RankingViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: RankingViewHolder, position: Int) {
        val music = getItem(position)
        // The position is passed straight to bind, which turns it into the rank: position 0
        // becomes rank 1 with the gold medal.
        holder.bind(music, position)
    }

    // Rank, medal and click position come from the row's place, so rows a new list only moved
    // are bound again too.
    override fun onCurrentListChanged(previousList: MutableList<Music>, currentList: MutableList<Music>) {
        // The range covers the whole new list; for an empty list the count is 0 and no rows are
        // rebound.
        notifyItemRangeChanged(0, currentList.size)
    }
    
    inner class RankingViewHolder(
        private val binding: ItemRankingBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        
        /**
         * The listener, colour and background are all reset on each bind, so a recycled holder
         * drops the previous row's state.
         */
        fun bind(music: Music, position: Int) {
            // 设置排名
            val rank = position + 1
            binding.tvRank.text = rank.toString()
            
            // 设置排名样式 (前三名特殊处理)
            when (rank) {
                // Ranks 1 and 2 share the mine_bg_start text colour over their medal backgrounds,
                // while rank 3 uses white.
                1 -> {
                    binding.tvRank.setBackgroundResource(R.drawable.bg_rank_gold)
                    binding.tvRank.setTextColor(
                        ContextCompat.getColor(binding.root.context, R.color.mine_bg_start)
                    )
                }
                2 -> {
                    binding.tvRank.setBackgroundResource(R.drawable.bg_rank_silver)
                    binding.tvRank.setTextColor(
                        ContextCompat.getColor(binding.root.context, R.color.mine_bg_start)
                    )
                }
                3 -> {
                    binding.tvRank.setBackgroundResource(R.drawable.bg_rank_bronze)
                    binding.tvRank.setTextColor(
                        ContextCompat.getColor(binding.root.context, R.color.white)
                    )
                }
                else -> {
                    // The background is cleared here so a holder recycled from a top-three row
                    // loses its medal.
                    binding.tvRank.background = null
                    binding.tvRank.setTextColor(
                        ContextCompat.getColor(binding.root.context, R.color.text_secondary)
                    )
                }
            }
            
            // 设置歌曲信息
            binding.tvSongName.text = music.name
            binding.tvArtist.text = music.artist
            
            // 加载专辑封面
            if (music.cover.isNotEmpty()) {
                // While the cover is loading and when it fails, the same music-note icon is shown,
                // and the image fades in once it arrives.
                binding.ivCover.load(music.cover) {
                    placeholder(R.drawable.ic_music_note)
                    error(R.drawable.ic_music_note)
                    crossfade(true)
                }
            } else {
                // An empty cover string skips the image request and shows the default icon
                // directly.
                binding.ivCover.setImageResource(R.drawable.ic_music_note)
            }
            
            // 设置点击事件
            binding.root.setOnClickListener {
                // The music and position captured at bind time are what the callback receives, so
                // they stay correct only because every row is rebound when the list changes.
                onItemClick(music, position)
            }
        }
    }
    
    class RankingDiffCallback : DiffUtil.ItemCallback<Music>() {
        override fun areItemsTheSame(oldItem: Music, newItem: Music): Boolean {
            // Matching by id lets DiffUtil treat a song that changed rank as a move rather than a
            // removal and insert.
            return oldItem.id == newItem.id
        }
        
        override fun areContentsTheSame(oldItem: Music, newItem: Music): Boolean {
            return oldItem == newItem
        }
    }
}
