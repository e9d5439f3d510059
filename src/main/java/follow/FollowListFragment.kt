/*
 * Shows the signed-in user's followers or followings in a plain RecyclerView. The Koin scope is
 * taken from the id in the arguments, so the FriendsViewModel is resolved in that shared scope
 * with the direction as its parameter. Pending requests and listed users come from two LiveData
 * streams and feed the ConnectionsAdapter. Errors come from three event streams, and each one is
 * shown as a message. Every onStart asks the view model to load its lists again.
 */
package follow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import connections.ConnectionsAdapter
import fj.observeEvent
import fj.showError
import friends.FollowDirection
import friends2.FriendsViewModel
import kf.toMessage
import org.koin.android.ext.android.getKoin
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/** The own followers (with the pending follow requests) or followings, in FriendsFragment's scope. */
class FollowListFragment : Fragment(), AndroidScopeComponent {
    /**
     * getScope looks up an existing scope and does not create one, so a scope with this id must
     * already exist when the fragment first needs it.
     */
    override val scope: Scope by lazy { getKoin().getScope(requireArguments().getString("key_scope_id")!!) }
    /**
     * This is lazy because newInstance sets the arguments only after the constructor has run.
     */
    private val direction by lazy { requireArguments().getSerializable("key_direction") as FollowDirection }
    private val viewModel by viewModel<FriendsViewModel> { parametersOf(direction) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Accept answers the request with ACTIVE and reloads the lists (sendFriendRequest), Ignore with IGNORE.
        val adapter = ConnectionsAdapter(viewModel::addFriend, viewModel::sendFriendRequest, viewModel::ignoreFriendRequest)
        (view as RecyclerView).adapter = adapter
        viewModel.getUsers().observe(viewLifecycleOwner) { adapter.requests = it }
        viewModel.getFriends().observe(viewLifecycleOwner) { adapter.items = it }
        // All three error sources turn their error into text through toMessage and show it the
        // same way.
        for (errors in listOf(viewModel.getListingErrors(), viewModel.getFriendRequestErrors(), viewModel.getOwnFriendsErrors())) {
            errors.observeEvent(viewLifecycleOwner) { requireContext().showError(it.toMessage(requireContext())) }
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so coming back to the screen reloads the lists.
        viewModel.onStart()
    }

    companion object {
        fun newInstance(direction: FollowDirection, scopeId: String) = FollowListFragment().apply {
            arguments = bundleOf("key_direction" to direction, "key_scope_id" to scopeId)
        }
    }
}
