/*
 * Runs a paged music search whose state is exposed as flows for a screen to collect. search resets
 * the shared paging fields and starts one job. That job fetches pages one after another through
 * loadOnePage, marks each page's favorites through checkFavoriteStatus, and appends it to
 * searchResults. loadMore reuses the same paging fields and the same searchJob slot, so a new
 * search or source cancels it. toggleFavorite writes to the favorite repository, patches the
 * matching item in place, and reports the outcome through toastMessage.
 */
package yy.jiujiu.me.presentation.search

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
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.repository.FavoriteRepository
import yy.jiujiu.me.domain.repository.MusicRepository
import yy.jiujiu.me.domain.repository.UserRepository

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val musicRepository: MusicRepository,
    private val favoriteRepository: FavoriteRepository,
    private val userRepository: UserRepository
) : ViewModel() {
    /**
     * Moves Initial to Loading, then Empty or Success, within one search. It stays Success while
     * later pages are appended.
     */
    private val _uiState = MutableStateFlow<SearchUiState>(SearchUiState.Initial)
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    /**
     * Grows by appending whole pages. Each non-blank search clears it before its job starts.
     */
    private val _searchResults = MutableStateFlow<List<Music>>(emptyList())
    val searchResults: StateFlow<List<Music>> = _searchResults.asStateFlow()

    // 可用音源列表（基于当前搜索关键词动态更新）
    private val _activeSources = MutableStateFlow<List<String>>(emptyList())
    val activeSources: StateFlow<List<String>> = _activeSources.asStateFlow()

    // 用户选择的音源（null表示全部）
    private val _selectedSource = MutableStateFlow<String?>(null)
    val selectedSource: StateFlow<String?> = _selectedSource.asStateFlow()

    /**
     * Has no replay, so messages emitted while nothing collects are not kept.
     */
    private val _toastMessage = MutableSharedFlow<String>()
    val toastMessage: SharedFlow<String> = _toastMessage.asSharedFlow()

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    /**
     * These paging fields are shared by the search job and the loadMore job. Only one of those
     * runs at a time, because each replaces searchJob and loadMore refuses to start while
     * isLoading is set.
     */
    private var currentKeyword: String = ""
    private var currentPage: Int = 1
    private var hasMoreData: Boolean = true
    private var isLoading: Boolean = false
    private var searchJob: Job? = null

    companion object {
        private const val INITIAL_PAGES = 7
        /**
         * Sets how many pages one loadMore call fetches. It also sets how many pages step 3 of
         * search fetches after its first two.
         */
        private const val LOAD_MORE_PAGES = 5
        /**
         * This is the requested page size and the full-page threshold. A page with fewer items
         * ends paging.
         */
        private const val PAGE_SIZE = 15
    }

    /**
     * 选择搜索来源
     */
    fun selectSource(source: String?) {
        // Reselecting the current source returns early, so it does not restart the search.
        if (_selectedSource.value == source) return
        _selectedSource.value = source

        // 如果当前有搜索关键词，立即重新搜索
        if (currentKeyword.isNotBlank()) {
            // Restarts from page 1 under the new source and cancels any running page job.
            search(currentKeyword)
        }
    }

    fun search(keyword: String) {
        // A blank keyword cancels the job, returns to Initial and clears the source list and
        // selection. It does not clear searchResults.
        if (keyword.isBlank()) {
            searchJob?.cancel()
            searchJob = null
            currentKeyword = ""
            isLoading = false
            _isLoadingMore.value = false
            _uiState.value = SearchUiState.Initial
            _activeSources.value = emptyList()
            _selectedSource.value = null
            return
        }

        // 取消之前的搜索任务
        searchJob?.cancel()

        // 重置状态
        currentKeyword = keyword
        // Reset before launching, so the new job asks for page 1 and ignores the old job's paging
        // progress.
        currentPage = 1
        hasMoreData = true
        isLoading = false
        _isLoadingMore.value = false
        _searchResults.value = emptyList()

        // 启动新的搜索任务
        searchJob = viewModelScope.launch {
            _uiState.value = SearchUiState.Loading
            isLoading = true

            // 第1步：快速加载第一页
            var firstPageResults = loadOnePage(keyword)
            // currentPage only advances on a non-empty page, so it is still 1 here. An empty or
            // failed first page therefore shows Empty and fetches nothing more.
            if (firstPageResults.isEmpty() && currentPage == 1) {
                isLoading = false
                _uiState.value = SearchUiState.Empty
                return@launch
            }

            // 检查任务是否被取消
            if (!isActive) return@launch

            // 更新UI显示第一页
            if (firstPageResults.isNotEmpty()) {
                // Favorites are marked before publishing, so the first visible list already
                // carries its flags.
                firstPageResults = checkFavoriteStatus(firstPageResults)
                if (!isActive) return@launch
                _searchResults.value = firstPageResults
                _uiState.value = SearchUiState.Success
            }

            // 第2步：加载第二页
            if (hasMoreData) {
                val secondPageResults = loadOnePage(keyword)
                if (!isActive) return@launch

                if (secondPageResults.isNotEmpty()) {
                    val checkedSecondPage = checkFavoriteStatus(secondPageResults)
                    if (!isActive) return@launch

                    // Appends rather than replaces. With full 15-item pages, the list holds 30
                    // items after this step.
                    _searchResults.value = _searchResults.value + checkedSecondPage
                }
            }

            // 第3步：继续加载后续页面
            if (hasMoreData) {
                // Fetches at most five more pages. With every page full, one search shows at most
                // 1 + 1 + 5 = 7 pages, or 105 items, before loadMore is needed.
                for (i in 1..LOAD_MORE_PAGES) {
                    if (!hasMoreData) break

                    val moreResults = loadOnePage(keyword)
                    if (!isActive) return@launch

                    if (moreResults.isNotEmpty()) {
                        val checkedMoreResults = checkFavoriteStatus(moreResults)
                        if (!isActive) return@launch

                        _searchResults.value = _searchResults.value + checkedMoreResults
                    }
                }
            }

            // Cleared only when the job reaches its end. Early returns leave it set, and the next
            // search resets it to false before launching.
            isLoading = false
        }
    }

    private suspend fun loadOnePage(keyword: String): List<Music> {
        if (!hasMoreData) return emptyList()

        // Paging state lives in fields shared by search and loadMore. currentPage moves forward
        // only on a non-empty page. A page shorter than PAGE_SIZE (e.g. 9 of 15), an empty page or
        // a failure sets hasMoreData false, so later calls return empty without a request.
        // The repository turns a cancelled request into a failure: a replaced search stops here,
        // before it touches the paging state of the search that replaced it.
        return musicRepository.searchMusicPage(keyword, currentPage, PAGE_SIZE, _selectedSource.value)
            .also { currentCoroutineContext().ensureActive() }
            .fold(
                onSuccess = { (results, sources) ->
                    // 首次搜索时更新可用音源列表
                    if (currentPage == 1 && sources.isNotEmpty()) {
                        // The source list comes only from a page-1 response. An empty list from
                        // the repository keeps the previous sources.
                        _activeSources.value = sources
                        // 如果当前选中的源不在新列表中，重置为全部
                        if (_selectedSource.value != null && !sources.contains(_selectedSource.value)) {
                            // The page was already requested with the old selection. Only later
                            // requests fall back to all sources.
                            _selectedSource.value = null
                        }
                    }

                    if (results.isEmpty()) {
                        hasMoreData = false
                        emptyList()
                    } else {
                        // For example, page 1 returning 15 items makes the next call request page
                        // 2 and keeps hasMoreData true.
                        currentPage++
                        if (results.size < PAGE_SIZE) {
                            hasMoreData = false
                        }
                        results
                    }
                },
                onFailure = {
                    Timber.e(it, "Search failed at page $currentPage")
                    hasMoreData = false
                    emptyList()
                }
            )
    }

    fun loadMore() {
        // Returns while a search or another loadMore is still running, after the last page has
        // been seen, or when no keyword is set.
        if (isLoading || !hasMoreData || currentKeyword.isBlank()) return

        // Held as the search job, so a new search or source cancels it like the initial search.
        searchJob = viewModelScope.launch {
            isLoading = true
            _isLoadingMore.value = true
            // 加载后续页面
            for (i in 1..LOAD_MORE_PAGES) {
                if (!hasMoreData) break

                // No isActive check sits between pages here. Cancellation is observed inside
                // loadOnePage and checkFavoriteStatus, through ensureActive.
                val moreResults = loadOnePage(currentKeyword)
                if (moreResults.isNotEmpty()) {
                    val checkedMoreResults = checkFavoriteStatus(moreResults)
                    _searchResults.value = _searchResults.value + checkedMoreResults
                }
            }
            // Reached only when the loop finishes. A cancelled run leaves both flags set until the
            // next search resets them.
            isLoading = false
            _isLoadingMore.value = false
        }
    }

    fun toggleFavorite(music: Music) {
        // Launched apart from searchJob, so a new search does not cancel a pending favorite
        // change.
        viewModelScope.launch {
            // Reads only the first emission of the current user, so the check happens once per
            // toggle.
            val userId = userRepository.getCurrentUser().first()?.uid
            if (userId == null) {
                _toastMessage.emit("请先登录")
                return@launch
            }

            // The direction comes from the flag on the passed item, not on the current entry in
            // searchResults.
            if (music.isFavorite) {
                // 取消收藏
                favoriteRepository.removeFavorite(userId, music)
                    .fold(
                        onSuccess = {
                            updateMusicFavoriteStatus(music.id, false)
                            _toastMessage.emit("已取消收藏")
                        },
                        onFailure = { _toastMessage.emit("取消收藏失败") }
                    )
            } else {
                // 添加收藏
                favoriteRepository.addFavorite(userId, music)
                    .fold(
                        onSuccess = {
                            updateMusicFavoriteStatus(music.id, true)
                            _toastMessage.emit("收藏成功")
                        },
                        onFailure = { _toastMessage.emit("收藏失败") }
                    )
            }
        }
    }

    private fun updateMusicFavoriteStatus(musicId: String, isFavorite: Boolean) {
        // Replaces the list rather than mutating it, so collectors of searchResults see the
        // change. Every item with the matching id is updated.
        _searchResults.value = _searchResults.value.map {
            if (it.id == musicId) it.copy(isFavorite = isFavorite) else it
        }
    }

    private suspend fun checkFavoriteStatus(musicList: List<Music>): List<Music> {
        // With no signed-in user the list is returned unchanged. If the batch lookup gives no map,
        // every item is marked not favorite. If it throws, the list is returned unchanged. A
        // cancelled search stops here: the repository turns its cancellation into an empty map.
        val userId = userRepository.getCurrentUser().first()?.uid
            ?: return musicList

        return try {
            val favoriteMap = favoriteRepository.checkFavoriteBatch(
                userId,
                musicList,
                "sou"
            ).also { currentCoroutineContext().ensureActive() }.getOrNull() ?: emptyMap()

            // Ids absent from the map are marked not favorite.
            musicList.map { music ->
                music.copy(isFavorite = favoriteMap[music.id] ?: false)
            }
        } catch (e: Exception) {
            // Rethrown so a cancelled search stops instead of carrying on with the unchecked list.
            if (e is CancellationException) throw e
            Timber.e(e, "Check favorite status failed")
            musicList
        }
    }
}
