/*
 * Checks the mappers that turn server DTOs into app models, and in one case a model back into a
 * DTO. Each test builds DTOs from the shared fixtures below and compares either whole results or
 * lists of chosen fields. The fixtures share one date string, one set of preferences and one
 * referenced user, so an expected Date or User in any test follows from those values. Reading
 * fields through run { listOf(...) } lets one assertEquals cover several fields of a model that
 * has more fields than the test cares about.
 */
package mapper

import api.*
import app.content.*
import app.content.User
import app.feed.FeedItem
import app.gohere.hemelsmadrid.R
import java.time.LocalTime
import java.util.Date
import java.util.Locale
import model.*
import org.junit.Assert.*
import org.junit.Test
import remote.*
import remote.FeedItemDto.*
import remote.OpeningHoursDto.DayTimeDto
import testing.AppTest

/**
 * Every date field in the fixtures uses this UTC string; the tests expect it as
 * Date(1714558530000), its value in milliseconds.
 */
private const val DATE = "2024-05-01T10:15:30Z"
private val prefs = PreferencesDto("a.png", "EUR", "nl", true)
private val ref = ReferenceDto("u2", "Ben", "Prado", "prado", "ben@x.nl", "Madrid", "ES", prefs)
private val author = AuthorDto("a1", "Guide", "g.svg")

/**
 * Builds opening hours from (day, open, close) triples; both ends of a period take the triple's
 * day, and a null close gives a period with no close.
 */
private fun hours(vararg periods: Triple<Int, String, String?>) =
    OpeningHoursDto(periods.map { (day, open, close) -> OpeningHoursDto.PeriodDto(DayTimeDto(day, open), close?.let { DayTimeDto(day, it) }) })

/**
 * Only the id, the hours, the call to action and the latest review vary; the title Prado, the
 * location Calle 1, the review count 2 and the rating 4 are what the place assertions read back.
 */
private fun tour(id: String = "p1", hours: OpeningHoursDto? = null, cta: CallToActionDto? = null, review: ReviewBasicDto? = null) =
    TourDto(id, "Calle 1", 2, "Prado", null, "p.png", null, null, "EUR", null, cta, TourDto.OpeningHoursInfoDto(hours),
        CategoryDto("museums", "Museums"), review, 4)

/**
 * A review of the default tour p1 by the referenced user, with one image, the text Nice, the
 * language nl and the rating 5.
 */
private fun review() = TourDetailDto("r1", tour(), ref, listOf(ImageDto("i1", "i1.png")), DATE, "Nice", "nl", 5)

/**
 * Only the avatar varies, so a null avatar can test the empty image source.
 */
private fun userDto(avatar: String?) = UserDto("u1", "Ana", "ana", "ana@x.es", "Madrid", "ES", PreferencesDto(avatar, "EUR", "es", true),
    "2020-01-01", true, null, "Hi", true, false, 3, 4, 5, null)

class MapperTest : AppTest() {
    @Test
    fun tourCarriesHoursByDayCtaCategoryAndLatestReview() {
        val place = TourMapper.toPlace(tour(
            hours = hours(Triple(0, "1000", "1400"), Triple(1, "0900", "1730"), Triple(1, "1900", null)),
            cta = CallToActionDto("getyourguide", "https://g", null),
            review = ReviewBasicDto("r2", ref, "Good", 4, DATE),
        ))
        fun at(h: Int, m: Int = 0) = LocalTime.of(h, m)
        // Day 0 is stored under key 7 and day 1 stays 1, so openingHours holds exactly two days;
        // 1730 reads as 17:30, and a missing close becomes a null end.
        assertEquals(listOf(OpeningHours(at(10), at(14))), place.openingHours[7])
        assertEquals(listOf(OpeningHours(at(9), at(17, 30)), OpeningHours(at(19), null)), place.openingHours[1])
        assertEquals(2, place.openingHours.size())
        // The provider getyourguide without a type labels the button book_now.
        assertEquals(CallToAction("getyourguide", "https://g", R.string.book_now), place.cta)
        // The latest review keeps its id, the referenced user's first name and its text, and its
        // date string is parsed into a Date.
        assertEquals(listOf("r2", "Ben", "Good", Date(1714558530000)), place.review!!.run { listOf(id, user.name, text, date) })
        assertEquals(listOf(Category("museums", "Museums"), "Prado", "Calle 1", 2, 4), place.run { listOf(category, title, location, reviewCount, rating) })
    }

    @Test
    fun onePeriodFromSundayMidnightWithoutCloseIsOpen24Hours() {
        // Only a lone period that opens at 0000 on day 0 and never closes counts as open 24 hours;
        // a second such period on day 1 turns it off, and a tour without hours has no days at all.
        assertTrue(TourMapper.toPlace(tour(hours = hours(Triple(0, "0000", null)))).isOpen24Hours)
        assertFalse(TourMapper.toPlace(tour(hours = hours(Triple(0, "0000", null), Triple(1, "0000", null)))).isOpen24Hours)
        assertEquals(0, TourMapper.toPlace(tour()).openingHours.size())
    }

    @Test
    fun ctaLabelPrefersTheTypeThenTheProviderThenVisitNow() {
        fun label(provider: String?, type: CtaType?) = CallToActionMapper.toCallToAction(CallToActionDto(provider, "u", type)).labelRes
        // A type decides the label even when a provider is set, a known provider decides it when
        // there is no type, and with neither the label is visit_now.
        assertEquals(R.string.learn_more, label("locals", CtaType.CTA_LEARN_MORE))
        assertEquals(R.string.book_this_tour, label("locals", null))
        assertEquals(R.string.visit_now, label(null, null))
    }

    @Test
    fun tweetEntitiesBecomeSpansAtCharIndexesAfterAnEmoji() {
        // The entity indexes count the emoji as one character, while the Kotlin string holds it as
        // two UTF-16 chars.
        val entities = listOf(TweetDto.EntityDto("mention", "ana", 2, 6), TweetDto.EntityDto("link", "http://x.co", 7, 18),
            TweetDto.EntityDto("hashtag", "tag", 19, 23))
        val media = listOf(TweetDto.MediaDto("a.jpg", "a_t.jpg", "photo"), TweetDto.MediaDto("v.mp4", "v_t.jpg", "video"))
        val tweet = FeedItemMapper.toTweetFeedItem(TweetDto(TweetDto.Content("t1", "\uD83D\uDE00 @ana http://x.co #tag", author, media, entities))).content
        // Each span therefore sits one char later: the mention at 2–6 becomes 3–7 with a profile
        // URL built from the handle, the link at 7–18 becomes 8–19, and the hashtag gives no span.
        assertEquals(listOf(Triple("https://twitter.com/ana", 3, 7), Triple("http://x.co", 8, 19)), tweet.entities.map { Triple(it.first.url, it.second, it.third) })
        // Only the photo keeps its URL and thumbnail; the video is left out of both lists.
        assertEquals(listOf("a.jpg", "a_t.jpg"), tweet.photoUrls + tweet.photoUrlThumbnails)
    }

    @Test
    fun feedPostsAndReviewsCarryTheirContent() {
        // The advertorial's media become images that keep their ratio, and the other fields pass
        // through unchanged.
        val ad = AdvertorialDto(AdvertorialDto.Content(7, listOf(AdvertorialDto.MediaDto("m.png", 1.5)), "T", null, "s", "https://t", "learn_more"))
        assertEquals(AdvertorialContent(7, listOf(Image(url = "m.png", ratio = 1.5)), "T", null, "s", "https://t", "learn_more"),
            FeedItemMapper.toAdvertorialFeedItem(ad).content)
        val fb = FacebookDto(FacebookDto.Content("f1", "Hi", author, listOf(FacebookDto.MediaDto("v.mp4", "c", 640, 480, "video")), "https://l"))
        // Facebook content flattens the author into its id, name and avatar, next to the post's
        // own fields.
        assertEquals(FacebookContent("f1", "Hi", "a1", "Guide", "g.svg", listOf(FacebookMedia("v.mp4", "c", 640, 480, "video")), "https://l"),
            FeedItemMapper.toFacebookFeedItem(fb).content)
        val media = listOf("a.jpg" to "image", "b.mp4" to "video", "c.jpg" to "image").map { InstagramDto.MediaDto(it.first, it.second) }
        // Instagram keeps only the image media, in order, so b.mp4 of type video is left out.
        assertEquals(InstagramContent("i1", "a1", "Guide", "g.svg", "cap", listOf("a.jpg", "c.jpg")),
            FeedItemMapper.toInstagramFeedItem(InstagramDto(InstagramDto.Content("i1", author, "cap", media))).content)
        // A review feed item wraps the same review that TourDetailMapper builds, and passes the
        // flag through.
        assertEquals(FeedItem.Review(TourDetailMapper.toReview(review()), true), FeedItemMapper.toReviewFeedItem(ReviewDto(review()), true))
    }

    @Test
    fun reviewCarriesPlaceReferencedUserSquareImagesDateAndLanguage() {
        val review = TourDetailMapper.toReview(review())
        // The referenced user becomes a User with its preferences flattened in; the reference's
        // third and fourth values are not part of it.
        assertEquals(User("u2", "Ben", "ben@x.nl", "Madrid", "ES", "a.png", "EUR", "nl", true), review.user)
        // Review images get a ratio of 1.0, so they are treated as square.
        assertEquals(listOf(Image("i1", "i1.png", 1.0)), review.images)
        // The place is the nested tour p1, and the language code becomes a Locale.
        assertEquals(listOf("r1", "p1", Date(1714558530000), "Nice", Locale("nl"), 5),
            review.run { listOf(id, place.id, createdAt, text, language, rating) })
    }

    @Test
    fun userPreferencesAreFlattenedAndTheAvatarBecomesAnImageSource() {
        val data = UserMapper.toProfileData(userDto("a.png"))
        // ProfileData holds the User with its preferences flattened, followed by the remaining
        // profile fields in order.
        assertEquals(ProfileData(User("u1", "Ana", "ana@x.es", "Madrid", "ES", "a.png", "EUR", "es", true, "ana", "Hi", true),
            "2020-01-01", true, null, false, 3, 4, 5), data)
        assertEquals(ImageSource.ImagePath("a.png"), UserMapper.toUserEntity(data).preferences.avatarUrl)
        // Mapping the DTO straight to a model must give the same entity as going through
        // ProfileData first.
        assertEquals(UserMapper.toUserModel(userDto("a.png")), UserMapper.toUserEntity(data))
        // A null avatar becomes EmptyImageSource rather than a path.
        assertEquals(ImageSource.EmptyImageSource, UserMapper.toUserModel(userDto(null)).preferences.avatarUrl)
    }

    @Test
    fun bucketListsSummariesPromotedPlacesAndTranslationsKeepTheirValues() {
        val list = PlaceMapper.toBucketList(BucketListDto("b1", "Weekend", listOf(tour("p1"), tour("p2")), ref))
        // The list keeps its places in order and turns the referenced user into a PlaceRef made of
        // its id, its two values after the first name and its avatar.
        assertEquals(listOf("b1", "Weekend", listOf("p1", "p2"), PlaceRef("u2", "Prado", "prado", "a.png")),
            list.run { listOf(id, name, places.map { it.id }, user) })
        assertEquals(PlaceSummary("s1", "Saved", listOf(PlaceWithImage("p1", "p.png"))),
            PlaceMapper.toPlaceSummary(PlaceSummaryDto("s1", "Saved", listOf(PlaceWithImageDto("p1", "p.png")))))
        // This mapping runs the other way, from a model back to a DTO.
        assertEquals(PlaceWithImageDto("p1", "p.png"), TourMapper.toPlaceWithImage(PlaceWithImage("p1", "p.png")))
        val promoted = PlaceListMapper.toPromotedPlaces(PromotedPlacesDto(3, "Top", listOf(tour("p2"), tour("p1"))))
        // Promoted places keep the server's order, p2 before p1.
        assertEquals(listOf(3, "Top", listOf("p2", "p1")), promoted.run { listOf(id, title, places.map { it.id }) })
        // The language code de becomes the language name German.
        assertEquals(Translation("Hallo", "German"), LanguageMapper.toTranslation(TranslationDto("Hallo", "de")))
    }
}
