/*
 * Lists the states the home screen can be in, including an error carrying its message.
 */
package yy.jiujiu.me.presentation.home

/**
 * Home screen UI state
 */
sealed class HomeUiState {
    object Loading : HomeUiState()
    object Success : HomeUiState()
    object Empty : HomeUiState()
    data class Error(val message: String) : HomeUiState()
}
