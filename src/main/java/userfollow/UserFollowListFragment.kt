/*
 * Lists another user's followers or followings, chosen by the direction argument, in a
 * RecyclerView built in code. The view model is created with the user id and direction from the
 * arguments. It supplies the items and several error streams, and each error is shown once as a
 * message. Follow taps in the adapter go to the view model's follow.
 */
package userfollow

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
import kf.toMessage
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** Another user's followers or followings. */
class UserFollowListFragment : Fragment() {
    private val viewModel by viewModel<UserFollowListViewModel> {
        // These keys must match the ones newInstance writes, or the !! or the cast throws when the
        // view model is first used.
        parametersOf(requireArguments().getString("key_user_id")!!, requireArguments().getSerializable("key_direction") as FollowDirection)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = ConnectionsAdapter(viewModel::follow)
        (view as RecyclerView).adapter = adapter
        viewModel.items.observe(viewLifecycleOwner) { adapter.items = it }
        // errors can be iterated, and each of its streams is observed for the view's lifetime.
        for (errors in viewModel.errors) {
            errors.observeEvent(viewLifecycleOwner) { requireContext().showError(it.toMessage(requireContext())) }
        }
    }

    companion object {
        fun newInstance(userId: String, direction: FollowDirection) = UserFollowListFragment().apply {
            // The direction enum goes into the bundle as a Serializable, which is why it is read
            // back with getSerializable.
            arguments = bundleOf("key_user_id" to userId, "key_direction" to direction)
        }
    }
}
