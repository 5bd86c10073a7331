/*
 * Shows lyric lines in a list and highlights one line, chosen by its index, with larger text in
 * the highlight colour. setCurrentLine stores that index and asks only the old and new rows to
 * rebind. onBindViewHolder compares each position against the stored index. A tap reports the
 * row's adapter position to onItemClick. Lists are diffed by each line's time, and full equality
 * decides whether a line's content changed.
 */
package yy.jiujiu.me.presentation.player

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import yy.jiujiu.me.R
import yy.jiujiu.me.databinding.ItemLyricBinding
import yy.jiujiu.me.domain.model.LyricLine

/**
 * 歌词列表适配器
 */
class LyricAdapter(
    private val onItemClick: (Int) -> Unit
) : ListAdapter<LyricLine, LyricAdapter.LyricViewHolder>(LyricDiffCallback()) {
    
    /**
     * Index into the current list, not a time; -1 means no line is highlighted.
     */
    private var currentLine: Int = -1
    
    /**
     * The old row is notified so its highlight is cleared, and the new row so it is drawn. An
     * index outside 0 until itemCount is still stored but rebinds nothing: setting 7 on a 5-line
     * list only refreshes the old row.
     */
    fun setCurrentLine(line: Int) {
        val oldLine = currentLine
        currentLine = line
        
        // 只刷新需要更新的项
        if (oldLine != -1 && oldLine in 0 until itemCount) {
            notifyItemChanged(oldLine)
        }
        if (currentLine != -1 && currentLine in 0 until itemCount) {
            notifyItemChanged(currentLine)
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LyricViewHolder {
        val binding = ItemLyricBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return LyricViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: LyricViewHolder, position: Int) {
        val lyricLine = getItem(position)
        // The highlight is decided at bind time, so rows that scroll in later pick up the current
        // index without their own notification.
        holder.bind(lyricLine, position == currentLine)
    }
    
    inner class LyricViewHolder(
        private val binding: ItemLyricBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        
        init {
            binding.root.setOnClickListener {
                // The position is read when the tap happens, so it reflects moves made after
                // binding; NO_POSITION means the row has no adapter position and the tap is
                // ignored.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(position)
                }
            }
        }
        
        /**
         * Both colour and size are set on every bind because holders are recycled; otherwise a
         * reused row could keep the 18f highlighted style.
         */
        fun bind(lyricLine: LyricLine, isHighlighted: Boolean) {
            binding.tvLyric.text = lyricLine.text
            
            val context = binding.root.context
            
            // 设置高亮状态
            if (isHighlighted) {
                binding.tvLyric.setTextColor(
                    ContextCompat.getColor(context, R.color.lyric_highlight)
                )
                binding.tvLyric.textSize = 18f
            } else {
                binding.tvLyric.setTextColor(
                    ContextCompat.getColor(context, R.color.lyric_normal)
                )
                binding.tvLyric.textSize = 14f
            }
        }
    }
    
    class LyricDiffCallback : DiffUtil.ItemCallback<LyricLine>() {
        override fun areItemsTheSame(oldItem: LyricLine, newItem: LyricLine): Boolean {
            // Lines with equal timeMs count as the same item, so a new list with the same timings
            // updates rows in place.
            return oldItem.timeMs == newItem.timeMs
        }
        
        override fun areContentsTheSame(oldItem: LyricLine, newItem: LyricLine): Boolean {
            return oldItem == newItem
        }
    }
}
