/*
 * Screen states for search: idle, loading, results, no results, or an error message.
 */
package yy.jiujiu.me.presentation.search

/**
 * UI状态
 */
sealed class SearchUiState {
    object Initial : SearchUiState()
    object Loading : SearchUiState()
    object Success : SearchUiState()
    object Empty : SearchUiState()
    data class Error(val message: String) : SearchUiState()
}
