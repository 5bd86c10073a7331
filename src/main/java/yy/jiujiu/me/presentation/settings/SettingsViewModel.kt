/*
 * Holds the settings screen's state. It mirrors the repository's current user into a StateFlow and
 * runs nickname, avatar, password and logout actions in viewModelScope. Results go out through
 * SharedFlows. Nickname, avatar and password actions read the mirrored user first, so they do
 * nothing until the repository has emitted a non-null user.
 */
package yy.jiujiu.me.presentation.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import yy.jiujiu.me.domain.model.User
import yy.jiujiu.me.domain.repository.UserRepository

class SettingsViewModel @Inject constructor(
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * Starts as null and is only filled by observeUser, so early calls to the user-dependent
     * actions return without effect.
     */
    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    /**
     * These SharedFlows have no replay or buffer, so an event emitted while nothing collects is
     * dropped rather than delivered later.
     */
    private val _logoutSuccess = MutableSharedFlow<Boolean>()
    val logoutSuccess: SharedFlow<Boolean> = _logoutSuccess.asSharedFlow()

    private val _updateSuccess = MutableSharedFlow<Boolean>()
    val updateSuccess: SharedFlow<Boolean> = _updateSuccess.asSharedFlow()

    private val _uploadError = MutableSharedFlow<String>()
    val uploadError: SharedFlow<String> = _uploadError.asSharedFlow()

    /**
     * Set to true before the upload call and back to false once the result has been handled.
     */
    private val _isUploading = MutableStateFlow(false)
    val isUploading: StateFlow<Boolean> = _isUploading.asStateFlow()

    // 密码修改结果
    private val _passwordChangeSuccess = MutableSharedFlow<Boolean>()
    val passwordChangeSuccess: SharedFlow<Boolean> = _passwordChangeSuccess.asSharedFlow()

    private val _passwordChangeError = MutableSharedFlow<String>()
    val passwordChangeError: SharedFlow<String> = _passwordChangeError.asSharedFlow()

    init {
        observeUser()
    }

    private fun observeUser() {
        viewModelScope.launch {
            // This collection runs for the life of viewModelScope; each emission, including null,
            // replaces the mirrored user.
            userRepository.getCurrentUser().collect { user ->
                _currentUser.value = user
            }
        }
    }

    fun updateNickname(nickname: String) {
        viewModelScope.launch {
            _currentUser.value?.let { user ->
                val result = userRepository.updateProfile(user.uid, nickname)
                // A failed update emits nothing, so the UI gets no error signal for nicknames.
                if (result.isSuccess) {
                    _updateSuccess.emit(true)
                }
            }
        }
    }

    fun uploadAvatar(imagePath: String) {
        viewModelScope.launch {
            val user = _currentUser.value ?: return@launch
            _isUploading.value = true

            userRepository.uploadAvatar(user.uid, imagePath)
                .onSuccess { newAvatarUrl ->
                    val updatedUser = user.copy(avatar = newAvatarUrl)
                    userRepository.saveUser(updatedUser)
                    _currentUser.value = updatedUser
                    _updateSuccess.emit(true)
                }
                .onFailure { e ->
                    _uploadError.emit(e.message ?: "上传失败")
                }
            // Runs after either the success or the failure branch.
            _isUploading.value = false
        }
    }

    fun changePassword(oldPassword: String, newPassword: String) {
        viewModelScope.launch {
            val user = _currentUser.value ?: return@launch
            userRepository.changePassword(user.uid, oldPassword, newPassword)
                .onSuccess {
                    _passwordChangeSuccess.emit(true)
                }
                .onFailure { e ->
                    _passwordChangeError.emit(e.message ?: "修改密码失败")
                }
        }
    }

    fun logout() {
        viewModelScope.launch {
            userRepository.clearUser()
            // Emitted only after clearUser returns, and it needs no current user.
            _logoutSuccess.emit(true)
        }
    }
}
