/*
 * Shows a swipeable full-screen gallery of the images passed in the arguments, with a page counter
 * and a close button. onViewCreated first checks the list: if it is empty, it shows an error toast
 * and finishes the activity. Otherwise it applies insets, builds the pager, seeds the counter and,
 * on first creation only, jumps to the requested page. The image list is read again from the
 * arguments on every call to getImages.
 */
package imagegallery

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.gohere.hemelsmadrid.R
import app.gohere.hemelsmadrid.databinding.FragmentImageGalleryBinding
import fj.autoClearedValue
import dev.chrisbanes.insetter.applyInsetter
import app.content.Image

class ImageGalleryFragment : Fragment(R.layout.fragment_image_gallery) {

    companion object {
        internal const val EXTRA_IMAGES = "EXTRA_IMAGES"
        internal const val EXTRA_DEFAULT_POSITION = "EXTRA_DEFAULT_POSITION"
    }

    private val binding by autoClearedValue { FragmentImageGalleryBinding.bind(requireView()) }

    private fun getImages(): List<Image> {
        // Throws if the arguments lack the list, so callers must always supply EXTRA_IMAGES.
        return requireNotNull(requireArguments().getParcelableArrayList<Image>(EXTRA_IMAGES))
    }

    private fun getDefaultPosition(): Int {
        return requireArguments().getInt(EXTRA_DEFAULT_POSITION, 0)
    }

    private fun setupWindowInsets() {
        binding.root.applyInsetter {
            type(statusBars = true, navigationBars = true) { padding() }
        }
    }

    private fun setupCloseButton() {
        binding.closeButton.setOnClickListener {
            requireActivity().supportFinishAfterTransition()
        }
    }

    private fun setupPager() {
        binding.pager.adapter = ImagePagerAdapter(getImages())

        // Update the counter whenever the selected page changes.
        binding.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Pages are zero-based but the counter is one-based: selecting position 2 of 5
                // images shows step 3 with a total of 5.
                binding.counter.text = getCounterText(position + 1)
            }
        })
    }

    private fun getCounterText(step: Int) : String {
        return getString(R.string.counter_indicator, step, getImages().size)
    }

    private fun updateCounter() {
        binding.counter.text = getCounterText(1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (getImages().isEmpty()) {
            Toast.makeText(requireContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
            requireActivity().finish()
            return
        }

        setupWindowInsets()
        setupCloseButton()
        setupPager()
        // Seeds the counter for the first page, because the listener only reacts to later page
        // selections.
        updateCounter()

        if (savedInstanceState == null) {
            binding.pager.currentItem = getDefaultPosition()
        }
    }
}
