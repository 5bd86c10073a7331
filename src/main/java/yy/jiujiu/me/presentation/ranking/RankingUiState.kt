/*
 * Screen states for the ranking: loading, loaded, empty result, or error with message.
 */
package yy.jiujiu.me.presentation.ranking

/**
 * 排行榜 UI 状态
 */
sealed class RankingUiState {
    object Loading : RankingUiState()
    object Success : RankingUiState()
    object Empty : RankingUiState()
    data class Error(val message: String) : RankingUiState()
}
