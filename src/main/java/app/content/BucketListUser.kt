package app.content

import rf.ImageUrlSource

/** The owner of a bucket list. */
interface BucketListUser : ImageUrlSource {
    val id: String
    val name: String
}
