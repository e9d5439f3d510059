/*
 * Feeds a RecyclerView with invite-screen rows of five kinds: header, title, import-contacts
 * prompt, follow suggestion and invite option. Each row's layout resource ID serves as its view
 * type. getItemViewType produces that ID, onCreateViewHolder turns it into the matching holder
 * wired with the constructor's click callbacks, and onBindViewHolder relies on that match when it
 * casts. ListAdapter diffs each submitted list on a background thread with DIFF_CALLBACK and
 * dispatches the resulting inserts, removals and changes.
 */
package app.invite

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.gohere.hemelsmadrid.R
import app.profile2.FollowUserViewHolder
import app.profile2.ImportContactsViewHolder
import app.profile2.InviteOptionViewHolder
import app.profile2.ResourceTextHolder
import app.profile2.TitleViewHolder
import app.gohere.hemelsmadrid.databinding.InviteFriendsImportLayoutBinding
import app.gohere.hemelsmadrid.databinding.InviteFriendsInviteOptionLayoutBinding
import app.gohere.hemelsmadrid.databinding.InviteFriendsSuggestionLayoutBinding
import invitelist.InviteListItem
import invitelist.InviteOption
import app.content.User

class InviteFriendsAdapter(
    private val onInviteOptionClick: (InviteOption) -> Unit,
    private val onFollowUserClick: (User) -> Unit,
    private val onFacebookLoginClick: () -> Unit,
    private val onImportContactsClick: () -> Unit,
) :
    ListAdapter<InviteListItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    /**
     * Adding a row kind means extending this mapping, the creation switch and the bind switch
     * together; this when needs no else because it covers every subtype of the sealed item type.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is InviteListItem.Header -> R.layout.invite_friends_header_layout
        is InviteListItem.ImportContacts -> R.layout.invite_friends_import_layout
        is InviteListItem.Suggestion -> R.layout.invite_friends_suggestion_layout
        is InviteListItem.OptionRow -> R.layout.invite_friends_invite_option_layout
        InviteListItem.Title -> R.layout.invite_friends_title_layout
    }

    /**
     * Each cast holds only because onCreateViewHolder built the holder from this same item's view
     * type; a mismatch fails here with ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
       when (val item = getItem(position)) {
           is InviteListItem.Header -> (holder as ResourceTextHolder).bindItem(item)
           is InviteListItem.ImportContacts -> (holder as ImportContactsViewHolder).bind(item)
           is InviteListItem.Suggestion -> (holder as FollowUserViewHolder).bind(item)
           is InviteListItem.OptionRow -> (holder as InviteOptionViewHolder).bind(item)
           is InviteListItem.Title -> (holder as TitleViewHolder).bindItem(item)
       }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Header and title rows inflate the raw layout ID, while the other three use view binding
        // and receive their click callbacks at creation, so binding only supplies the item.
        return when (viewType) {
            R.layout.invite_friends_header_layout ->
                ResourceTextHolder(
                    LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                )

            // The import row is the only one given two callbacks, one for the Facebook login and
            // one for importing contacts.
            R.layout.invite_friends_import_layout ->
                ImportContactsViewHolder(
                    InviteFriendsImportLayoutBinding.inflate(inflater, parent, false),
                    onFacebookLoginClick, onImportContactsClick
                )

            R.layout.invite_friends_invite_option_layout -> InviteOptionViewHolder(
                InviteFriendsInviteOptionLayoutBinding.inflate(inflater, parent, false),
                onInviteOptionClick
            )

            R.layout.invite_friends_suggestion_layout -> FollowUserViewHolder(
                InviteFriendsSuggestionLayoutBinding.inflate(inflater, parent, false),
                onFollowUserClick
            )

            R.layout.invite_friends_title_layout ->
                TitleViewHolder(
                    LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                )

            else -> throw IllegalArgumentException("Unsupported viewType :: $viewType")
        }
    }

    companion object {
        /**
         * Stateless, so one instance is shared by every adapter.
         */
        private val DIFF_CALLBACK =
            object : DiffUtil.ItemCallback<InviteListItem>() {
                // Each item counts as the same item only when fully equal.
                override fun areItemsTheSame(oldItem: InviteListItem, newItem: InviteListItem): Boolean =
                    when (oldItem) {
                        is InviteListItem.Header,
                        is InviteListItem.Suggestion -> oldItem == newItem

                        is InviteListItem.ImportContacts,
                        is InviteListItem.Title,
                        is InviteListItem.OptionRow -> oldItem == newItem
                    }

                // DiffUtil calls this only for pairs that areItemsTheSame accepted, which here
                // means equal items. A Suggestion whose user changed in any field is therefore not
                // matched at all, and it is shown as a removal plus an insertion rather than a
                // change. Header pairs compare ids, Suggestion pairs compare user ids, OptionRow
                // pairs compare option, and other rows fall back to equality.
                override fun areContentsTheSame(
                    oldItem: InviteListItem, newItem: InviteListItem
                ): Boolean =
                    when (oldItem) {
                        is InviteListItem.Header ->
                            newItem is InviteListItem.Header && oldItem.id == newItem.id

                        is InviteListItem.Suggestion ->
                            oldItem.user.id == (newItem as? InviteListItem.Suggestion)?.user?.id

                        is InviteListItem.OptionRow ->
                            oldItem.option == (newItem as? InviteListItem.OptionRow)?.option

                        else -> oldItem == newItem
                    }
            }
    }
}
