package app.profile2

import android.view.View
import invitelist.InviteListItem

/** The title above the invite options; its text is in the layout. */
class TitleViewHolder(itemView: View) : BindableHolder<InviteListItem.Title>(itemView)
