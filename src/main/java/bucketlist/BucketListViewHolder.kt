package bucketlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView

import app.gohere.hemelsmadrid.R

import images.ImageLoader

import listitems.BucketListItem

import nl.selsaren.gohere.databinding.ItemBucketListBinding

class BucketListViewHolder(
    private val binding: ItemBucketListBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: BucketListItem) {
        val context = binding.root.context

        // Visibility is set in both branches because view holders are reused; an owner without an
        // image URL must not keep the previous item's image view visible.
        item.owner.imageUrl?.also {
            binding.bucketListOwnerImage.visibility = View.VISIBLE
            ImageLoader.with(binding.bucketListOwnerImage)
                .q(item.owner)
                .h0(R.drawable.placeholder)
                .e()
                .G0(binding.bucketListOwnerImage)
        } ?: run {
            binding.bucketListOwnerImage.visibility = View.GONE
        }

        binding.title.text = context.getString(R.string.share_list_title, item.owner.name)
        binding.description.text = item.description
    }
}
