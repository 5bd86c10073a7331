/*
 * Drives the recent-play screen by looking up the current user once per action and then loading,
 * clearing or deleting that user's recent music through RecentRepository. Results are published as
 * state flows that the screen observes. uiState and musicList change together, and Empty covers a
 * missing user, a failed load and an empty list alike. A successful clear is also sent once on a
 * shared flow with no replay, so a collector that subscribes later does not see it.
 */
package yy.jiujiu.me.presentation.recent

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
import yy.jiujiu.me.domain.repository.RecentRepository
import yy.jiujiu.me.domain.repository.UserRepository

/**
 * 最近播放ViewModel
 */
class RecentViewModel @Inject constructor(
    private val recentRepository: RecentRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow<RecentUiState>(RecentUiState.Loading)
    val uiState: StateFlow<RecentUiState> = _uiState.asStateFlow()

    private val _musicList = MutableStateFlow<List<Music>>(emptyList())
    val musicList: StateFlow<List<Music>> = _musicList.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    private val _clearSuccess = MutableSharedFlow<Boolean>()
    val clearSuccess: SharedFlow<Boolean> = _clearSuccess.asSharedFlow()

    /**
     * Always 1 here: refresh resets it and nothing advances it, so every load asks for the first
     * page.
     */
    private var currentPage = 1

    init {
        // Starts a load on creation, so uiState leaves Loading without any call from the screen.
        loadData()
    }

    fun loadData() {
        viewModelScope.launch {
            _uiState.value = RecentUiState.Loading

            // first() takes just the current user value and stops collecting; with no user there
            // is nothing to load, so the screen shows Empty instead of staying in Loading.
            userRepository.getCurrentUser().first()?.let { user ->
                loadRecent(user.uid)
            } ?: run {
                _uiState.value = RecentUiState.Empty
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // uiState is not reset to Loading, so the old list stays visible; isRefreshing drops
            // back to false even when no user is found.
            _isRefreshing.value = true
            currentPage = 1

            userRepository.getCurrentUser().first()?.let { user ->
                loadRecent(user.uid)
            }

            _isRefreshing.value = false
        }
    }

    private suspend fun loadRecent(uid: String) {
        // On failure the previous musicList is kept, but uiState becomes Empty, so the screen
        // hides it.
        recentRepository.getRecentList(uid, currentPage).fold(
            onSuccess = { list ->
                _musicList.value = list
                _uiState.value = if (list.isEmpty()) RecentUiState.Empty else RecentUiState.Success
            },
            onFailure = {
                _uiState.value = RecentUiState.Empty
            }
        )
    }

    /**
     * 清除所有最近播放
     */
    fun clearRecent() {
        viewModelScope.launch {
            // Without a user nothing is cleared and no event is emitted.
            val user = userRepository.getCurrentUser().first() ?: return@launch
            recentRepository.clearRecent(user.uid).fold(
                onSuccess = {
                    _musicList.value = emptyList()
                    _uiState.value = RecentUiState.Empty
                    _clearSuccess.emit(true)
                },
                onFailure = { }
            )
        }
    }

    /**
     * 删除单条记录
     */
    fun deleteRecent(music: Music) {
        viewModelScope.launch {
            val user = userRepository.getCurrentUser().first() ?: return@launch
            // The entry is filtered out locally instead of reloading: removing one song from three
            // leaves two and Success stays. Only removing the last song switches to Empty. On
            // failure nothing changes.
            recentRepository.deleteRecent(user.uid, music.id).fold(
                onSuccess = {
                    _musicList.value = _musicList.value.filter { it.id != music.id }
                    if (_musicList.value.isEmpty()) {
                        _uiState.value = RecentUiState.Empty
                    }
                },
                onFailure = { }
            )
        }
    }
}
