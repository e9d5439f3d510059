import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.AppTest
import testing.idleUntil
import java.io.File

/**
 * The README's start command: the stub server with its demo data, then the App and HomeActivity
 * under Robolectric; prints the screen's texts and saves it as target/screenshots/home.png.
 * Not part of the test run (see the pom's surefire excludes).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : AppTest() {
    @Test
    fun start() {
        server()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val settle = System.currentTimeMillis() + 3000
        idleUntil { System.currentTimeMillis() > settle }
        val root = activity.window.decorView
        println("== HomeActivity shows:")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/home.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screenshot: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && !view.text.isNullOrBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
