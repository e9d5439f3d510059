/*
 * Wraps the reviews layout: a swipe-to-refresh container, the review list, a loading view and an
 * empty-state block. bind looks up each view by id once. The empty-state block gets its own nested
 * binding, built over the child view found under noResults.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import app.gohere.hemelsmadrid.R

/** res/layout/fragment_reviews.xml */
class FragmentReviewsBinding private constructor(private val rootView: View) : ViewBinding {
    val swipeRefresh: SwipeRefreshLayout = rootView.requireView(R.id.swipeRefresh)
    val reviewsRecyclerview: RecyclerView = rootView.requireView(R.id.reviewsRecyclerview)
    val loadingIndicator: View = rootView.requireView(R.id.loadingIndicator)
    /**
     * The included no-results layout is wrapped as a nested ViewNoResultsBinding. Its image, text
     * and button are looked up inside that child, not across the whole fragment layout.
     */
    val noResults = ViewNoResultsBinding(rootView.requireView(R.id.noResults))

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View) = FragmentReviewsBinding(rootView)
    }
}

/** res/layout/view_no_results.xml */
class ViewNoResultsBinding(private val rootView: View) : ViewBinding {
    val noResultsImage: ImageView = rootView.requireView(R.id.noResultsImage)
    val noResultsText: TextView = rootView.requireView(R.id.noResultsText)
    val noResultsButton: Button = rootView.requireView(R.id.noResultsButton)

    override fun getRoot(): View = rootView
}
