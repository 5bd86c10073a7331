/*
 * Renders the header for a signed-in user or for the signed-out state. With a user, it fills in
 * the nickname, slogan, logout button and avatar. With null, it resets those views, collapses both
 * lists and redraws both sections, so no expanded content stays on screen after logout.
 */
package yy.jiujiu.me.presentation.mine

import android.view.View

import coil.load
import coil.transform.CircleCropTransformation

import yy.jiujiu.me.R
import yy.jiujiu.me.domain.model.User

/**
 * MineFragment 用户状态观察者
 * 处理用户信息显示及登录/退出后的UI更新
 */
internal class MineUserObserver(private val fragment: MineFragment) {

    operator fun invoke(user: User?) {
        if (user != null) {
            // 已登录状态
            fragment.binding.tvNickname.text = user.nickname.ifEmpty { user.account }
            fragment.binding.tvLoginHint.text = fragment.getString(R.string.mine_logged_in_slogan)
            fragment.binding.btnLogout.visibility = View.VISIBLE

            // 加载头像
            if (user.avatar.isNotEmpty()) {
                // Coil loads the URL with a circular crop and shows the person icon while loading
                // and on failure.
                fragment.binding.ivAvatar.load(user.avatar) {
                    crossfade(true)
                    placeholder(R.drawable.ic_person)
                    error(R.drawable.ic_person)
                    transformations(CircleCropTransformation())
                }
            } else {
                // An empty avatar string skips Coil and sets the default icon directly.
                fragment.binding.ivAvatar.setImageResource(R.drawable.ic_person)
            }
        } else {
            // 未登录状态
            fragment.binding.tvNickname.text = fragment.getString(R.string.mine_not_logged_in)
            fragment.binding.tvLoginHint.text = fragment.getString(R.string.mine_click_to_login)
            fragment.binding.btnLogout.visibility = View.GONE
            fragment.binding.ivAvatar.setImageResource(R.drawable.ic_person)

            // 收起列表
            fragment.collectionExpanded = false
            fragment.recentExpanded = false

            fragment.updateCollectionUI()
            fragment.updateRecentUI()
        }
    }
}
