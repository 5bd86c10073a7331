/*
 * Holds the signed-in user's favorite music for a collection screen as three observable flows.
 * Loading starts from init. loadData and refresh each read the current user once, and both go
 * through loadFavorites, which pages through the favorite repository. removeFavorite changes the
 * local list only after the repository reports success.
 */
package yy.jiujiu.me.presentation.collection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.repository.FavoriteRepository
import yy.jiujiu.me.domain.repository.UserRepository
import yy.jiujiu.me.util.Constants

@HiltViewModel
class CollectionViewModel @Inject constructor(
    private val favoriteRepository: FavoriteRepository,
    private val userRepository: UserRepository
) : ViewModel() {
    
    /**
     * Starts at Loading. Only loadData sets it back to Loading; refresh leaves the current state
     * on screen.
     */
    private val _uiState = MutableStateFlow<CollectionUiState>(CollectionUiState.Loading)
    val uiState: StateFlow<CollectionUiState> = _uiState.asStateFlow()
    
    private val _musicList = MutableStateFlow<List<Music>>(emptyList())
    val musicList: StateFlow<List<Music>> = _musicList.asStateFlow()
    
    /**
     * True only while a refresh coroutine runs; loadData never changes it.
     */
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()
    
    init {
        loadData()
    }
    
    fun loadData() {
        viewModelScope.launch {
            _uiState.value = CollectionUiState.Loading
            
            val user = userRepository.getCurrentUser().first()
            if (user != null) {
                loadFavorites(user.uid)
            } else {
                // Without a signed-in user there is nothing to show, and musicList keeps whatever
                // it held before.
                _uiState.value = CollectionUiState.Empty
            }
        }
    }
    
    fun refresh() {
        viewModelScope.launch {
            _isRefreshing.value = true
            
            // Without a user, refresh only toggles the flag and leaves the list and state
            // unchanged.
            val user = userRepository.getCurrentUser().first()
            if (user != null) {
                loadFavorites(user.uid)
            }
            
            _isRefreshing.value = false
        }
    }
    
    private suspend fun loadFavorites(uid: String) {
        val allFavorites = mutableListOf<Music>()
        var page = 1
        
        // Fetch pages until a failed, empty or short page is returned
        while (true) {
            val result = favoriteRepository.getFavoriteList(uid, page)
            // A failed page ends loading and keeps the list already shown, not a partial one.
            val favorites = result.getOrElse {
                _uiState.value = if (_musicList.value.isEmpty()) CollectionUiState.Empty else CollectionUiState.Success
                return
            }
            if (favorites.isEmpty()) break
            
            allFavorites.addAll(favorites)
            
            // A page shorter than PAGE_SIZE must be the last, so the loop stops without another
            // request. A last page exactly PAGE_SIZE long costs one extra call that comes back
            // empty.
            if (favorites.size < Constants.PAGE_SIZE) break
            page++
        }
        
        // The list is assigned once, at the end, so observers never see a half-loaded list.
        _musicList.value = allFavorites
        _uiState.value = if (allFavorites.isEmpty()) {
            CollectionUiState.Empty
        } else {
            CollectionUiState.Success
        }
    }
    
    fun removeFavorite(music: Music) {
        viewModelScope.launch {
            val user = userRepository.getCurrentUser().first() ?: return@launch
            
            val result = favoriteRepository.removeFavorite(user.uid, music)
            if (result.isSuccess) {
                // Matches by id, so every entry with that id is dropped. A failed remove leaves
                // both the list and the state unchanged.
                _musicList.value = _musicList.value.filter { it.id != music.id }
                if (_musicList.value.isEmpty()) {
                    _uiState.value = CollectionUiState.Empty
                }
            }
        }
    }
}
