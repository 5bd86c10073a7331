/*
 * Shows a single RecyclerView list that mixes a recommendation header, ranked music rows and feed
 * ad rows, each as a ListItem like those built by mergeWithAds. getItemViewType maps each ListItem
 * subtype to a view type, onCreateViewHolder inflates the matching binding, and onBindViewHolder
 * casts the holder back by item subtype, so these three mappings must stay in step. The
 * constructor callbacks are captured by the inner holders and fire on row clicks, while activity
 * is used only to fetch rendered ad views. ListItemDiffCallback decides which rows a submitList
 * rebinds, and so how often ads are re-rendered.
 */
package yy.jiujiu.me.presentation.home

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import io.dcloud.ads.core.v2.feed.DCFeedAd
import io.dcloud.ads.core.v2.feed.DCFeedAdListener
import timber.log.Timber
import yy.jiujiu.me.R
import yy.jiujiu.me.databinding.ItemFeedAdBinding
import yy.jiujiu.me.databinding.ItemHomeHeaderBinding
import yy.jiujiu.me.databinding.ItemMusicBinding
import yy.jiujiu.me.domain.model.Music

/**
 * A RecyclerView adapter that supports interleaving music items with ad items,
 * with an optional recommendation header.
 *
 * Uses DiffUtil to calculate list changes without a full rebind.
 *
 * View types:
 * - VIEW_TYPE_MUSIC = 0: Music item
 * - VIEW_TYPE_AD = 1: Ad item
 * - VIEW_TYPE_HEADER = 2: Recommendation header
 */
class MusicWithAdsAdapter(
    private val activity: Activity,
    private val onItemClick: (Music, Int) -> Unit,
    private val onFavoriteClick: (Music) -> Unit,
    private val onRecommendClick: (Music, Int, List<Music>) -> Unit
) : ListAdapter<ListItem, RecyclerView.ViewHolder>(ListItemDiffCallback()) {

    /**
     * The view type values must stay distinct, because both getItemViewType and onCreateViewHolder
     * branch on them.
     */
    companion object {
        private const val TAG = "MusicWithAdsAdapter"
        private const val VIEW_TYPE_MUSIC = 0
        private const val VIEW_TYPE_AD = 1
        private const val VIEW_TYPE_HEADER = 2
    }

    // ==================== View Type ====================

    override fun getItemViewType(position: Int): Int {
        // This when has no else branch, so adding a new ListItem subtype will not compile until it
        // gets a view type here.
        return when (val item = getItem(position)) {
            is ListItem.MusicItem -> VIEW_TYPE_MUSIC
            is ListItem.AdItem -> VIEW_TYPE_AD
            is ListItem.HeaderItem -> VIEW_TYPE_HEADER
        }
    }

    // ==================== ViewHolder Creation ====================

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The else branch catches VIEW_TYPE_MUSIC and any other value, so an unmapped view type
        // silently inflates a music row.
        return when (viewType) {
            VIEW_TYPE_AD -> {
                val binding = ItemFeedAdBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                AdViewHolder(binding)
            }
            VIEW_TYPE_HEADER -> {
                val binding = ItemHomeHeaderBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                HeaderViewHolder(binding)
            }
            else -> {
                val binding = ItemMusicBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                MusicViewHolder(binding)
            }
        }
    }

    // ==================== ViewHolder Binding ====================

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast relies on getItemViewType having picked the holder for this same position, so
        // a mismatch between the two would throw ClassCastException.
        when (val item = getItem(position)) {
            is ListItem.MusicItem -> (holder as MusicViewHolder).bind(item.music, item.originalIndex)
            is ListItem.AdItem -> (holder as AdViewHolder).bind(item.feedAd)
            is ListItem.HeaderItem -> (holder as HeaderViewHolder).bind(item.recommendList)
        }
    }

    // ==================== Header ViewHolder ====================

    inner class HeaderViewHolder(
        private val binding: ItemHomeHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * This is one inner adapter per header holder, and it stays null until the first bind with
         * a non-empty list.
         */
        private var recommendAdapter: RecommendAdapter? = null

        fun bind(recommendList: List<Music>) {
            // An empty list hides the header and returns before touching the inner adapter, which
            // keeps whatever list it last held.
            if (recommendList.isEmpty()) {
                binding.root.visibility = View.GONE
                return
            }

            // This line is needed because a recycled holder may have been hidden by an earlier
            // empty bind.
            binding.root.visibility = View.VISIBLE

            // Lazy-init the inner RecyclerView adapter
            if (recommendAdapter == null) {
                // The adapter and layout manager are created once per holder. Later binds only
                // submit the new list, so a click hands on the list the row's index points into.
                recommendAdapter = RecommendAdapter { music, index ->
                    onRecommendClick(music, index, recommendAdapter!!.currentList)
                }
                // This block runs only inside the null check, so the layout manager and adapter
                // are attached once per holder.
                binding.rvRecommend.apply {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    adapter = recommendAdapter
                    setHasFixedSize(true)
                }
            }

            // submitList diffs the new recommendations against the inner adapter's current list
            // instead of rebuilding it.
            recommendAdapter?.submitList(recommendList)
        }
    }

    // ==================== Music ViewHolder ====================

    inner class MusicViewHolder(
        private val binding: ItemMusicBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(music: Music, originalIndex: Int) {
            // originalIndex is the 0-based position in the music list, so ads and the header never
            // shift the rank. With adInterval 4 in mergeWithAds, Music(4) sits at list position 5
            // but still shows rank 5.
            val rank = originalIndex + 1

            binding.tvRank.text = rank.toString()
            // Every branch sets both color and typeface because holders are recycled. A row that
            // once showed rank 1 would otherwise keep bold gold text at rank 12.
            when (rank) {
                1 -> {
                    binding.tvRank.setTextColor(Color.parseColor("#D97706")) // Gold
                    binding.tvRank.setTypeface(Typeface.DEFAULT_BOLD)
                }
                2 -> {
                    binding.tvRank.setTextColor(Color.parseColor("#64748B")) // Silver
                    binding.tvRank.setTypeface(Typeface.DEFAULT_BOLD)
                }
                3 -> {
                    binding.tvRank.setTextColor(Color.parseColor("#B45309")) // Bronze
                    binding.tvRank.setTypeface(Typeface.DEFAULT_BOLD)
                }
                else -> {
                    binding.tvRank.setTextColor(Color.parseColor("#94A3B8"))
                    binding.tvRank.setTypeface(Typeface.DEFAULT)
                }
            }

            // Song info
            binding.tvSongName.text = music.name
            binding.tvArtist.text = music.artist

            // Source badge
            when (music.origin) {
                "server" -> {
                    // Each known origin sets VISIBLE explicitly, since the same view may have been
                    // hidden by the else branch for an earlier song.
                    binding.tvSourceBadge.visibility = View.VISIBLE
                    binding.tvSourceBadge.text = "99"
                    binding.tvSourceBadge.setBackgroundResource(R.drawable.bg_badge_server)
                }
                "netease" -> {
                    binding.tvSourceBadge.visibility = View.VISIBLE
                    binding.tvSourceBadge.text = "WY"
                    binding.tvSourceBadge.setBackgroundResource(R.drawable.bg_badge_netease)
                }
                "qq" -> {
                    binding.tvSourceBadge.visibility = View.VISIBLE
                    binding.tvSourceBadge.text = "QQ"
                    binding.tvSourceBadge.setBackgroundResource(R.drawable.bg_badge_qq)
                }
                "kugou" -> {
                    binding.tvSourceBadge.visibility = View.VISIBLE
                    binding.tvSourceBadge.text = "KG"
                    binding.tvSourceBadge.setBackgroundResource(R.drawable.bg_badge_kugou)
                }
                "kuwo" -> {
                    binding.tvSourceBadge.visibility = View.VISIBLE
                    binding.tvSourceBadge.text = "KW"
                    binding.tvSourceBadge.setBackgroundResource(R.drawable.bg_badge_kuwo)
                }
                else -> {
                    binding.tvSourceBadge.visibility = View.GONE
                }
            }

            // Cover image
            if (music.cover.isNotEmpty()) {
                // Coil shows the music-note drawable while loading and also if the load fails.
                binding.ivCover.load(music.cover) {
                    crossfade(true)
                    placeholder(R.drawable.ic_music_note)
                    error(R.drawable.ic_music_note)
                }
            } else {
                // An empty cover sets the drawable directly, replacing any cover left over from
                // the song this recycled row showed before.
                binding.ivCover.setImageResource(R.drawable.ic_music_note)
            }

            // Favorite state
            binding.btnFavorite.setImageResource(
                if (music.isFavorite) R.drawable.ic_favorite
                else R.drawable.ic_favorite_border
            )
            // Clearing the tint lets the favorite drawables show their own colors.
            binding.btnFavorite.imageTintList = null

            // Click listeners
            binding.root.setOnClickListener {
                // The listeners capture this bind's music and index, and each rebind replaces
                // them, so a click reports the row's current song.
                onItemClick(music, originalIndex)
            }

            binding.btnFavorite.setOnClickListener {
                onFavoriteClick(music)
            }
        }
    }

    // ==================== Ad ViewHolder ====================

    inner class AdViewHolder(
        private val binding: ItemFeedAdBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * This field holds the ad most recently bound to this holder. Render callbacks compare
         * against it by identity to tell whether the row still shows their ad.
         */
        private var currentAd: DCFeedAd? = null

        fun bind(feedAd: DCFeedAd) {
            // Every ad row gets a new listener before render() is called, so render callbacks for
            // this ad update this holder's row while it still shows this ad.
            currentAd = feedAd

            // Clear container
            binding.feedAdContainer.removeAllViews()

            // Register ad listener
            feedAd.feedAdListener = object : DCFeedAdListener {
                // The callback fetches the rendered view from the SDK using the activity. It runs
                // only after render() below has been called.
                override fun onRenderSuccess() {
                    Timber.d("[$TAG] List feed ad render success")
                    // A holder recycled to another ad meanwhile shows that ad, not this one.
                    if (currentAd !== feedAd) return
                    // Get the ad view and add to container
                    val adView = feedAd.getFeedAdView(activity)
                    // If the SDK returns no view, the container stays empty and the row's
                    // visibility is left unchanged.
                    adView?.let {
                        // Detach from previous parent if needed
                        if (it.parent != null) {
                            (it.parent as? ViewGroup)?.removeView(it)
                        }
                        // The container is cleared again so only this ad's view remains, even if
                        // something was added between bind and this callback.
                        binding.feedAdContainer.removeAllViews()
                        binding.feedAdContainer.addView(it, ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ))
                        // This line undoes a GONE set by an earlier failure or close on this
                        // reused holder.
                        binding.root.visibility = View.VISIBLE
                    }
                }

                // A failed render hides the row only while the holder still shows this ad.
                override fun onRenderFail() {
                    Timber.e("[$TAG] List feed ad render failed")
                    if (currentAd !== feedAd) return
                    binding.root.visibility = View.GONE
                }

                // Clicks are only logged here, and onItemClick is not called for ads.
                override fun onClick() {
                    Timber.d("[$TAG] List feed ad clicked")
                }

                // Impressions are only logged.
                override fun onShow() {
                    Timber.d("[$TAG] List feed ad shown")
                }

                // Closing hides the whole row, and only a later successful render on this holder
                // makes it visible again.
                override fun onClosed(msg: String?) {
                    Timber.d("[$TAG] List feed ad closed: $msg")
                    binding.root.visibility = View.GONE
                }

                // A show error hides the row the same way as a close.
                override fun onShowError() {
                    Timber.e("[$TAG] List feed ad show error")
                    binding.root.visibility = View.GONE
                }
            }

            // Trigger ad render
            feedAd.render()
        }
    }

    // ==================== DiffUtil Callback ====================

    class ListItemDiffCallback : DiffUtil.ItemCallback<ListItem>() {
        /**
         * Music rows match by song id, ad rows by their generated id, and there is only one
         * header, which always matches another header. Items of different subtypes never match, so
         * a type change at a position is treated as a remove plus an insert.
         */
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return when {
                oldItem is ListItem.MusicItem && newItem is ListItem.MusicItem ->
                    oldItem.music.id == newItem.music.id
                oldItem is ListItem.AdItem && newItem is ListItem.AdItem ->
                    oldItem.id == newItem.id
                oldItem is ListItem.HeaderItem && newItem is ListItem.HeaderItem ->
                    true
                else -> false
            }
        }

        /**
         * This decides whether a matched item is rebound.
         */
        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return when {
                // The index is compared too: a row whose rank and click index change is rebound.
                oldItem is ListItem.MusicItem && newItem is ListItem.MusicItem ->
                    oldItem == newItem
                // Ads count as unchanged whenever their ids match, for example "ad_3_0" from
                // mergeWithAds. A resubmitted list therefore does not rebind or re-render that ad
                // row.
                oldItem is ListItem.AdItem && newItem is ListItem.AdItem ->
                    oldItem.id == newItem.id
                // A header is rebound only when the recommendation list differs by equality. Its
                // bind then hands the new list to the inner adapter.
                oldItem is ListItem.HeaderItem && newItem is ListItem.HeaderItem ->
                    oldItem.recommendList == newItem.recommendList
                else -> false
            }
        }
    }
}
