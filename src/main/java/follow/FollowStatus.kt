package follow

/** How the signed-in user follows another user; REQUESTED waits for a private user to accept. */
enum class FollowStatus {
    NOT_FOLLOWING,
    REQUESTED,
    FOLLOWING,
}
