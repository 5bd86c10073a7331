/*
 * Three singleton states the collection screen moves between: loading, loaded or empty.
 */
package yy.jiujiu.me.presentation.collection

sealed class CollectionUiState {
    object Loading : CollectionUiState()
    object Success : CollectionUiState()
    object Empty : CollectionUiState()
}
