/*
 * Binds one bucket-list row: the owner image is shown and loaded through ImageLoader only when the
 * owner has an image URL, and the title is formatted from the owner's name.
 */
package bucketlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView

import app.gohere.hemelsmadrid.R

import images.ImageLoader

import listitems.BucketListItem

import app.gohere.hemelsmadrid.databinding.ItemBucketListBinding

class BucketListViewHolder(
    private val binding: ItemBucketListBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: BucketListItem) {
        val context = binding.root.context

        item.owner.imageUrl?.also {
            // Visibility is set in both branches because recycled holders keep old state, so a row
            // that hid the image earlier must show it again.
            binding.bucketListOwnerImage.visibility = View.VISIBLE
            ImageLoader.with(binding.bucketListOwnerImage)
                .load(item.owner)
                .placeholder(R.drawable.placeholder)
                .centerCrop()
                .into(binding.bucketListOwnerImage)
        } ?: run {
            binding.bucketListOwnerImage.visibility = View.GONE
        }

        binding.title.text = context.getString(R.string.share_list_title, item.owner.name)
        binding.description.text = item.description
    }
}
