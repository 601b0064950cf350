/*
 * Tests the create tab, its call-show preview and the local video picker against a media store
 * kept in an in-memory SQLite database. Before each test, TestMediaStore is registered under the
 * MediaStore authority and filled with three videos of 10, 20 and 75 seconds. ThumbnailShadow
 * answers every thumbnail request with a blank bitmap, so media queries and thumbnail loads run
 * without files on a device. Setup also grants every call-show permission, and one test takes
 * storage write back to reach the denied path. Dialogs are driven through ShadowDialog's latest
 * dialog.
 */
package picker

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callshow.CallShowActivity
import app.ui.dialog.PermissionDeniedDialog
import base.util.AppUtils
import com.app.incall.LocalVideoActivity
import com.xy.callshow.streamer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.grantCallShowPermissions
import testing.MainScreen

/** The device's media store: videos and images in SQLite tables. */
class TestMediaStore : ContentProvider() {
    /**
     * Set in onCreate, which Robolectric.setupContentProvider calls before the provider is
     * returned.
     */
    lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // A null path gives an in-memory database, so every test's provider starts with empty
        // tables.
        db = SQLiteDatabase.create(null)
        // Both tables have the same columns; media() fills only the video table.
        for (table in listOf("video", "images")) db.execSQL("CREATE TABLE $table (_id INTEGER PRIMARY KEY, _data TEXT, duration INTEGER, date_added INTEGER)")
        return true
    }

    /**
     * Any URI with a "video" path segment, such as the video EXTERNAL_CONTENT_URI, reads the video
     * table; every other URI falls through to images.
     */
    private fun table(uri: Uri) = if (uri.pathSegments.contains("video")) "video" else "images"

    /**
     * Projection, selection, arguments and sort order go straight to SQLite, so the app's queries
     * may only name the four columns created above.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        db.query(table(uri), projection, selection, args, null, null, sort)

    /**
     * The returned URI ends in the new row id, for example …/video/media/1 for the first insert; a
     * failed insert gives -1.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, db.insert(table(uri), null, values).toString())

    /**
     * getType, delete and update change nothing; delete and update always report 0 rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** The device's video thumbnails: every video has one. */
@Implements(MediaStore.Video.Thumbnails::class)
class ThumbnailShadow {
    companion object {
        @Implementation
        @JvmStatic
        fun getThumbnail(resolver: ContentResolver, id: Long, kind: Int, options: BitmapFactory.Options?): Bitmap =
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ThumbnailShadow::class])
class CreateTabTest {
    @get:Rule
    val mainScreen = MainScreen()

    @Before
    fun media() {
        // Registering under MediaStore.AUTHORITY routes the app's content resolver queries for
        // MediaStore URIs to TestMediaStore.
        val store = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        // Durations are stored in milliseconds; date_added equals the seconds, so c.mp4 (75 s) is
        // also the newest.
        for ((path, seconds) in listOf("/sdcard/a.mp4" to 10, "/sdcard/b.mp4" to 20, "/sdcard/c.mp4" to 75)) {
            store.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put("_data", path); put("duration", seconds * 1000); put("date_added", seconds)
            })
        }
        grantCallShowPermissions()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun confirm() {
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        idle()
    }

    @Test
    fun aLocalVideoOpensItsPreviewWhoseConfirmSetsIt() {
        val host = mainScreen.openTab(R.id.ll_three)
        val list = host.findViewById<RecyclerView>(R.id.rcv_create)
        assertEquals(3, list.adapter!!.itemCount)
        // The first cell is c.mp4, whose 75 000 ms are shown as 01:15.
        assertEquals("01:15", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.clockType).text.toString())
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(CallShowActivity::class.java.name, started.component!!.className)
        // The preview is built from the intent that was started, so it gets the same extras as a
        // real launch.
        val preview = Robolectric.buildActivity(CallShowActivity::class.java, started).setup().get()
        preview.findViewById<TextView>(R.id.tv_set_callshow).performClick()
        confirm()
        assertEquals("/sdcard/c.mp4", AppUtils.getString("CallPhoneVideo"))
        // The create preview stores the file path, while LocalVideoActivity below stores the
        // content URI.
        assertTrue(AppUtils.getString("create_list").contains("\"path\":\"/sdcard/c.mp4\""))
        assertTrue(preview.isFinishing)
    }

    @Test
    fun aPreviewWhoseSelectionWasLostClosesOnConfirm() {
        // Clearing the static config and building with no intent leaves the preview with no video;
        // confirming must still close it.
        CallShowActivity.videoConfig = null
        val preview = Robolectric.buildActivity(CallShowActivity::class.java).setup().get()
        preview.findViewById<TextView>(R.id.tv_set_callshow).performClick()
        confirm()
        assertTrue(preview.isFinishing)
    }

    @Test
    fun storageHalfGrantedLoadsNoVideoAndShowsTheList() {
        // Read storage stays granted from media() and only write is denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val host = mainScreen.openTab(R.id.ll_three)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.bt_quit).performClick()
        val request = shadowOf(host).lastRequestedPermission
        // -1 is PackageManager.PERMISSION_DENIED, handed back as the result of the request the
        // activity last made.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        idle()
        assertEquals(0, host.findViewById<RecyclerView>(R.id.rcv_create).adapter!!.itemCount)
        assertTrue(ShadowDialog.getLatestDialog() is PermissionDeniedDialog)
    }

    @Test
    fun localVideoActivityListsOnly15To30SecondVideosAndSetsTheChosenOne() {
        val activity = Robolectric.buildActivity(LocalVideoActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcv_local_video)
        // Lets the video load posted during setup finish before the list is read.
        idle()
        // Of 10, 20 and 75 seconds, only the 20 s video is kept: 10 s is below the range and 75 s
        // is above it.
        assertEquals(listOf(20000), activity.videoList.map { it.duration })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        confirm()
        assertEquals(activity.videoList[0].contentUri.toString(), AppUtils.getString("CallPhoneVideo"))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
