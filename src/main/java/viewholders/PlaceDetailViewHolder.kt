/*
 * Fills one place detail row with the place's image, title, category, description and opening
 * hours, and wires the bookmark, directions, review, website and ride buttons. Every bind sets
 * each click listener again, and each listener captures the place being bound. A recycled holder
 * therefore never calls back with a place it showed earlier. The website button is shown only when
 * the place has a booking URL, and the ride button only when the item has a client id.
 */
package viewholders

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.content.Place
import app.gohere.hemelsmadrid.R
import app.gohere.hemelsmadrid.databinding.PlaceDetailBinding
import images.ImageLoader
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale
import model.Affiliate
import placedetail.PlaceDetailItem

/** A place in full with its actions; it carries no telephone number or affiliate to show. */
class PlaceDetailViewHolder(
    private val binding: PlaceDetailBinding,
    private val onCreateReviewClick: (Place) -> Unit,
    private val onDirectionClick: (Place) -> Unit,
    private val onWebsiteClick: (Place) -> Unit,
    onTelephoneClick: (String) -> Unit,
    onAffiliateClick: (Affiliate) -> Unit,
    private val onUberClick: (Place, String) -> Unit,
    private val onBookmarkClick: (Place) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: PlaceDetailItem) = with(binding) {
        val place = item.place
        ImageLoader.with(image).load(place).placeholder(R.drawable.placeholder).into(image)
        name.text = place.title
        category.text = place.category?.label(root.context)
        description.text = place.description
        // The numbers 1 to 7 are passed to DayOfWeek.of, so they run Monday to Sunday. Days with
        // no entry are dropped, and each remaining day becomes one line: the localized day name,
        // then its slots joined by commas. A slot with no closeAt ends in a bare dash, as in
        // open–.
        openingHours.text = if (place.isOpen24Hours) root.context.getString(R.string.open_24_hours) else (1..7).mapNotNull { day ->
            place.openingHours[day]?.joinToString(prefix = DayOfWeek.of(day).getDisplayName(TextStyle.FULL, Locale.getDefault()) + " ") {
                "${it.openAt}\u2013${it.closeAt ?: ""}"
            }
        }.joinToString("\n")
        bookmark.setIconResource(item.iconRes)
        bookmark.setOnClickListener { onBookmarkClick(place) }
        directions.setOnClickListener { onDirectionClick(place) }
        createReview.setOnClickListener { onCreateReviewClick(place) }
        // Visibility depends on bookingUrl, and the label comes from the call to action, falling
        // back to visit now when there is none.
        website.isVisible = place.bookingUrl != null
        website.setText(place.cta?.labelRes ?: R.string.visit_now)
        website.setOnClickListener { onWebsiteClick(place) }
        uber.isVisible = item.uberClientId != null
        // uberClientId is read again when the button is clicked; the let only skips the call when
        // that id is null.
        uber.setOnClickListener { item.uberClientId?.let { onUberClick(place, it) } }
    }
}
