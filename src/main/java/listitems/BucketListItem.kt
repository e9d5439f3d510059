package listitems

import app.content.BucketListUser

/** The head of a shared bucket list: its owner and what the list is about. */
data class BucketListItem(val owner: BucketListUser, val description: String)
