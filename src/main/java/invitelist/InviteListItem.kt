package invitelist

import androidx.annotation.StringRes
import app.content.User
import app.gohere.hemelsmadrid.R

/** The rows of the more friends list. */
sealed class InviteListItem {
    /** A text: formatResId formatted with the strings of ids. */
    data class Header(val id: Int, @StringRes val formatResId: Int, val ids: List<Int>) : InviteListItem()

    object ImportContacts : InviteListItem()

    data class Suggestion(val user: User, val isFollowing: Boolean) : InviteListItem()

    data class OptionRow(val option: InviteOption) : InviteListItem()

    object Title : InviteListItem()
}

/** The ways to send an invite link. */
enum class InviteOption(@StringRes val labelRes: Int) {
    SMS(R.string.invite_by_sms),
    EMAIL(R.string.invite_by_email),
    SHARE(R.string.invite_by_other_apps),
}
