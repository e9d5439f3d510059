/*
 * Retrofit reads of the categories, of a single place (as a TourDto) and of a bucket list by id;
 * each request goes out when the returned Single is subscribed.
 */
package nl.selsaren.gohere.network

import api.BucketListDto
import io.reactivex.rxjava3.core.Single
import remote.CategoryDto
import remote.TourDto
import retrofit2.http.GET
import retrofit2.http.Path

interface PlaceApi {
    @GET("categories")
    fun getCategories(): Single<List<CategoryDto>>

    @GET("places/{id}")
    fun getPlace(@Path("id") placeId: String): Single<TourDto>

    @GET("bucketlists/{id}")
    fun getBucketList(@Path("id") bucketListId: String): Single<BucketListDto>
}
