/*
 * Fetches the ranking from MusicApiService, maps each entry to Music, and publishes the list and
 * the screen state as StateFlows. loadRanking shows Loading first, while refresh leaves the state
 * as it is and toggles isRefreshing around the same fetch. fetchRanking replaces the list only on
 * a successful response. Every path through it ends in Success, Empty or Error, and exceptions are
 * logged and turned into Error.
 */
package yy.jiujiu.me.presentation.ranking

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import yy.jiujiu.me.data.remote.api.MusicApiService
import yy.jiujiu.me.domain.model.Music

/**
 * 排行榜 ViewModel
 */
@HiltViewModel
class RankingViewModel @Inject constructor(
    private val musicApiService: MusicApiService
) : ViewModel() {
    
    /**
     * It starts as Loading because init starts a fetch right away.
     */
    private val _uiState = MutableStateFlow<RankingUiState>(RankingUiState.Loading)
    val uiState: StateFlow<RankingUiState> = _uiState.asStateFlow()
    
    private val _rankingList = MutableStateFlow<List<Music>>(emptyList())
    val rankingList: StateFlow<List<Music>> = _rankingList.asStateFlow()
    
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()
    
    init {
        loadRanking()
    }
    
    /**
     * 加载排行榜数据
     */
    fun loadRanking() {
        viewModelScope.launch {
            // Loading is set before the request so the screen shows progress; refresh skips this
            // step so the current content stays visible.
            _uiState.value = RankingUiState.Loading
            fetchRanking()
        }
    }
    
    /**
     * 刷新排行榜
     */
    fun refresh() {
        viewModelScope.launch {
            _isRefreshing.value = true
            fetchRanking()
            // fetchRanking catches every Exception, so this reset is reached after failed fetches
            // too.
            _isRefreshing.value = false
        }
    }
    
    private suspend fun fetchRanking() {
        try {
            val response = musicApiService.getRankingList()
            if (response.isSuccessful) {
                val body = response.body()
                // Both HTTP success and a body code of 200 are required; a 2xx response with any
                // other code becomes Error, using the body's msg when present.
                if (body != null && body.code == 200) {
                    // A missing data or list field becomes an empty list and so the Empty state.
                    // Null fields map to "", and every entry gets source "liebiao".
                    val dtoList = body.data?.list ?: emptyList()
                    
                    // 映射 MusicDto 到 Music
                    val musicList = dtoList.map { dto ->
                        Music(
                            id = dto.id ?: "",
                            name = dto.name ?: "",
                            artist = dto.singer ?: "",
                            cover = dto.pic ?: "",
                            source = "liebiao"
                        )
                    }
                    
                    // The list is published before the state, so an observer reacting to Success
                    // finds the new list already set.
                    _rankingList.value = musicList
                    
                    _uiState.value = if (musicList.isEmpty()) {
                        RankingUiState.Empty
                    } else {
                        RankingUiState.Success
                    }
                } else {
                    _uiState.value = RankingUiState.Error(
                        body?.msg ?: "加载失败"
                    )
                }
            } else {
                // The message carries the HTTP status code, for example 500, and the previous list
                // is kept.
                _uiState.value = RankingUiState.Error(
                    "网络错误: " + response.code()
                )
            }
        } catch (e: Exception) {
            // The exception message is shown when there is one, otherwise the fallback text; the
            // earlier list is left unchanged.
            Timber.e(e, "Failed to load ranking")
            _uiState.value = RankingUiState.Error(
                e.message ?: "加载失败"
            )
        }
    }
}
