/*
 * Shows one invite option as a text row and reports a tap with the option last bound. The listener
 * is set once in init and reads the option field, which bind updates on each reuse. A tap before
 * the first bind does nothing.
 */
package app.profile2

import app.gohere.hemelsmadrid.databinding.InviteFriendsInviteOptionLayoutBinding
import invitelist.InviteListItem
import invitelist.InviteOption

class InviteOptionViewHolder(
    private val binding: InviteFriendsInviteOptionLayoutBinding,
    onInviteOptionClick: (InviteOption) -> Unit,
) : BindableHolder<InviteListItem.OptionRow>(binding.root) {
    private var option: InviteOption? = null

    init {
        binding.root.setOnClickListener { option?.let(onInviteOptionClick) }
    }

    override fun bind(item: InviteListItem.OptionRow) {
        option = item.option
        binding.root.setText(item.option.labelRes)
    }
}
