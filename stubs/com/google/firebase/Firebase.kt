// Stand-in for Firebase's entry point (not served here): the dynamic-links client hangs off it.
package com.google.firebase

object Firebase
