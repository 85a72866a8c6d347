// Stand-in for the Android device (the app's host is Robolectric): launches activities as the platform would,
// follows the intents the app starts, hands back activity results, and lets a test or the start tap and type
// on the screen (list rows, a photo from the gallery or the camera, a date, a location fix). It does no work of the
// app's own.
package stubs.host

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.window.WindowOnBackInvokedDispatcher
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.firebase.MyFirebaseMessagingService
import com.squareup.picasso.PicassoProvider
import java.io.File
import java.time.Duration
import java.util.UUID
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class Device {
    val app = RuntimeEnvironment.getApplication()
    lateinit var activity: Activity

    init {
        // A new device is a new process: no FileProvider roots kept from an earlier app's files folder.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        // The platform creates the manifest's content providers when the app starts (Picasso's hands it the context).
        Robolectric.setupContentProvider(PicassoProvider::class.java, app.packageName + ".com.squareup.picasso")
        Robolectric.buildContentProvider(FileProvider::class.java).create(app.packageManager.resolveContentProvider(app.packageName + ".provider", 0)!!)
        Places.known.clear()
    }
    private val stack = ArrayDeque<Pair<Activity, Intent?>>()

    /** Starts the manifest's launcher activity, as the platform's launcher does; Firebase hands the app its token first. */
    fun launch(): Activity {
        if (SessionManager.fcmToken.isNullOrEmpty())
            Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken(UUID.randomUUID().toString())
        return open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        activity = Robolectric.buildActivity(cls, parcelled(intent)).setup().get()
        return activity
    }

    /** The platform hands each start and result Intent on through a Parcel: the receiver gets its own copy of the extras. */
    private fun parcelled(intent: Intent?): Intent? {
        if (intent == null) return null
        val out = Parcel.obtain()
        intent.writeToParcel(out, 0)
        val bytes = out.marshall().also { out.recycle() }
        val p = Parcel.obtain()
        p.unmarshall(bytes, 0, bytes.size)
        p.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(p).also { p.recycle() }
    }

    /**
     * Runs the main looper for [ms] of real time, so that background threads and network answers come in; the looper's
     * clock moves with the time waited, so what the app posts for later (a search after a pause in typing) runs too.
     */
    fun idle(ms: Long = 0): Device {
        val end = System.currentTimeMillis() + ms
        var last = System.currentTimeMillis()
        do {
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
            follow()
            if (ms > 0) Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        return this
    }

    /** Waits (up to [ms]) until [done] holds on the screen shown. */
    fun waitFor(ms: Long = 10000, done: (Device) -> Boolean): Device {
        val end = System.currentTimeMillis() + ms
        while (!done(this)) {
            check(System.currentTimeMillis() < end) { "timed out on ${activity.javaClass.simpleName}: ${texts()}" }
            idle(50)
        }
        return this
    }

    /** Opens the activity the current one started, and goes back to the one below when the current one finishes. */
    private fun follow() {
        val started = shadowOf(activity).peekNextStartedActivityForResult()
        if (started != null && started.intent.component?.packageName == app.packageName) {
            shadowOf(activity).nextStartedActivityForResult
            val below = activity
            open(started.intent)
            if (!below.isFinishing) stack.addLast(below to started.intent)
        } else if (activity.isFinishing && stack.isNotEmpty()) {
            val finished = activity
            val (below, request) = stack.removeLast()
            activity = below
            if (request != null) {
                val result = shadowOf(finished)
                shadowOf(below).receiveResult(request, result.resultCode, parcelled(result.resultIntent))
            }
        }
    }

    /** Hands [activity] the result a device app (camera, gallery, scanner, another app) would give for the intent it started last. */
    fun answer(resultCode: Int, data: Intent?): Device {
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, resultCode, parcelled(data))
        return idle()
    }

    private fun roots(): List<View> =
        listOfNotNull(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    fun <T : View> view(id: Int): T = roots().reversed().firstNotNullOf { it.findViewById<T>(id) }

    fun views(root: View = activity.window.decorView): List<View> =
        if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    /** The texts a person sees on the screen (and on a dialog over it). */
    fun texts(): List<String> = roots().flatMap { views(it) }.filter { it.isShown && it is TextView }
        .map { (it as TextView).text.toString().trim() }.filter { it.isNotEmpty() }

    fun click(id: Int): Device { view<View>(id).performClick(); return idle() }

    fun click(text: String): Device {
        val v = roots().reversed().flatMap { views(it) }.first { it.isShown && it is TextView && it.text.toString().trim() == text }
        var target: View? = v
        while (target != null && !target.isClickable) target = target.parent as? View
        (target ?: v).performClick()
        return idle()
    }

    fun type(id: Int, text: String): Device { view<EditText>(id).setText(text); return idle() }

    /** Taps the list row that shows [text] (the pickers listen to touches on their RecyclerView). */
    fun tapRow(text: String): Device {
        var row: View = views().first { it.isShown && it is TextView && it.text.toString().trim() == text }
        while (row.parent !is RecyclerView) row = row.parent as View
        val list = row.parent as RecyclerView
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        return idle(500)
    }

    /** Taps the photo view [id], chooses the gallery and hands back [image] as the gallery app would. */
    fun pickPhoto(id: Int, image: ByteArray? = null): Device {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(id)
        // The photo source list is an AlertDialog list: its rows are picked by position, as the list view does.
        val list = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ListView>().first()
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        idle()
        val f = File.createTempFile("photo", ".png").apply { writeBytes(image ?: png()) }
        answer(Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
        return idle(1500)
    }

    /** Taps the view [id] that opens the camera; the camera app writes [image] where the app asked (EXTRA_OUTPUT) and answers OK. */
    fun takePhoto(id: Int, image: ByteArray? = null): Device {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(id)
        val camera = shadowOf(activity).peekNextStartedActivityForResult()?.intent
        check(camera?.action == MediaStore.ACTION_IMAGE_CAPTURE) { "no camera opened on ${activity.javaClass.simpleName}: $camera" }
        app.contentResolver.openOutputStream(camera!!.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!)!!.use { it.write(image ?: png()) }
        answer(Activity.RESULT_OK, null)
        return idle(1500)
    }

    private fun png() = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    /**
     * A location fix: GPS on and allowed, the fix to the LocationManager's listeners (and its last known position), and to
     * the fused-location listener of the screen shown (the activity or one of its fragments), as the fused client hands it;
     * the platform's geocoder then knows [place] ("street, town") at that point.
     */
    fun gps(latitude: Double, longitude: Double, place: String = ""): Device {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { this.latitude = latitude; this.longitude = longitude; time = System.currentTimeMillis() }
        shadowOf(lm).simulateLocation(fix)
        if (place.isNotEmpty()) Places.add(latitude, longitude, place)
        if (!::activity.isInitialized) return this
        (listOf<Any>(activity) + ((activity as? FragmentActivity)?.supportFragmentManager?.fragments ?: emptyList())).forEach {
            (it as? com.google.android.gms.location.LocationListener)?.onLocationChanged(fix) ?: (it as? android.location.LocationListener)?.onLocationChanged(fix)
        }
        return idle()
    }

    /** Taps the date view [id] and sets [year], [month] (0-11) and [day] on the date picker it shows, then OK. */
    fun pickDate(id: Int, year: Int, month: Int, day: Int): Device {
        click(id)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(year, month, day) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return idle()
    }

    /** The back gesture: the window's top back callback (API 33+), else the activity's back handling. */
    fun back(): Device {
        val top = (activity.onBackInvokedDispatcher as? WindowOnBackInvokedDispatcher)?.topCallback
        if (top != null) top.onBackInvoked() else activity.onBackPressed()
        return idle()
    }
}
