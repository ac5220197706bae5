/*
 * Shared helpers for the Robolectric tests. NotesServer starts once per JVM on a free local port,
 * points AppConstants.API_URL at itself and answers each endpoint with a fixed JSON body. launch
 * builds a fully set-up activity with string extras, and waitFor, waitForRows and tap drive the
 * main looper until the screen settles. titles lays a RecyclerView out on a fixed area so that
 * rows exist to read and tap. menuOf and assertSearch exercise the options menu and its
 * SearchView.
 */
package com.syvato.business_environment

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.syvato.business_environment.utils.AppConstants
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** A local notes server for the tests: fixed answers per path, sent with [status]; records each
 * path and query (a screen of an earlier test may still add its own). */
object NotesServer {
    /**
     * A copy-on-write list, because the server thread adds to it while the test thread reads and
     * clears it.
     */
    val requests = CopyOnWriteArrayList<String>()
    /**
     * Volatile because tests set it on their own thread while the server handler reads it for
     * every answer.
     */
    @Volatile var status = 200
    private val answers = mapOf(
        "get_edu_chapters.php" to """{"products":[{"unit_id":"1","unit_title":"Business Basics"},{"unit_id":"2","unit_title":"Marketing Mix"}]}""",
        "get_edu_topics.php" to """{"products":[{"topic_id":"21","topic_title":"Pricing"},{"topic_id":"22","topic_title":"Promotion"}]}""",
        "get_edu_detail.php" to """{"products":[{"topic_id":"21","topic_title":"Pricing","description":"Price is what the buyer pays."}]}""")

    init {
        // Port 0 lets the system choose a free port, which is read back from server.address below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/notes/individual/") { exchange ->
            val name = exchange.requestURI.path.substringAfterLast('/')
            requests.add(name + "?" + exchange.requestURI.query)
            // For a name with no answer, getValue throws NoSuchElementException inside the
            // handler.
            val body = answers.getValue(name).toByteArray()
            // The same body is sent whatever the status, so a 500 still carries valid JSON.
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // RetrofitService is built once per test JVM: the URL is set once, to this server.
        AppConstants.API_URL = "http://127.0.0.1:${server.address.port}/notes/individual/"
    }
}

fun <A : AppCompatActivity> launch(type: Class<A>, vararg extras: Pair<String, String>): A {
    // The log is cleared first, so checks after a launch see this screen's requests plus any late
    // ones from earlier screens.
    NotesServer.requests.clear()
    val intent = Intent(RuntimeEnvironment.getApplication(), type)
    extras.forEach { intent.putExtra(it.first, it.second) }
    // setup() takes the activity through create, start and resume, so onCreate has run before this
    // returns.
    return Robolectric.buildActivity(type, intent).setup().get()
}

fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        // Fails with "timed out" after 10 s. Each round runs the work posted to the main thread,
        // then sleeps 10 ms so other threads can progress.
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun goOffline() {
    val manager = RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // A null active network is what InternetConnection.checkConnection reads as offline.
    shadowOf(manager).setActiveNetworkInfo(null)
}

/** The titles of the rows laid out on a 1080x1920 screen; shimmer rows have none. */
fun titles(list: RecyclerView): List<String> {
    // Measuring and laying out at 1080x1920 makes the list create the rows that fit. Rows without
    // a title view, such as placeholder rows, are skipped, so a loading list reports none.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView?>(R.id.title)?.text?.toString() }
}

fun waitForRows(list: RecyclerView, count: Int): List<String> {
    waitFor { titles(list).size == count }
    return titles(list)
}

fun tap(list: RecyclerView, position: Int) {
    titles(list)
    // titles above lays the list out, so a holder exists for a visible position; a position off
    // the laid-out area gives null, and !! throws.
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    // Ensures the work posted by the click has run before the caller checks.
    shadowOf(Looper.getMainLooper()).idle()
}

/** What the ads stand-in did, in order: "loaded", "shown". */
fun adEvents() = ShadowLog.getLogsForTag("Ads").map { it.msg.substringAfterLast(' ') }

/** The screen's real menu, as the action bar builds it. */
fun menuOf(activity: AppCompatActivity): MenuBuilder {
    val menu = MenuBuilder(activity)
    // Calls the activity's own onCreateOptionsMenu, so items it hides are hidden here too.
    activity.onCreateOptionsMenu(menu)
    return menu
}

/** Types [query] in the screen's SearchView, clears it, then submits [query]. */
fun assertSearch(activity: AppCompatActivity, list: RecyclerView, query: String, matching: List<String>) {
    // Exactly two rows are expected before searching, and submitting must give the same rows as
    // typing.
    val all = waitForRows(list, 2)
    val search = menuOf(activity).findItem(R.id.action_search).actionView as SearchView
    search.setQuery(query, false)
    assertEquals(matching, titles(list))
    search.setQuery("", false)
    assertEquals(all, titles(list))
    search.setQuery(query, true)
    assertEquals(matching, titles(list))
}
