package com.selvetor.citrus

import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The README's start command: starts the app under Robolectric as Android does (the application
 * named in the manifest, then the launcher activity through create, start, resume) with the stubs/
 * server running (whose start also lets Retrofit call back on the main thread, as on a device),
 * prints the screen it reached and saves a screenshot of it.
 * Run with `mvn -B test-compile exec:exec@start` (see pom.xml).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : AppTest() {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        installContentProviders(app)

        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val activityName = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(activityName) as Class<FragmentActivity>
        val controller = Robolectric.buildActivity(activityClass, launcher.setClassName(app, activityName)).setup()
        shadowOf(Looper.getMainLooper()).idle()

        val activity = controller.get()
        val screen = activity.supportFragmentManager.findFragmentById(R.id.layout_app)
        println("activity: ${activity.javaClass.name} (${controller.get().lifecycle.currentState})")
        println("screen reached: ${screen?.javaClass?.name}")
        shadowOf(activity).nextStartedActivity?.let { println("activity started over it: ${it.component?.className} ${it.extras?.keySet()?.associateWith { key -> it.extras?.get(key) }}") }

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(System.getProperty("start.screenshot") ?: "target/start-screen.png").absoluteFile
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }

    companion object {
        /**
         * Android creates the manifest's content providers (Firebase's init provider among them)
         * when it starts the process; Robolectric leaves that out.
         */
        fun installContentProviders(app: Application) {
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
            }
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
