/*
 * Shows one list of follow suggestions and invite options from MoreFriendsViewModel, and turns the
 * adapter's clicks into follows, contact picks and invites. Its Koin scope comes from the id that
 * newInstance puts in the arguments. An invite first turns an InviteLinkBuilder into a short
 * dynamic link, then hands the message to SMS, email or the share chooser. A picked contact's
 * number takes the SMS path.
 */
package morefriends

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gohere.hemelsmadrid.R
import app.invite.InviteFriendsAdapter
import app.result.ActivityIntentContract
import app.share.InviteLinkBuilder
import com.google.firebase.Firebase
import com.google.firebase.dynamiclinks.dynamicLinks
import fj.observeEvent
import fj.sendEmail
import fj.sendSms
import fj.showError
import invitelist.InviteOption
import kf.toMessage
import org.koin.android.ext.android.getKoin
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.scope.Scope
import stubs.FacebookSignIn

/** Users to follow and the ways to invite friends, in FriendsFragment's scope. */
class MoreFriendsFragment : Fragment(), AndroidScopeComponent {
    /**
     * Resolved on first use from the arguments, so the fragment must be made through newInstance;
     * without the key the !! throws.
     */
    override val scope: Scope by lazy { getKoin().getScope(requireArguments().getString("key_scope_id")!!) }
    private val viewModel by viewModel<MoreFriendsViewModel>()

    /** A picked contact gets the invite by SMS. */
    private val pickContact = registerForActivityResult(ActivityIntentContract()) { result ->
        val number = result.data?.data?.takeIf { result.resultCode == Activity.RESULT_OK }?.let { uri ->
            requireContext().contentResolver.query(uri, arrayOf(Phone.NUMBER), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null }
        }
        // Nothing happens when the pick is cancelled, or when the cursor is null or has no row;
        // otherwise the number from the first row is used.
        if (number != null) invite(InviteOption.SMS, number)
    }

    /**
     * The whole view is a bare RecyclerView, which onViewCreated casts back to set the adapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = InviteFriendsAdapter(
            onInviteOptionClick = { invite(it) },
            onFollowUserClick = viewModel::follow,
            onFacebookLoginClick = { FacebookSignIn.signIn(::showError) },
            onImportContactsClick = { pickContact.launch(Intent(Intent.ACTION_PICK, Phone.CONTENT_URI)) },
        )
        (view as RecyclerView).adapter = adapter
        // Each emitted list goes to submitList, so the reload that follows a follow shows up here.
        viewModel.items.observe(viewLifecycleOwner, adapter::submitList)
        viewModel.errors.observeEvent(viewLifecycleOwner, ::showError)
    }

    private fun showError(error: Throwable) = requireContext().showError(error.toMessage(requireContext()))

    /** Sends the invite link by the chosen way (an SMS to phoneNumber, if given). */
    private fun invite(option: InviteOption, phoneNumber: String = "") {
        val title = getString(R.string.invite_title, getString(R.string.app_name))
        val linkBuilder = InviteLinkBuilder(
            viewModel.inviterId, "invite_friends", title, getString(R.string.invite_description), null, "https://app.example/share/sample-guide/",
        )
        // Shortening is asynchronous: the message is built and sent only once the short link
        // arrives, and on a failure the error is shown and nothing is sent.
        Firebase.dynamicLinks.shortLinkAsync(linkBuilder)
            .addOnSuccessListener { link ->
                val message = getString(R.string.invite_message, getString(R.string.app_name), link.shortLink)
                when (option) {
                    InviteOption.SMS -> requireContext().sendSms(phoneNumber, message)
                    // The email starts with no recipients.
                    InviteOption.EMAIL -> requireContext().sendEmail(emptyArray(), title, message)
                    InviteOption.SHARE -> startActivity(
                        Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message), title)
                    )
                }
            }
            .addOnFailureListener(::showError)
    }

    companion object {
        /**
         * Stores the scope id under the key that scope reads.
         */
        fun newInstance(scopeId: String) = MoreFriendsFragment().apply { arguments = bundleOf("key_scope_id" to scopeId) }
    }
}
