/*
 * Shows two lists in one RecyclerView: the pending follow requests at the top, then the follow
 * list items. The view type is the row's layout id, and onCreateViewHolder uses it to pick the
 * holder. Setting either list redraws every row. Accept and Ignore default to doing nothing, so a
 * caller that shows no requests can pass only the follow callback.
 */
package connections

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.User
import app.gohere.hemelsmadrid.R
import app.gohere.hemelsmadrid.databinding.FollowRequestItemBinding
import app.gohere.hemelsmadrid.databinding.InviteFriendsSuggestionLayoutBinding
import app.profile2.FollowUserViewHolder
import invitelist.InviteListItem

/** A follow list: the pending requests first (Accept, Ignore), then the users with a follow button. */
class ConnectionsAdapter(
    private val onFollowClick: (User) -> Unit,
    private val onAcceptClick: (User) -> Unit = {},
    private val onIgnoreClick: (User) -> Unit = {},
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var requests: List<User> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var items: List<ListingItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // For example, 2 requests and 3 items give 5 rows: positions 0 and 1 are requests, and
    // positions 2 to 4 are items 0 to 2.
    override fun getItemCount() = requests.size + items.size

    override fun getItemViewType(position: Int) =
        if (position < requests.size) R.layout.follow_request_item else R.layout.invite_friends_suggestion_layout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == R.layout.follow_request_item) {
            RequestHolder(FollowRequestItemBinding.inflate(inflater, parent, false))
        } else {
            FollowUserViewHolder(InviteFriendsSuggestionLayoutBinding.inflate(inflater, parent, false), onFollowClick)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RequestHolder) {
            holder.bind(requests[position])
        } else {
            // Subtracting requests.size turns the adapter position into an index in items; with 2
            // requests, position 3 binds items[1].
            val item = items[position - requests.size]
            (holder as FollowUserViewHolder).bind(InviteListItem.Suggestion(item.user, item.isFollowing))
        }
    }

    // The holder is an inner class so its buttons can reach the adapter's Accept and Ignore
    // callbacks. Each bind replaces the listeners, so a recycled row acts on the user it now
    // shows.
    private inner class RequestHolder(private val binding: FollowRequestItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(user: User) {
            binding.userName.text = user.name
            binding.accept.setOnClickListener { onAcceptClick(user) }
            binding.ignore.setOnClickListener { onIgnoreClick(user) }
        }
    }
}
