/*
 * Starts the server on port 0, so the system picks a free port, and publishes that port in the
 * callshow.server.port system property. after clears the property before stopping the server.
 * waitFor is the polling loop that tests use for work finishing on other threads.
 */
package testing

import android.os.Looper
import callshow.server.StubServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Runs the stand-in server (stubs/server) on a free port and points the app at it. */
class ServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer.start(0)
        System.setProperty("callshow.server.port", server.port().toString())
    }

    override fun after() {
        System.clearProperty("callshow.server.port")
        server.stop()
    }
}

/** Lets the main looper run until [done] holds, while requests finish on their own threads. */
fun waitFor(seconds: Long = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (true) {
        // The main looper is idled before every check, so callbacks posted from finished requests
        // have run when done() looks.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // done() is tried once more after the last idle before the deadline fails the test with an
        // IllegalStateException; with the default 10 s the loop ends about 10 000 ms after the
        // call.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}
