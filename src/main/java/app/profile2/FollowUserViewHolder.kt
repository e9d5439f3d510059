/*
 * Binds one suggested user to a row with name, avatar and a follow button. Once the user is
 * followed, the button is disabled and relabelled. Its listener is set once and reports the user
 * of the latest bound suggestion.
 */
package app.profile2

import app.content.User
import app.gohere.hemelsmadrid.databinding.InviteFriendsSuggestionLayoutBinding
import app.extensions.AvatarLoader
import app.gohere.hemelsmadrid.R
import images.ImageLoader
import invitelist.InviteListItem

class FollowUserViewHolder(
    private val binding: InviteFriendsSuggestionLayoutBinding,
    onFollowUserClick: (User) -> Unit,
) : BindableHolder<InviteListItem.Suggestion>(binding.root) {
    private var item: InviteListItem.Suggestion? = null

    init {
        // Clicking before any bind does nothing because item is still null.
        binding.followButton.setOnClickListener { item?.user?.let(onFollowUserClick) }
    }

    override fun bind(item: InviteListItem.Suggestion) {
        this.item = item
        binding.userName.text = item.user.name
        binding.followButton.isEnabled = !item.isFollowing
        binding.followButton.setText(if (item.isFollowing) R.string.following else R.string.follow)
        ImageLoader.with(binding.friendProfilePic)
            .let { glide -> AvatarLoader.loadAvatar(glide, item.user) }
            .into(binding.friendProfilePic)
    }
}
