/*
 * Shows the user's profile settings and turns taps into SettingsViewModel calls: nickname edit,
 * avatar upload from the gallery or camera, password change and logout. Dialogs gather and check
 * input, then call the view model. Results come back only through the view model's flows, which
 * observeViewModel turns into text, images, toasts and finish(). A picked or captured image is
 * first copied into a new cache file, so the view model receives a plain file path. The camera
 * path works only if openCamera stores tempCameraUri before the camera launches.
 */
package yy.jiujiu.me.presentation.settings

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import coil.load
import coil.transform.CircleCropTransformation
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import yy.jiujiu.me.R
import yy.jiujiu.me.databinding.ActivitySettingsBinding

/**
 * 设置 Activity
 * 显示用户信息，支持修改昵称、头像、密码，以及退出登录
 */
@AndroidEntryPoint
class SettingsActivity : Hilt_SettingsActivity() {

    /**
     * Assigned in onCreate before any collector starts, so every flow callback can write to the
     * views.
     */
    private lateinit var binding: ActivitySettingsBinding
    /**
     * viewModels() gives a view model scoped to this activity, so it and its flows outlive
     * configuration changes such as rotation.
     */
    private val viewModel: SettingsViewModel by viewModels()

    // 输入框与按钮配色
    private val INPUT_TEXT_COLOR   = 0xFF0F172A.toInt()   // 输入文字
    private val INPUT_HINT_COLOR   = 0xFF94A3B8.toInt()   // 提示文字
    private val INPUT_TINT_COLOR   = 0xFF818CF8.toInt()   // 输入框下划线
    private val DANGER_COLOR       = 0xFFF87171.toInt()   // 危险/确认按钮

    // 相册选择器
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let { handleImageSelected(it) }
    }

    // 相机拍照
    private var tempCameraUri: Uri? = null
    /**
     * Both launchers are created as field initializers because registerForActivityResult must be
     * called before the activity is started. The callback gets true only when the camera has
     * written the photo to the Uri it was given.
     */
    private val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success: Boolean ->
        if (success) {
            // TakePicture reports only success, so the photo's location comes from the Uri that
            // openCamera stored before launching.
            tempCameraUri?.let { handleImageSelected(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars instead of being inset by the window.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // observeViewModel runs after setContentView because its collectors write straight into
        // binding views.
        setupToolbar()
        setupClickListeners()
        observeViewModel()
    }

    // ==================== 工具栏 ====================

    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    // ==================== 交互 ====================

    private fun setupClickListeners() {
        // 头像点击 → 选择相机或相册
        binding.layoutAvatar.setOnClickListener {
            showImageSourceDialog()
        }

        // 昵称点击 → 修改昵称
        binding.layoutNickname.setOnClickListener {
            showNicknameDialog()
        }

        // 密码点击 → 修改密码
        binding.layoutPassword.setOnClickListener {
            showPasswordDialog()
        }

        // 退出登录
        binding.btnLogout.setOnClickListener {
            // getButton is called on the dialog that show() returns because the buttons exist only
            // once the dialog is shown. Only the confirm button is recoloured, and only confirm
            // calls logout.
            AlertDialog.Builder(this, R.style.ThemeOverlay_JiuJiu_Dialog)
                .setMessage("确定退出登录吗？")
                .setPositiveButton(R.string.confirm) { _, _ ->
                    viewModel.logout()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
                .getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(DANGER_COLOR)
        }
    }

    // ==================== 头像相关 ====================

    private fun showImageSourceDialog() {
        val options = arrayOf("从相册选择", "拍照")
        AlertDialog.Builder(this, R.style.ThemeOverlay_JiuJiu_Dialog)
            .setTitle("更换头像")
            .setItems(options) { _, which ->
                when (which) {
                    // which is the index into options: 0 opens the GetContent picker limited to
                    // image MIME types, and 1 opens the camera.
                    0 -> pickImageLauncher.launch("image/*")
                    1 -> openCamera()
                }
            }
            .show()
    }

    private fun openCamera() {
        // 创建临时文件保存照片
        val photoFile = File(cacheDir, "avatar_${System.currentTimeMillis()}.jpg")
        // The authority must match a declared FileProvider whose paths include cacheDir, or
        // getUriForFile throws. The timestamp in the name gives each capture its own file.
        val uri = FileProvider.getUriForFile(
            this,
            "$packageName.fileprovider",
            photoFile
        )
        // Stored before launch so the TakePicture callback can find the photo.
        tempCameraUri = uri
        takePictureLauncher.launch(uri)
    }

    private fun handleImageSelected(uri: Uri) {
        // 将 Uri 转换为文件路径
        try {
            // Gallery results are content Uris with no usable file path, so the data is copied
            // into a new cache file before upload. Any exception during the copy shows a toast,
            // and uploadAvatar is then not called.
            val inputStream = contentResolver.openInputStream(uri)
            val file = File(cacheDir, "avatar_upload_${System.currentTimeMillis()}.jpg")
            inputStream?.use { input ->
                file.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            viewModel.uploadAvatar(file.absolutePath)
        } catch (e: Exception) {
            Toast.makeText(this, "选择图片失败", Toast.LENGTH_SHORT).show()
        }
    }

    // ==================== 修改昵称 ====================

    private fun showNicknameDialog() {
        val editText = EditText(this).apply {
            hint = "请输入新昵称"
            // Prefills the current nickname. When currentUser holds no user, the field starts
            // empty.
            setText(viewModel.currentUser.value?.nickname)
            setPadding(48, 32, 48, 32)
            setTextColor(INPUT_TEXT_COLOR)
            setHintTextColor(INPUT_HINT_COLOR)
            backgroundTintList = ColorStateList.valueOf(INPUT_TINT_COLOR)
        }

        AlertDialog.Builder(this, R.style.ThemeOverlay_JiuJiu_Dialog)
            .setTitle("修改昵称")
            .setView(editText)
            .setPositiveButton(R.string.confirm) { _, _ ->
                val nickname = editText.text.toString().trim()
                // Input of only spaces trims to empty, so the dialog just closes without any
                // update.
                if (nickname.isNotEmpty()) {
                    viewModel.updateNickname(nickname)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    // ==================== 修改密码 ====================

    private fun showPasswordDialog() {
        // setView accepts one view, so the three password fields share one vertical container.
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 24, 48, 0)
        }

        // 原密码
        val oldInput = EditText(this).apply {
            hint = "请输入原密码"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            setTextColor(INPUT_TEXT_COLOR)
            setHintTextColor(INPUT_HINT_COLOR)
            backgroundTintList = ColorStateList.valueOf(INPUT_TINT_COLOR)
        }
        // 新密码
        val newInput = EditText(this).apply {
            hint = "请输入新密码（至少6位）"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            setTextColor(INPUT_TEXT_COLOR)
            setHintTextColor(INPUT_HINT_COLOR)
            backgroundTintList = ColorStateList.valueOf(INPUT_TINT_COLOR)
        }
        // 确认新密码
        val confirmInput = EditText(this).apply {
            hint = "请再次输入新密码"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            setTextColor(INPUT_TEXT_COLOR)
            setHintTextColor(INPUT_HINT_COLOR)
            backgroundTintList = ColorStateList.valueOf(INPUT_TINT_COLOR)
        }

        layout.addView(oldInput)
        layout.addView(newInput)
        layout.addView(confirmInput)

        AlertDialog.Builder(this, R.style.ThemeOverlay_JiuJiu_Dialog)
            .setTitle("修改密码")
            .setView(layout)
            .setPositiveButton(R.string.confirm) { _, _ ->
                val old = oldInput.text.toString().trim()
                val new = newInput.text.toString().trim()
                val confirm = confirmInput.text.toString().trim()

                // The checks run in order and only the first failure is shown. With old "abc" and
                // new "12345", the length rule fires. With new "123456" and confirm "123457", the
                // mismatch rule fires. Only when all checks pass is changePassword called. Values
                // are trimmed first, so surrounding spaces never count toward the six characters.
                when {
                    old.isEmpty() || new.isEmpty() -> {
                        Toast.makeText(this, "原密码和新密码不能为空", Toast.LENGTH_SHORT).show()
                    }
                    new.length < 6 -> {
                        Toast.makeText(this, "新密码长度不能少于6位", Toast.LENGTH_SHORT).show()
                    }
                    new != confirm -> {
                        Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        viewModel.changePassword(old, new)
                    }
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    // ==================== 数据观察 ====================

    private fun observeViewModel() {
        // 用户数据变化 → 刷新 UI
        lifecycleScope.launch {
            // collectLatest drops unfinished work for an older value when a newer user arrives. A
            // null user leaves the nickname and avatar as they were. A blank nickname falls back
            // to the account name.
            viewModel.currentUser.collectLatest { user ->
                user?.let {
                    // 设置昵称（无则显示账号）
                    binding.tvNickname.text = it.nickname.ifEmpty { it.account }

                    // 设置头像
                    if (it.avatar.isNotEmpty()) {
                        // Coil shows ic_person while loading and if the load fails, and crops the
                        // result to a circle.
                        binding.ivAvatar.load(it.avatar) {
                            crossfade(true)
                            placeholder(R.drawable.ic_person)
                            error(R.drawable.ic_person)
                            transformations(CircleCropTransformation())
                        }
                    } else {
                        // Resets the image so an avatar from an earlier user value does not stay
                        // on screen.
                        binding.ivAvatar.setImageResource(R.drawable.ic_person)
                    }
                }
            }
        }

        // 退出登录成功 → 关闭页面
        lifecycleScope.launch {
            viewModel.logoutSuccess.collectLatest { success ->
                if (success) {
                    Toast.makeText(this@SettingsActivity, "已退出登录", Toast.LENGTH_SHORT).show()
                    // The page closes only after a true value, so a false value keeps the user
                    // here.
                    finish()
                }
            }
        }

        // 修改成功
        lifecycleScope.launch {
            viewModel.updateSuccess.collectLatest { success ->
                if (success) {
                    Toast.makeText(this@SettingsActivity, "修改成功", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // 上传错误
        lifecycleScope.launch {
            viewModel.uploadError.collectLatest { error ->
                Toast.makeText(this@SettingsActivity, error, Toast.LENGTH_SHORT).show()
            }
        }

        // 上传中
        lifecycleScope.launch {
            // The avatar row is disabled while uploading so a second upload cannot start, and it
            // is enabled again when the flow emits false.
            viewModel.isUploading.collectLatest { uploading ->
                binding.layoutAvatar.isEnabled = !uploading
                if (uploading) {
                    Toast.makeText(this@SettingsActivity, "上传中...", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // 密码修改成功
        lifecycleScope.launch {
            viewModel.passwordChangeSuccess.collectLatest { success ->
                if (success) {
                    Toast.makeText(this@SettingsActivity, "密码修改成功", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // 密码修改失败
        lifecycleScope.launch {
            viewModel.passwordChangeError.collectLatest { error ->
                Toast.makeText(this@SettingsActivity, error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        /**
         * Starts the screen from any Context. A non-activity context would need
         * FLAG_ACTIVITY_NEW_TASK, which is not added here.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }
    }
}
