package yy.jiujiu.me.presentation.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import timber.log.Timber
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.repository.FavoriteRepository
import yy.jiujiu.me.domain.repository.MusicRepository
import yy.jiujiu.me.domain.repository.UserRepository

/**
 * 首页 ViewModel
 * 
 * 加载音乐分页数据、推荐列表，并处理收藏操作。
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val musicRepository: MusicRepository,
    private val favoriteRepository: FavoriteRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    // 首页 UI 状态
    private val _uiState = MutableStateFlow<HomeUiState>(HomeUiState.Loading)
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    // 音乐列表
    private val _musicList = MutableStateFlow<List<Music>>(emptyList())
    val musicList: StateFlow<List<Music>> = _musicList.asStateFlow()

    // 推荐音乐列表
    private val _recommendList = MutableStateFlow<List<Music>>(emptyList())
    val recommendList: StateFlow<List<Music>> = _recommendList.asStateFlow()

    // 刷新状态
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    // 加载更多状态
    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    // Toast 消息
    private val _toastMessage = MutableSharedFlow<String>()
    /**
     * With no replay, a message emitted while nothing collects is dropped.
     */
    val toastMessage: SharedFlow<String> = _toastMessage.asSharedFlow()

    // 当前页码
    private var currentPage = 1
    // 是否还有更多数据
    private var hasMoreData = true
    // The load-more in flight; a refresh cancels it, so its page never lands on the new first page.
    private var loadMoreJob: Job? = null

    /**
     * Both loads start in parallel; recommendations do not wait for the first page.
     */
    init {
        // 加载音乐列表
        loadMusic()
        // 加载推荐数据
        loadRecommend()
    }

    /**
     * 加载音乐列表
     * 
     * 功能: 加载第一页音乐列表
     * 参数: 无
     * 返回值: 无
     * 
     * 逻辑：
     * 1. 设置加载状态为 Loading
     * 2. 调用 MusicRepository 获取音乐数据
     * 3. 成功时更新列表和状态
     * 4. 失败时设置错误状态
     */
    fun loadMusic() {
        viewModelScope.launch {
            // 设置加载状态
            _uiState.value = HomeUiState.Loading
            // Restarts paging, so a following loadMore requests page 2.
            currentPage = 1
            hasMoreData = true

            // 调用仓库加载数据
            musicRepository.getHomeMusic(currentPage)
                .onSuccess { musicList ->
                    // 成功时检查收藏状态
                    val musicWithFavoriteStatus = checkFavoriteStatus(musicList)
                    _musicList.value = musicWithFavoriteStatus
                    _uiState.value = if (musicList.isEmpty()) {
                        HomeUiState.Empty
                    } else {
                        HomeUiState.Success
                    }
                    // An empty first page disables loadMore, matching the Empty state.
                    hasMoreData = musicList.isNotEmpty()
                }
                .onFailure { error ->
                    // 失败时记录日志并设置错误状态
                    Timber.e(error, "Failed to load music")
                    _uiState.value = HomeUiState.Error(error.message ?: "加载失败")
                }
        }
    }

    /**
     * 刷新音乐列表
     * 
     * 功能: 下拉刷新，重新加载音乐列表
     * 参数: 无
     * 返回值: 无
     * 
     * 逻辑：
     * 1. 设置刷新状态为 true
     * 2. 调用 MusicRepository 刷新数据
     * 3. 更新列表并重置刷新状态
     */
    fun refresh() {
        viewModelScope.launch {
            _isRefreshing.value = true
            loadMoreJob?.cancel()
            _isLoadingMore.value = false
            currentPage = 1
            hasMoreData = true

            // On failure neither uiState nor the current list changes, so the existing content
            // stays on screen; only the refresh indicator is cleared.
            musicRepository.getHomeMusic(currentPage)
                .onSuccess { musicList ->
                    // 成功时检查收藏状态
                    val musicWithFavoriteStatus = checkFavoriteStatus(musicList)
                    _musicList.value = musicWithFavoriteStatus
                    _uiState.value = if (musicList.isEmpty()) {
                        HomeUiState.Empty
                    } else {
                        HomeUiState.Success
                    }
                    hasMoreData = musicList.isNotEmpty()
                }
                .onFailure { error ->
                    Timber.e(error, "Failed to refresh music")
                }

            // 重置刷新状态
            _isRefreshing.value = false
        }
        
        // 下拉刷新时也重新加载推荐列表
        loadRecommend()
    }

    /**
     * 加载更多音乐
     * 
     * 功能: 滑动到底部时加载下一页，支持无限滚动
     * 参数: 无
     * 返回值: 无
     * 
     * 逻辑：
     * 1. 检查是否正在加载或已无更多数据
     * 2. 设置加载更多状态为 true
     * 3. 调用 MusicRepository 获取下一页数据
     * 4. 将新数据追加到列表末尾
     */
    fun loadMore() {
        // 如果正在加载或已无更多数据，直接返回
        // While the first page loads, a page 2 fetched now would be replaced by page 1 and skipped.
        if (_isLoadingMore.value || !hasMoreData || _uiState.value == HomeUiState.Loading) return
        
        loadMoreJob = viewModelScope.launch {
            // viewModelScope runs on the main dispatcher immediately, so when called from the main
            // thread this flag is set before the guard can be checked again.
            _isLoadingMore.value = true
            // A failed request rolls this back, so a retry asks for the same page again: from page
            // 1 this becomes 2, a failure restores 1, and the next call requests page 2 again.
            currentPage++

            musicRepository.getHomeMusic(currentPage)
                // The repository turns a cancelled request into a failure: a cancelled load-more
                // stops here, before it touches the page count of the refresh.
                .also { currentCoroutineContext().ensureActive() }
                .onSuccess { musicList ->
                    // 如果返回空数据，说明已无更多数据
                    if (musicList.isEmpty()) {
                        // An empty page ends paging: later loadMore calls return early until
                        // loadMusic or refresh sets hasMoreData back to true.
                        hasMoreData = false
                    } else {
                        // 检查新数据的收藏状态后再追加
                        val musicWithFavoriteStatus = checkFavoriteStatus(musicList)
                        // New items are appended, so earlier pages keep the favorite flags they
                        // were given when they loaded.
                        _musicList.value = _musicList.value + musicWithFavoriteStatus
                    }
                }
                .onFailure { error ->
                    // 失败时回退页码
                    Timber.e(error, "Failed to load more music")
                    // Undoes the increment above so currentPage always names the last page that
                    // loaded.
                    currentPage--
                }

            // 重置加载更多状态
            _isLoadingMore.value = false
        }
    }

    /**
     * 加载推荐音乐列表
     */
    fun loadRecommend() {
        viewModelScope.launch {
            musicRepository.getRecommendMusic()
                .onSuccess { recommendList ->
                    _recommendList.value = recommendList
                }
                .onFailure { error ->
                    Timber.e(error, "Failed to load recommend music")
                }
        }
    }

    /**
     * 切换收藏状态
     * 
     * 功能: 收藏/取消收藏音乐
     * 
     * @param music 要操作的音乐
     * 
     * 逻辑：
     * 1. 检查登录状态
     * 2. 未登录时提示
     * 3. 已登录时调用 FavoriteRepository
     */
    fun toggleFavorite(music: Music) {
        viewModelScope.launch {
            // Only the first emitted user is read; later sign-in changes do not affect this call.
            val user = userRepository.getCurrentUser().first()
            
            // 未登录时提示
            if (user == null) {
                _toastMessage.emit("请先登录")
                return@launch
            }

            // The action follows the flag on the given item, so its isFavorite must be current for
            // the toggle to go the right way.
            if (music.isFavorite) {
                // 取消收藏
                favoriteRepository.removeFavorite(user.uid, music)
                    .onSuccess {
                        // 更新音乐列表中的收藏状态
                        updateMusicFavoriteStatus(music.id, false)
                        _toastMessage.emit("已取消收藏")
                    }
                    .onFailure {
                        _toastMessage.emit("取消收藏失败")
                    }
            } else {
                // 添加收藏
                favoriteRepository.addFavorite(user.uid, music)
                    .onSuccess {
                        // 更新音乐列表中的收藏状态
                        updateMusicFavoriteStatus(music.id, true)
                        _toastMessage.emit("收藏成功")
                    }
                    .onFailure {
                        _toastMessage.emit("收藏失败")
                    }
            }
        }
    }

    /**
     * 更新音乐收藏状态
     * 
     * 功能: 更新列表中指定音乐的收藏状态
     * 
     * @param musicId 音乐 ID
     * @param isFavorite 是否已收藏
     * 
     * 逻辑：
     * 1. 遍历当前列表
     * 2. 找到匹配的音乐，更新其收藏状态
     */
    private fun updateMusicFavoriteStatus(musicId: String, isFavorite: Boolean) {
        // Only the paged list is updated; recommendList keeps its own flags. Every entry with a
        // matching id is changed.
        _musicList.value = _musicList.value.map { music ->
            if (music.id == musicId) music.copy(isFavorite = isFavorite) else music
        }
    }

    /**
     * 检查音乐收藏状态
     * 
     * 功能: 批量检查音乐列表的收藏状态
     * 
     * @param musicList 音乐列表
     * @return 带有收藏状态的音乐列表
     * 
     * 逻辑：
     * 1. 获取当前登录用户
     * 2. 调用 FavoriteRepository 批量检查
     * 3. 更新列表中每首歌的收藏状态
     */
    private suspend fun checkFavoriteStatus(musicList: List<Music>): List<Music> {
        // With no signed-in user the list is returned unchanged, keeping whatever isFavorite
        // values it already had.
        val user = userRepository.getCurrentUser().first() ?: return musicList
        
        // A failed batch check yields an empty map, so every item is marked not favorite; a thrown
        // exception instead returns the list unchanged. A cancelled load stops here.
        return try {
            // 批量检查收藏状态
            val favoriteMap = favoriteRepository
                .checkFavoriteBatch(user.uid, musicList, "liebiao")
                .also { currentCoroutineContext().ensureActive() }
                .getOrNull() ?: emptyMap()
            
            // 更新每首歌的收藏状态
            musicList.map { music ->
                music.copy(isFavorite = favoriteMap[music.id] ?: false)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Timber.e(e, "Check favorite status failed")
            musicList
        }
    }
}
