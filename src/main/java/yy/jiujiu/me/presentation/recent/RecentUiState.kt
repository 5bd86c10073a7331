/*
 * Three screen states for the recent-play list: loading, nothing to show, or loaded.
 */
package yy.jiujiu.me.presentation.recent

sealed class RecentUiState {
    object Loading : RecentUiState()
    object Empty : RecentUiState()
    object Success : RecentUiState()
}
