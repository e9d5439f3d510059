package app.content

import android.text.style.URLSpan
import model.FacebookMedia

data class FacebookContent(
    val id: String,
    val text: String?,
    val authorId: String,
    val authorName: String,
    val authorImageUrl: String?,
    val mediaList: List<FacebookMedia>,
    val link: String?,
)

data class InstagramContent(
    val id: String,
    val authorId: String,
    val authorName: String,
    val authorImageUrl: String?,
    val caption: String?,
    val media: List<String>,
)

/**
 * Entities are spans over the text: the span, its first char index and the index after its last.
 */
data class TweetContent(
    val id: String,
    val text: String?,
    val authorId: String,
    val authorName: String,
    val authorImageUrl: String?,
    val photoUrls: List<String>,
    val photoUrlThumbnails: List<String>,
    val entities: List<Triple<URLSpan, Int, Int>>,
)
