/*
 * Keeps the form mode and loading state in StateFlows and reports outcomes through three
 * SharedFlows. login and register each start a coroutine in viewModelScope. The coroutine sets
 * isLoading, awaits the repository's Result, emits to the success or error flow, then clears
 * isLoading. emit waits for any active collectors to take the value, so the flag is cleared only
 * after that.
 */
package yy.jiujiu.me.presentation.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import yy.jiujiu.me.domain.repository.UserRepository

/**
 * 登录 / 注册。The repository saves the user and token on success.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    private val userRepository: UserRepository
) : ViewModel() {

    // 注册模式（false 为登录模式）
    private val _isRegisterMode = MutableStateFlow(false)
    /**
     * Starts false, so a new screen opens in login mode.
     */
    val isRegisterMode: StateFlow<Boolean> = _isRegisterMode.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * These event flows keep no replay, so an event emitted while nothing is collecting is
     * dropped.
     */
    private val _loginSuccess = MutableSharedFlow<Boolean>()
    val loginSuccess: SharedFlow<Boolean> = _loginSuccess.asSharedFlow()

    private val _registerSuccess = MutableSharedFlow<Boolean>()
    val registerSuccess: SharedFlow<Boolean> = _registerSuccess.asSharedFlow()

    private val _error = MutableSharedFlow<String>()
    val error: SharedFlow<String> = _error.asSharedFlow()

    fun toggleMode() {
        // Flips the mode only; no request state or typed input is touched.
        _isRegisterMode.value = !_isRegisterMode.value
    }

    fun login(account: String, password: String) {
        viewModelScope.launch {
            // Set inside the coroutine before the suspending call, so the screen disables its
            // controls while the request runs.
            _isLoading.value = true
            // Each call starts a new coroutine, so repeated requests would overlap. The screen
            // avoids that by disabling the button while isLoading is true.
            userRepository.login(account, password)
                .onSuccess { _loginSuccess.emit(true) }
                .onFailure { e ->
                    Timber.w("Login failed: ${e.message}")
                    _error.emit(e.message ?: "登录失败")
                }
            // Cleared after either branch; it stays true while the request or an emit is
            // suspended.
            _isLoading.value = false
        }
    }

    fun register(account: String, password: String) {
        viewModelScope.launch {
            _isLoading.value = true
            userRepository.register(account, password)
                .onSuccess { _registerSuccess.emit(true) }
                .onFailure { e ->
                    Timber.w("Register failed: ${e.message}")
                    // The fallback is used only when the failure carries no message.
                    _error.emit(e.message ?: "注册失败")
                }
            _isLoading.value = false
        }
    }
}
