/*
 * Implements the user repository by calling the remote user API and mirroring confirmed results
 * into local preferences storage. Each suspend operation wraps its network call in try/catch and
 * returns a Result, turning exceptions, non-2xx responses and unexpected body codes into failures
 * that carry the server msg or a fixed fallback text. Login and register share one path: call
 * loginOrRegister with a mode string, try to fetch the full profile, fall back to a minimal User,
 * then persist the user and any token. verifyLogin reads the stored user and token first, so it
 * only reaches the server after one of those has saved them.
 */
package yy.jiujiu.me.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber
import yy.jiujiu.me.data.local.datastore.UserPreferences
import yy.jiujiu.me.data.remote.api.UserApiService
import yy.jiujiu.me.domain.model.User
import yy.jiujiu.me.domain.repository.UserRepository
import yy.jiujiu.me.util.Constants

/**
 * Hilt singleton scope gives every injection site the same instance.
 */
@Singleton
class UserRepositoryImpl @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val userApiService: UserApiService,
    private val userPreferences: UserPreferences
) : UserRepository {

    /**
     * The version is sent with login, register and verify calls; a failed lookup or null
     * versionName yields an empty string instead of aborting the request.
     */
    private fun appVersion(): String =
        try {
            appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName.orEmpty()
        } catch (_: Exception) {
            ""
        }

    override suspend fun login(account: String, password: String): Result<User> {
        return try {
            // The "login" mode string selects behaviour on the endpoint shared with register;
            // "android" and the version identify the client.
            val response = userApiService.loginOrRegister(account, password, "login", "android", appVersion())
            // Success needs both an HTTP 2xx status and a body code equal to the string "200"; a
            // 2xx with any other code goes to the failure branch with the server msg.
            if (response.isSuccessful && response.body()?.code == "200") {
                val loginResponse = response.body()!!
                val uid = loginResponse.uid ?: ""
                // A failed profile fetch does not fail login: the User falls back to the uid, the
                // server's user field or the typed account as nickname, an empty avatar, and the
                // account.
                val user = getUserInfo(uid).getOrNull() ?: User(
                    uid, loginResponse.user ?: account, "", account
                )
                userPreferences.saveUser(user)
                // The token is stored only when the response includes one.
                loginResponse.token?.let { userPreferences.saveLoginToken(it) }
                Result.success(user)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "登录失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Login failed")
            Result.failure(e)
        }
    }

    override suspend fun register(account: String, password: String): Result<User> {
        return try {
            val response = userApiService.loginOrRegister(account, password, "register", "android", appVersion())
            // Registration also accepts "201", so a created-account response counts as success.
            if (response.isSuccessful && response.body()?.code in listOf("200", "201")) {
                val loginResponse = response.body()!!
                val uid = loginResponse.uid ?: ""
                val user = getUserInfo(uid).getOrNull() ?: User(
                    uid, loginResponse.user ?: account, "", account
                )
                userPreferences.saveUser(user)
                loginResponse.token?.let { userPreferences.saveLoginToken(it) }
                Result.success(user)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "注册失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Register failed")
            Result.failure(e)
        }
    }

    override suspend fun verifyLogin(): Result<Boolean> {
        return try {
            // No stored user means success(false) with no network call; throughout this method
            // false means not logged in, while failure is kept for exceptions.
            val user = userPreferences.currentUser.first() ?: return Result.success(false)
            val loginToken = userPreferences.loginToken.first()
            if (loginToken.isNullOrEmpty()) { Timber.d("verifyLogin skipped: no token saved"); return Result.success(false) }
            val response = userApiService.verifyLogin(user.uid, loginToken, "android", appVersion())
            val body = response.body()
            // An HTTP error or empty body reports not logged in but leaves local data alone, so a
            // passing server problem does not sign the user out.
            if (!response.isSuccessful || body == null) { Timber.w("verifyLogin http error: ${response.code()}"); return Result.success(false) }
            // valid=1 视为有效；只有 valid=0 才显式清除本地登录，
            // 其他不认识的响应保守不动本地登录。
            when {
                body.valid == 1 -> Result.success(true)
                // This is the only branch that clears the stored login.
                body.valid == 0 -> { Timber.w("verifyLogin rejected: ${body.msg}"); userPreferences.clearUser(); Result.success(false) }
                else -> { Timber.w("verifyLogin unsupported response: code=${body.code}, msg=${body.msg}"); Result.success(false) }
            }
        } catch (e: Exception) { Timber.e(e, "Verify login failed"); Result.failure(e) }
    }

    override suspend fun getUserInfo(uid: String): Result<User> {
        return try {
            val response = userApiService.getUserInfo(uid)
            // Here the body code is compared as the number 200, not as a string.
            if (response.isSuccessful && response.body()?.code == 200) {
                val data = response.body()?.data
                if (data != null) {
                    // A non-empty avatar not starting with "http" (which also covers https) is
                    // treated as relative and prefixed with BASE_URL minus its trailing slash;
                    // absolute or empty values pass unchanged, and null becomes "".
                    val avatar = data.avatar?.let { rawAvatar ->
                        if (rawAvatar.isNotEmpty() && !rawAvatar.startsWith("http")) {
                            "${Constants.BASE_URL.trimEnd('/')}$rawAvatar"
                        } else rawAvatar
                    } ?: ""
                    Result.success(User(
                        uid = data.uid ?: uid,
                        nickname = data.nickname ?: "",
                        avatar = avatar,
                        account = data.account ?: ""
                    ))
                } else {
                    // A success code with no data is still a failure.
                    Result.failure(Exception("获取用户信息失败"))
                }
            } else {
                Result.failure(Exception(response.body()?.msg ?: "获取用户信息失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Get user info failed")
            Result.failure(e)
        }
    }

    override suspend fun updateProfile(uid: String, nickname: String): Result<Unit> {
        return try {
            val response = userApiService.updateProfile(uid, nickname)
            if (response.isSuccessful && response.body()?.code == 200) {
                // The stored nickname changes only after the server confirms, keeping local and
                // remote in step.
                userPreferences.updateNickname(nickname)
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "更新失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Update profile failed")
            Result.failure(e)
        }
    }

    override suspend fun changePassword(uid: String, oldPassword: String, newPassword: String): Result<Unit> {
        return try {
            val response = userApiService.changePassword(uid, oldPassword, newPassword)
            if (response.isSuccessful && response.body()?.code == 200) {
                // Password changes touch no local state.
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "修改密码失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Change password failed")
            Result.failure(e)
        }
    }

    override suspend fun uploadAvatar(uid: String, imagePath: String): Result<String> {
        return try {
            val file = File(imagePath)
            // The file is read while the request body is written, so a missing or unreadable file
            // surfaces as an exception caught below.
            val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
            // The image goes in form field "file" under its own file name; the uid travels as a
            // separate plain-text part.
            val part = MultipartBody.Part.createFormData("file", file.name, requestFile)
            val uidBody = uid.toRequestBody("text/plain".toMediaTypeOrNull())
            val response = userApiService.uploadAvatar(uidBody, part)
            if (response.isSuccessful && response.body()?.code == 200) {
                // 上传成功后重新获取用户信息以取得头像URL
                val avatarUrl = getUserInfo(uid).getOrNull()?.avatar ?: ""
                if (avatarUrl.isNotEmpty()) {
                    userPreferences.updateAvatar(avatarUrl)
                }
                Result.success(avatarUrl)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "上传头像失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Upload avatar failed")
            Result.failure(e)
        }
    }

    override suspend fun heartbeat(uid: String): Result<Unit> {
        return try {
            val response = userApiService.heartbeat(uid)
            // Only the HTTP status is checked; the body code is ignored.
            if (response.isSuccessful) Result.success(Unit) else Result.failure(Exception("心跳失败"))
        } catch (e: Exception) {
            Timber.e(e, "Heartbeat failed")
            Result.failure(e)
        }
    }

    /**
     * Reads and writes of the current user and login state pass straight through to the
     * preferences store.
     */
    override fun getCurrentUser(): Flow<User?> {
        return userPreferences.currentUser
    }

    override suspend fun saveUser(user: User) {
        userPreferences.saveUser(user)
    }

    override suspend fun clearUser() {
        userPreferences.clearUser()
    }

    override fun isLoggedIn(): Flow<Boolean> {
        return userPreferences.isLoggedIn
    }
}
