package app.profile2

import app.content.User
import app.databinding.FollowUserItemBinding
import app.extensions.AvatarLoader
import app.gohere.hemelsmadrid.R
import app.imageloading.ImageLoader
import app.profileitems.ProfileItem

class FollowUserViewHolder(
    private val binding: FollowUserItemBinding,
    onFollowUserClick: (User) -> Unit,
) : BindableHolder<ProfileItem.FollowUser>(binding.root) {
    private var user: ProfileItem.FollowUser? = null

    init {
        // Set once per holder; reads the latest bound item at click time, and ignores clicks
        // before any bind.
        binding.followButton.setOnClickListener { user?.user?.let(onFollowUserClick) }
    }

    override fun bind(item: ProfileItem.FollowUser) {
        user = item
        binding.userName.text = item.user.name
        // Only users not yet followed can be followed from this row.
        binding.followButton.isEnabled = !item.isFollowing
        binding.followButton.setText(if (item.isFollowing) R.string.following else R.string.follow)
        ImageLoader.with(binding.friendProfilePic)
            .let { glide -> AvatarLoader.loadAvatar(glide, item.user) }
            .G0(binding.friendProfilePic)
    }
}
