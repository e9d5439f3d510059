/*
 * Builds the paging footer in code: a centred row holding a spinner and a retry button, showing
 * one or the other according to the load state it is bound with. The retry callback is given at
 * construction and set on each holder's button when the holder is created.
 */
package loadstate

import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import app.gohere.hemelsmadrid.R

/** The list's footer: a spinner while the next page loads, a retry button when it failed. */
class LoadingStateAdapter(private val retry: () -> Unit) : LoadStateAdapter<LoadingStateAdapter.Holder>() {

    class Holder(root: LinearLayout, val progress: ProgressBar, val retryButton: Button) : RecyclerView.ViewHolder(root)

    /**
     * Each holder's views are built once here; binding only switches their visibility.
     */
    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): Holder {
        val progress = ProgressBar(parent.context)
        val retryButton = Button(parent.context).apply {
            setText(R.string.retry)
            setOnClickListener { retry() }
        }
        val root = LinearLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER
            addView(progress)
            addView(retryButton)
        }
        return Holder(root, progress, retryButton)
    }

    override fun onBindViewHolder(holder: Holder, loadState: LoadState) {
        // Any state other than Loading or Error hides both views.
        holder.progress.isVisible = loadState is LoadState.Loading
        holder.retryButton.isVisible = loadState is LoadState.Error
    }
}
