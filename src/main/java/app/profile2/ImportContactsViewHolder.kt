/*
 * Wires the import row's two buttons to callbacks given once at creation. It keeps the default
 * bind, so binding an item changes nothing on screen.
 */
package app.profile2

import app.gohere.hemelsmadrid.databinding.InviteFriendsImportLayoutBinding
import invitelist.InviteListItem

class ImportContactsViewHolder(
    binding: InviteFriendsImportLayoutBinding,
    onFacebookLoginClick: () -> Unit,
    onImportContactsClick: () -> Unit,
) : BindableHolder<InviteListItem.ImportContacts>(binding.root) {
    init {
        binding.facebookLogin.setOnClickListener { onFacebookLoginClick() }
        binding.importContacts.setOnClickListener { onImportContactsClick() }
    }
}
