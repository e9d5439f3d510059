/*
 * Loads pages of reviews from a subclass's fetch, keyed by the offset of the page's first review,
 * and maps each one to a Review. A page's next key is its offset plus its size. Paging ends when a
 * page comes back empty or the next offset reaches the server's total. Network and HTTP failures
 * become load errors, and any other exception is left to propagate.
 */
package paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.content.Review
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.await
import mapper.TourDetailMapper
import response.ReviewsResponse
import retrofit2.HttpException
import java.io.IOException

/** Reviews paged by offset: each page asks for the reviews after those already loaded. */
abstract class OffsetReviewsPagingSource : PagingSource<Int, Review>() {

    protected abstract fun fetch(offset: Int, limit: Int): Single<ReviewsResponse>

    /** A refresh starts again from the first review. */
    override fun getRefreshKey(state: PagingState<Int, Review>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Review> {
        // The first load has no key, so it starts at offset 0.
        val offset = params.key ?: 0
        return try {
            // The fetch is subscribed on the io scheduler, and await suspends the load until the
            // Single emits or fails.
            val page = fetch(offset, params.loadSize).subscribeOn(Schedulers.io()).await()
            val next = offset + page.reviews.size
            // For example, offset 20 with 10 reviews and a total of 30 gives 30, which is not
            // below 30, so the key is null and no further page loads; there is never a previous
            // key, so pages only append.
            LoadResult.Page(page.reviews.map(TourDetailMapper::toReview), null, next.takeIf { page.reviews.isNotEmpty() && it < page.total })
        } catch (e: IOException) {
            LoadResult.Error(e)
        } catch (e: HttpException) {
            LoadResult.Error(e)
        }
    }
}
