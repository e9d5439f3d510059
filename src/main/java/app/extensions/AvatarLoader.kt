package app.extensions

import app.content.User
import app.gohere.hemelsmadrid.R
import com.bumptech.glide.RequestManager

object AvatarLoader {
    /** The user's avatar, round, with the avatar placeholder while it loads or when there is none. */
    fun loadAvatar(glide: RequestManager, user: User) =
        glide.load(user).placeholder(R.drawable.placeholder_avatar).circleCrop()
}
