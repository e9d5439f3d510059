/*
 * Turns a CallToActionDto into a CallToAction whose label is a string resource picked by a
 * fallback chain. An explicit ctaType wins. Without one, the booking provider name picks the
 * label, and with neither the label is visit_now. The provider and url are copied unchanged.
 */
package mapper

import app.gohere.hemelsmadrid.R
import model.CallToAction
import remote.CallToActionDto
import remote.CtaType

object CallToActionMapper {
    /**
     * The when has no else branch, so a new CtaType constant will not compile until it gets a
     * label here.
     */
    private fun getCtaLabelRes(ctaType: CtaType) =
        when (ctaType) {
            CtaType.CTA_GET_STARTED -> R.string.get_started
            CtaType.CTA_LEARN_MORE -> R.string.learn_more
            CtaType.CTA_TRY_NOW -> R.string.try_now
            CtaType.CTA_BOOK_NOW -> R.string.book_now
            CtaType.CTA_ORDER_NOW -> R.string.order_now
            CtaType.CTA_BUY_NOW -> R.string.buy_now
            CtaType.CTA_VISIT_NOW -> R.string.visit_now
        }

    /**
     * Provider names match exactly and case-sensitively, and "tiqets" and any unknown name both
     * get order_now.
     */
    private fun getBookingLabelRes(provider: String) =
        when (provider) {
            "getyourguide", "booking" -> R.string.book_now
            "locals" -> R.string.book_this_tour
            "tiqets" -> R.string.order_now
            else -> R.string.order_now
        }

    fun toCallToAction(dto: CallToActionDto) =
        CallToAction(
            bookingProvider = dto.bookingProvider,
            url = dto.url,
            labelRes = dto.ctaType?.let {
                getCtaLabelRes(it)
            } ?: dto.bookingProvider?.let {
                getBookingLabelRes(it)
            } ?: R.string.visit_now,
        )
}
