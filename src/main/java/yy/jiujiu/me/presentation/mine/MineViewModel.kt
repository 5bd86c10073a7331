/*
 * Keeps the state for the "mine" screen: it follows the current user from UserRepository, shows
 * favorite and recent-play totals, and loads the two lists only when asked, with paging for
 * favorites. observeUser starts in init and reloads the totals on every user emission. When the
 * uid changes it clears the per-user state and increments dataGeneration. Each request saves
 * dataGeneration before its network call and writes its result only if the value is unchanged, so
 * replies for a previous user are dropped. collectionPage is shared by loadCollectionList, which
 * resets it to 1, and loadMoreCollection, which advances it.
 */
package yy.jiujiu.me.presentation.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.model.User
import yy.jiujiu.me.domain.repository.FavoriteRepository
import yy.jiujiu.me.domain.repository.RecentRepository
import yy.jiujiu.me.domain.repository.UserRepository

class MineViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val favoriteRepository: FavoriteRepository,
    private val recentRepository: RecentRepository
) : ViewModel() {

    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    // 收藏数
    private val _collectionCount = MutableStateFlow(0)
    val collectionCount: StateFlow<Int> = _collectionCount.asStateFlow()

    // 历史最近播放数
    private val _recentCount = MutableStateFlow(0)
    val recentCount: StateFlow<Int> = _recentCount.asStateFlow()

    // 收藏列表
    private val _collectionList = MutableStateFlow<List<Music>>(emptyList())
    val collectionList: StateFlow<List<Music>> = _collectionList.asStateFlow()

    // 历史最近列表
    private val _recentList = MutableStateFlow<List<Music>>(emptyList())
    val recentList: StateFlow<List<Music>> = _recentList.asStateFlow()

    // 收藏列表加载状态
    private val _collectionLoading = MutableStateFlow(false)
    val collectionLoading: StateFlow<Boolean> = _collectionLoading.asStateFlow()

    // 最近播放加载状态
    private val _recentLoading = MutableStateFlow(false)
    val recentLoading: StateFlow<Boolean> = _recentLoading.asStateFlow()

    // 分页状态
    private val _collectionHasMore = MutableStateFlow(false)
    val collectionHasMore: StateFlow<Boolean> = _collectionHasMore.asStateFlow()

    private val _collectionLoadingMore = MutableStateFlow(false)
    val collectionLoadingMore: StateFlow<Boolean> = _collectionLoadingMore.asStateFlow()

    // 收藏列表页码
    private var collectionPage = 1

    // 🔴 数据版本号：用户切换时递增，用于取消旧用户的过期异步回调
    private var dataGeneration = 0

    // UI 通知
    private val _toastMessage = MutableSharedFlow<String>()
    val toastMessage = _toastMessage.asSharedFlow()

    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    fun clearToastMessage() = _toastMessage.resetReplayCache()

    init {
        observeUser()
    }

    /**
     * 监听用户变化，仅加载统计数字（不加载列表）
     *  1. 切换时递增 dataGeneration，所有旧的异步回调作废
     *  2. 立刻清空旧用户的列表和数字（不等待新请求返回）
     *  3. 新请求的回调带 generation 比对，过期结果直接丢弃
     */
    private fun observeUser() {
        // lastUid starts as null, so a first emission of null does not count as a switch, while a
        // first logged-in user does.
        viewModelScope.launch {
            var lastUid: String? = null
            userRepository.getCurrentUser().collect { user ->
                val newUid = user?.uid
                // For example, a switch from uid A to uid B bumps the generation, zeroes both
                // counts, empties both lists and returns paging to page 1. Re-emitting the same
                // uid keeps the loaded lists and only reloads the counts.
                if (newUid != lastUid) {
                    // 用户发生变化：让旧的异步回调全部作废
                    dataGeneration++
                    // 立刻清空旧数据，避免短暂显示上一个用户的内容
                    _collectionCount.value = 0
                    _recentCount.value = 0
                    _collectionList.value = emptyList()
                    _recentList.value = emptyList()
                    _collectionHasMore.value = false
                    collectionPage = 1
                }
                lastUid = newUid
                _currentUser.value = user
                _isLoggedIn.value = user != null

                // 已登录时仅加载统计数（不加载完整列表）
                if (user != null) {
                    // loadCounts suspends, so this collector handles no further user emission
                    // until both count requests return.
                    loadCounts(user.uid)
                }
            }
        }
    }
    
    // 刷新用户收藏数和历史最近数量
    fun refreshCounts() {
        viewModelScope.launch {
            // first() takes a single snapshot of the current user instead of subscribing. With no
            // user there is nothing to count.
            val user = userRepository.getCurrentUser().first() ?: return@launch
            loadCounts(user.uid)
        }
    }

    /** 刷新当前用户完整信息，有变化时保存 */
    fun refreshUserInfo() {
        viewModelScope.launch {
            val user = userRepository.getCurrentUser().first() ?: return@launch
            val result = userRepository.getUserInfo(user.uid)
            // A failed fetch is ignored without any toast.
            if (result.isFailure) return@launch
            val fresh = result.getOrThrow()
            // 确认当前用户未被切换
            val currentUid = userRepository.getCurrentUser().first()?.uid
            if (currentUid == user.uid && fresh != user) {
                userRepository.saveUser(fresh)
            }
        }
    }

    /**
     * 仅加载统计数字（用于"我的"页展示收藏/最近播放的总数）
     * 通过 dataGeneration 比对防止用户切换后旧请求的回调覆盖新数据
     */
    private suspend fun loadCounts(uid: String) {
        // The two requests run one after the other on the same saved generation. A failure writes
        // 0 instead of keeping the previous count.
        val generation = dataGeneration

        // Only the total from page 1 is used here. The returned list is thrown away.
        favoriteRepository.getFavoriteListWithTotal(uid, page = 1)
            .onSuccess { (_, total) ->
                if (generation == dataGeneration) {
                    _collectionCount.value = total
                }
            }
            .onFailure {
                if (generation == dataGeneration) {
                    _collectionCount.value = 0
                }
            }

        recentRepository.getRecentListWithTotal(uid, page = 1)
            .onSuccess { (_, total) ->
                if (generation == dataGeneration) {
                    _recentCount.value = total
                }
            }
            .onFailure {
                if (generation == dataGeneration) {
                    _recentCount.value = 0
                }
            }
    }
    
    // 加载收藏列表（始终刷新从第 1 页加载）
    fun loadCollectionList() {
        // 防止重复加载：已有请求在进行中时直接返回
        if (_collectionLoading.value) return

        // The loading flag is set at 176 and cleared on every path, including the no-user return.
        // This keeps the guard above from blocking later calls for good.
        viewModelScope.launch {
            _collectionLoading.value = true
            // Resetting to page 1 lets loadMoreCollection go on from page 2 after a refresh.
            collectionPage = 1

            val user = userRepository.getCurrentUser().first()
            if (user == null) {
                _collectionList.value = emptyList()
                _collectionHasMore.value = false
                _collectionLoading.value = false
                return@launch
            }

            // 记录请求发起时的数据版本号，避免切换用户后旧回调覆盖新数据
            val generation = dataGeneration
            favoriteRepository.getFavoriteListWithTotal(user.uid, collectionPage)
                .onSuccess { (list, total) ->
                    if (generation == dataGeneration) {
                        _collectionList.value = list
                        _collectionCount.value = total
                        // For example, 20 items with a total of 53 gives true, and paging is
                        // enabled.
                        _collectionHasMore.value = list.size < total
                    }
                }
                .onFailure {
                    if (generation == dataGeneration) {
                        _collectionList.value = emptyList()
                        _collectionHasMore.value = false
                    }
                }

            // The flag is cleared even when a stale result was discarded.
            _collectionLoading.value = false
        }
    }

    // 加载更多收藏
    fun loadMoreCollection() {
        // collectionHasMore is set to true only by a successful page load, so paging can begin
        // only after loadCollectionList has succeeded.
        if (_collectionLoadingMore.value || !_collectionHasMore.value) return
        
        viewModelScope.launch {
            _collectionLoadingMore.value = true
            // The page is advanced before the request. The no-user path undoes this, and so does
            // the failure path.
            collectionPage++

            val user = userRepository.getCurrentUser().first()
            if (user == null) {
                collectionPage--
                _collectionHasMore.value = false
                _collectionLoadingMore.value = false
                return@launch
            }

            // 记录请求发起时的数据版本号
            val generation = dataGeneration
            favoriteRepository.getFavoriteListWithTotal(user.uid, collectionPage)
                .onSuccess { (newList, total) ->
                    if (generation == dataGeneration) {
                        // An empty page stops paging even if the reported total is larger than
                        // what is loaded.
                        if (newList.isEmpty()) {
                            _collectionHasMore.value = false
                        } else {
                            _collectionList.value = _collectionList.value + newList
                            _collectionCount.value = total
                            // For example, 20 loaded plus 20 new with a total of 53 gives 40 < 53,
                            // so paging stays on. A third page of 13 makes 53, which is not less
                            // than 53, so paging stops.
                            _collectionHasMore.value = _collectionList.value.size < total
                        }
                    }
                }
                .onFailure {
                    collectionPage--
                    if (generation == dataGeneration) {
                        _collectionHasMore.value = false
                    }
                }

            _collectionLoadingMore.value = false
        }
    }

    // 加载历史最近播放列表（只加载第 1 页）
    fun loadRecentList() {
        // 防止重复加载：已有请求在进行中时直接返回
        if (_recentLoading.value) return

        // Recent plays are never paged. Only page 1 is fetched, and the total from that response
        // also refreshes recentCount.
        viewModelScope.launch {
            _recentLoading.value = true

            val user = userRepository.getCurrentUser().first()
            if (user == null) {
                _recentList.value = emptyList()
                _recentLoading.value = false
                return@launch
            }

            // 记录请求发起时的数据版本号，避免切换用户后旧回调覆盖新数据
            val generation = dataGeneration
            recentRepository.getRecentListWithTotal(user.uid, page = 1)
                .onSuccess { (list, total) ->
                    if (generation == dataGeneration) {
                        _recentList.value = list
                        _recentCount.value = total
                    }
                }
                .onFailure {
                    if (generation == dataGeneration) {
                        _recentList.value = emptyList()
                    }
                }

            _recentLoading.value = false
        }
    }

    // 从收藏列表移除音乐（成功后更新本地列表）
    fun removeFromCollection(music: Music) {
        // The removal has no generation check. The local list is filtered by id and updated only
        // after the repository reports success.
        viewModelScope.launch {
            val user = userRepository.getCurrentUser().first() ?: return@launch
            favoriteRepository.removeFavorite(user.uid, music)
                .onSuccess {
                    _collectionList.value = _collectionList.value.filter { it.id != music.id }
                    // The count is decremented locally instead of refetched, and it is floored at
                    // zero. A count of 0 stays 0.
                    _collectionCount.value = (_collectionCount.value - 1).coerceAtLeast(0)
                    _toastMessage.emit("已取消收藏")
                }
                .onFailure {
                    _toastMessage.emit("取消收藏失败")
                }
        }
    }

    fun logout() {
        viewModelScope.launch {
            // The repository is cleared before the local state. collectionHasMore, collectionPage
            // and dataGeneration are not touched here; observeUser resets them only when it sees
            // the uid change.
            userRepository.clearUser()
            // 立即清空当前用户的本地状态
            _currentUser.value = null
            _isLoggedIn.value = false
            _collectionCount.value = 0
            _recentCount.value = 0
            _collectionList.value = emptyList()
            _recentList.value = emptyList()
        }
    }
}
