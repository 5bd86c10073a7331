/*
 * Screen that collects account and password, checks them locally and passes them to
 * LoginViewModel. submit reads the ViewModel's current mode to choose between login and register.
 * Each ViewModel flow is collected in its own lifecycleScope coroutine. The mode flow relabels the
 * form, and the loading flow disables the controls. Either success flow shows a toast and finishes
 * the activity, and errors show as toasts.
 */
package yy.jiujiu.me.presentation.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber
import yy.jiujiu.me.R
import yy.jiujiu.me.databinding.ActivityLoginBinding

/**
 * 登录 / 注册页面
 * 账号 + 密码，注册模式多一个确认密码；成功后关闭页面
 */
@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {

    private lateinit var binding: ActivityLoginBinding
    private val viewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        // The binding must be assigned before the listeners and collectors below, which all touch
        // its views.
        setContentView(binding.root)

        setupClickListeners()
        observeViewModel()
    }

    private fun setupClickListeners() {
        binding.btnSubmit.setOnClickListener { submit() }
        // 切换登录 / 注册模式
        binding.tvSwitchMode.setOnClickListener { viewModel.toggleMode() }
    }

    private fun submit() {
        // Both fields are trimmed, so surrounding spaces are dropped before checking and sending;
        // a field of spaces counts as empty.
        val account = binding.etAccount.text.toString().trim()
        val password = binding.etPassword.text.toString().trim()

        if (account.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "账号和密码不能为空", Toast.LENGTH_SHORT).show()
            return
        }

        // Reads the StateFlow's current value, so the call follows the mode shown after the latest
        // toggle.
        if (viewModel.isRegisterMode.value) {
            // The confirm field is read only in register mode; in login mode it is hidden and
            // ignored.
            val confirm = binding.etConfirmPassword.text.toString().trim()
            if (confirm != password) {
                Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show()
                return
            }
            viewModel.register(account, password)
        } else {
            viewModel.login(account, password)
        }
    }

    private fun observeViewModel() {
        // 模式切换 → 标题、确认密码、按钮文字
        lifecycleScope.launch {
            // A StateFlow hands over its current value at once, so the form is set for login mode
            // as soon as this starts.
            viewModel.isRegisterMode.collectLatest { register ->
                binding.tvTitle.setText(if (register) R.string.register_btn else R.string.login_title)
                binding.layoutConfirmPassword.isVisible = register
                binding.btnSubmit.setText(if (register) R.string.register_btn else R.string.login_btn)
                binding.tvSwitchMode.setText(
                    if (register) R.string.login_switch_to_login else R.string.login_switch_to_register
                )
            }
        }

        // 请求中禁用按钮，防止重复提交
        lifecycleScope.launch {
            // The mode link is disabled too, so the mode cannot change while a request runs.
            viewModel.isLoading.collectLatest { loading ->
                binding.progressBar.isVisible = loading
                binding.btnSubmit.isEnabled = !loading
                binding.tvSwitchMode.isEnabled = !loading
            }
        }

        lifecycleScope.launch {
            // The event flows do not replay, so these collectors must already run when a result is
            // emitted. lifecycleScope keeps them collecting until the activity is destroyed,
            // including while it is stopped.
            viewModel.loginSuccess.collectLatest { success ->
                if (success) {
                    Timber.d("Login succeeded")
                    Toast.makeText(this@LoginActivity, R.string.login_success, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }

        lifecycleScope.launch {
            viewModel.registerSuccess.collectLatest { success ->
                if (success) {
                    Timber.d("Register succeeded")
                    Toast.makeText(this@LoginActivity, R.string.register_success, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }

        // 失败 → 显示服务器返回的信息
        lifecycleScope.launch {
            // Each message is the failure's message, or the ViewModel's fixed fallback when the
            // failure had none.
            viewModel.error.collectLatest { message ->
                Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        /**
         * Takes no extras: the screen opens in login mode, the ViewModel's initial state.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
