/*
 * Converts each kind of feed DTO (advertorial, Facebook, Instagram, review, tweet) into its
 * matching FeedItem by flattening nested content and author fields into the app's content classes.
 * Each method is stateless and independent of the others. Images go through MediaItemMapper and
 * reviews through TourDetailMapper. Advertorial images, Facebook media, and tweet media and
 * entities may be null and then become empty lists. Instagram and tweet media are filtered by an
 * exact type string.
 */
package mapper

import android.text.style.URLSpan
import app.feed.FeedItem
import app.content.AdvertorialContent
import app.content.FacebookContent
import model.FacebookMedia
import app.content.InstagramContent
import app.content.TweetContent
import remote.FeedItemDto
import util.toCharIndex

object FeedItemMapper {
    /**
     * Images may be null. Each image becomes an Image through MediaItemMapper.toMediaItem, keeping
     * order.
     */
    fun toAdvertorialFeedItem(feedItem: FeedItemDto.AdvertorialDto): FeedItem.Advertorial =
        with(feedItem.content) {
            FeedItem.Advertorial(
                content = AdvertorialContent(
                    id = id,
                    images = images.orEmpty().map(MediaItemMapper::toMediaItem),
                    title = title,
                    subtitle = subtitle,
                    slug = slug,
                    targetUrl = targetUrl,
                    ctaStringIdentifier = ctaStringIdentifier,
                ),
            )
        }

    /**
     * Null media becomes an empty list, and the author's url is stored as authorImageUrl.
     */
    fun toFacebookFeedItem(feedItem: FeedItemDto.FacebookDto): FeedItem.Facebook =
        with(feedItem.content) {
            FeedItem.Facebook(
                content = FacebookContent(
                    id = id,
                    text = text,
                    authorId = author.id,
                    authorName = author.name,
                    authorImageUrl = author.url,
                    mediaList = media.orEmpty().map {
                        // Each media entry is copied field by field into a FacebookMedia, in the
                        // same order.
                        FacebookMedia(
                            url = it.url,
                            caption = it.caption,
                            width = it.width,
                            height = it.height,
                            type = it.type,
                        )
                    },
                    link = link,
                ),
            )
        }

    /**
     * Only media whose type is exactly "image" are kept, reduced to their url. A post with only
     * other types ends up with an empty list.
     */
    fun toInstagramFeedItem(feedItem: FeedItemDto.InstagramDto): FeedItem.Instagram =
        with(feedItem.content) {
            FeedItem.Instagram(
                content = InstagramContent(
                    id = id,
                    authorId = author.id,
                    authorName = author.name,
                    authorImageUrl = author.url,
                    caption = caption,
                    media = media.asSequence().filter { it.type == "image" }.map { it.url }.toList(),
                ),
            )
        }

    /**
     * isMothershipItem is passed through unchanged, and the content goes through
     * TourDetailMapper.toReview, which also maps the review's tour and user.
     */
    fun toReviewFeedItem(
        feedItem: FeedItemDto.ReviewDto,
        isMothershipItem: Boolean
    ) =
        FeedItem.Review(
            item = TourDetailMapper.toReview(feedItem.content),
            isMothershipItem = isMothershipItem,
        )

    /**
     * photoUrls and photoUrlThumbnails filter the same list with the same test, so index i in one
     * matches index i in the other.
     */
    fun toTweetFeedItem(feedItem: FeedItemDto.TweetDto): FeedItem.Tweet =
        with(feedItem.content) {
            FeedItem.Tweet(
                content = TweetContent(
                    id = id,
                    text = text,
                    authorId = author.id,
                    authorName = author.name,
                    authorImageUrl = author.url,
                    photoUrls = (media ?: emptyList()).filter { it.type == "photo" }.map { it.url },
                    photoUrlThumbnails = (media ?: emptyList()).filter { it.type == "photo" }
                        .map { it.thumbnail },
                    entities =
                    (entities ?: emptyList()).mapNotNull { entity ->
                        val start = toCharIndex(entity.start, text ?: "")
                        // Both entity offsets are converted with toCharIndex against the same
                        // text, using an empty string when the text is null.
                        val end = toCharIndex(entity.end, text ?: "")

                        // Each kept entity becomes a Triple of a URLSpan with its start and end. A
                        // mention links to a profile address built from its value, and a link uses
                        // its value as the URL. mapNotNull drops every other kind.
                        when (entity.kind) {
                            "mention" -> Triple(
                                URLSpan("https://twitter.com/${entity.value}"),
                                start,
                                end,
                            )

                            "link" -> Triple(
                                URLSpan(entity.value),
                                start,
                                end,
                            )

                            else -> null
                        }
                    },
                ),
            )
        }
}
