package model

import android.content.ContentResolver

/** A change of the own profile: the new avatar's content Uri, read through the resolver. */
data class ProfileUpdate(val contentResolver: ContentResolver, val avatar: String)
