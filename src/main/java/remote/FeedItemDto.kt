/*
 * Holds the kinds of feed item as the server sends them: advertorial, Facebook post, Instagram
 * post, review and tweet. Each kind wraps its own content class and its own MediaDto. Because the
 * class is sealed, a when over FeedItemDto must cover exactly these five subclasses. AuthorDto is
 * shared by the Facebook, Instagram and tweet content and is not a feed item itself.
 */
package remote

/** The items of the feed, each kind with its own content. */
sealed class FeedItemDto {
    /**
     * Nested inside the sealed class but not a subclass, so it never appears as a feed item on its
     * own.
     */
    data class AuthorDto(val id: String, val name: String, val url: String?)

    /**
     * Its content is the only one with a numeric id; every field but the id may be null.
     */
    data class AdvertorialDto(val content: Content) : FeedItemDto() {
        data class Content(
            val id: Long,
            val images: List<MediaDto>?,
            val title: String?,
            val subtitle: String?,
            val slug: String?,
            val targetUrl: String?,
            val ctaStringIdentifier: String?,
        )

        data class MediaDto(val url: String, val ratio: Double)
    }

    data class FacebookDto(val content: Content) : FeedItemDto() {
        data class Content(val id: String, val text: String?, val author: AuthorDto, val media: List<MediaDto>?, val link: String?)

        /**
         * Every field but url may be null, so a size is not always known.
         */
        data class MediaDto(val url: String, val caption: String?, val width: Int?, val height: Int?, val type: String?)
    }

    data class InstagramDto(val content: Content) : FeedItemDto() {
        /**
         * Unlike the Facebook and tweet content, the media list here is never null.
         */
        data class Content(val id: String, val author: AuthorDto, val caption: String?, val media: List<MediaDto>)

        data class MediaDto(val url: String, val type: String)
    }

    /**
     * Carries the same review-with-place shape that the review endpoints use.
     */
    data class ReviewDto(val content: TourDetailDto) : FeedItemDto()

    data class TweetDto(val content: Content) : FeedItemDto() {
        data class Content(
            val id: String,
            val text: String?,
            val author: AuthorDto,
            val media: List<MediaDto>?,
            val entities: List<EntityDto>?,
        )

        /**
         * Unlike the other media kinds, tweet media always carry a thumbnail.
         */
        data class MediaDto(val url: String, val thumbnail: String, val type: String)

        /** start and end count code points, as the tweet's API gives them. */
        data class EntityDto(val kind: String, val value: String, val start: Int, val end: Int)
    }
}
