/*
 * Application entry point that runs when the process starts. It records itself in a companion
 * field, starts Koin with all modules and the app context, and sets up EmojiCompat with a
 * downloadable font. On Android 8.0 and later it also registers the default notification channel.
 * Koin is started before the other setup steps in onCreate.
 */
package nl.selsaren.gohere

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.di.KoinModules
import app.gohere.hemelsmadrid.R
import androidx.core.provider.FontRequest
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : MultiDexApplication() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        initKoin()
        initPlaceholder()
        initEmojiFonts()
        createNotificationChannel()
    }


    private fun createNotificationChannel() {
        // Notification channels exist only from API 26 (O), so older versions skip this block.
        // Registering an id that already exists does not create a duplicate, so this can run on
        // every launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            val id = getString(R.string.default_notification_channel_id)
            val name = getString(R.string.general)
            val descriptionText = getString(R.string.general_push_notification)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel =
                NotificationChannel(id, name, importance).apply {
                    description = descriptionText
                }

            // Register the channel with the system
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    private fun initPlaceholder() {
    }

    private fun initEmojiFonts() {
        // Use a downloadable font for EmojiCompat
        val fontRequest = FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs
        )

        // FontRequestEmojiCompatConfig loads the emoji font asynchronously through the font
        // provider named in the request.
        EmojiCompat.init(FontRequestEmojiCompatConfig(this, fontRequest))
    }

    private fun initKoin() {
        startKoin {
            modules(KoinModules.all())
            androidContext(this@App)
        }
    }

    companion object {
        private var instance: App? = null
    }
}
