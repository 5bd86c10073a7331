/*
 * Declares account operations wrapped in Result, such as login, registration, profile edits,
 * avatar upload, heartbeat and password changes, alongside stored-session calls: saveUser,
 * clearUser, and the Flow-based getCurrentUser and isLoggedIn.
 */
package yy.jiujiu.me.domain.repository

import kotlinx.coroutines.flow.Flow
import yy.jiujiu.me.domain.model.User

/**
 * saveUser and clearUser return plain Unit rather than Result, unlike the other suspend calls;
 * uploadAvatar gives a String in its Result, and verifyLogin carries a Boolean inside Result, so a
 * failed check differs from an invalid login.
 */
interface UserRepository {
    /**
     * 登录
     */
    suspend fun login(account: String, password: String): Result<User>
    
    /**
     * 注册
     */
    suspend fun register(account: String, password: String): Result<User>
    
    /**
     * 获取用户信息
     */
    suspend fun getUserInfo(uid: String): Result<User>
    
    /**
     * 更新资料
     */
    suspend fun updateProfile(uid: String, nickname: String): Result<Unit>
    
    /**
     * 上传头像
     */
    suspend fun uploadAvatar(uid: String, imagePath: String): Result<String>
    
    /**
     * 心跳上报
     */
    suspend fun heartbeat(uid: String): Result<Unit>
    
    /**
     * 修改密码
     */
    suspend fun changePassword(
        uid: String,
        oldPassword: String,
        newPassword: String
    ): Result<Unit>
    
    /**
     * 保存用户信息
     */
    suspend fun saveUser(user: User)
    
    /**
     * 获取当前用户信息
     */
    fun getCurrentUser(): Flow<User?>
    
    /**
     * 清除登录信息
     */
    suspend fun clearUser()
    
    /**
     * 检查是否已登录
     */
    fun isLoggedIn(): Flow<Boolean>
    
    /**
     * 验证当前登录状态是否有效
     * @return true 表示有效，false 表示失效
     */
    suspend fun verifyLogin(): Result<Boolean>
}
