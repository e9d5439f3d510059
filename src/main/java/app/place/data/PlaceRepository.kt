/*
 * Loads categories, one place and one bucket list from the API and maps each reply into app
 * models. Categories the mapper turns into null are dropped, so the list can be shorter than the
 * reply.
 */
package app.place.data

import app.content.BucketList
import app.content.Category
import app.content.Place
import io.reactivex.rxjava3.core.Single
import mapper.CategoryMapper
import mapper.PlaceMapper
import mapper.TourMapper
import nl.selsaren.gohere.network.PlaceApi

class PlaceRepository(private val api: PlaceApi) {
    fun getCategories(): Single<List<Category>> = api.getCategories().map { it.mapNotNull(CategoryMapper::toCategory) }

    fun getPlace(placeId: String): Single<Place> = api.getPlace(placeId).map(TourMapper::toPlace)

    fun getBucketList(bucketListId: String): Single<BucketList> = api.getBucketList(bucketListId).map(PlaceMapper::toBucketList)
}
