package friends

/** The own follow lists: the followers, or the users followed. */
enum class FollowDirection { FOLLOWERS, FOLLOWING }
