// The console "device" that the README's start command runs (not a test): it hosts the app in
// Robolectric against the notes-server stand-in (stubs/server), reads commands from stdin and
// prints the current screen after each one.
package com.syvato.business_environment

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.cooltechworks.views.shimmer.ShimmerRecyclerView
import com.syvato.business_environment.utils.AppConstants
import notes.server.NotesServerStandIn
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConsoleDevice {
    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * The network that was active at start is kept so that online can restore it after offline
     * sets none.
     */
    private val network = connectivity.activeNetworkInfo
    /**
     * Open screens, with the current one last; back pops the top one and resumes the one below it.
     */
    private val screens = ArrayList<ActivityController<out AppCompatActivity>>()
    /**
     * One menu is kept per activity instance, so text typed by search is still in the same
     * SearchView when submit runs.
     */
    private val menus = HashMap<AppCompatActivity, MenuBuilder>()
    /**
     * toasts, logs and spoken count what has already been printed, so show prints only what is new
     * since the last command.
     */
    private var toasts = 0
    private var logs = 0
    /**
     * The engine seen last. A different engine has its own spoken list, so the spoken count
     * restarts at 0.
     */
    private var voice: TextToSpeech? = null
    private var spoken = 0
    /**
     * This is always the top screen and throws on an empty list. That never happens here, because
     * run stops as soon as back empties it.
     */
    private val activity get() = screens.last().get()

    @Test
    fun run() {
        // main passes the server URL as a system property, which reaches this test whatever class
        // loader Robolectric gives it.
        AppConstants.API_URL = System.getProperty(API_URL)
        // Starts from the launcher intent, the entry screen a device would open.
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        show()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            // End of input, where readLine gives null, ends the session the same way as quit.
            val line = input.readLine()?.trim() ?: break
            if (line == "quit") break
            if (!command(line)) break
            show()
        }
    }

    /** Runs one command; false when back leaves the last screen. */
    private fun command(line: String): Boolean {
        // For "tap 2" the argument is "2"; a command with no space gets an empty argument.
        val argument = line.substringAfter(' ', "")
        when (line.substringBefore(' ')) {
            "tap" -> {
                val list = activity.findViewById<RecyclerView?>(R.id.shimmer_recycler_view)
                val row = argument.toIntOrNull()
                // Rows are numbered from 1, so tap 1 hits adapter position 0. Only rows laid out
                // on the 1080x1920 area count, so a row below it can't be tapped.
                if (list == null || row == null || row !in 1..titles(list).size) println("no row $argument here")
                else tap(list, row - 1)
            }
            "search" -> searchView()?.setQuery(argument, false)
            "submit" -> searchView()?.let { it.setQuery(it.query, true) }
            "menu" -> {
                val ids = mapOf("share" to R.id.share, "privacy" to R.id.privacy, "email" to R.id.email, "speaker" to R.id.action_speacker)
                val item = ids[argument]?.let { menu().findItem(it) }
                // A hidden item, such as speaker on the list screens, is treated as absent.
                if (item == null || !item.isVisible) println("no '$argument' in this screen's menu")
                else activity.onOptionsItemSelected(item)
            }
            "back" -> {
                activity.onBackPressed()
                // Only a finishing activity is taken down; otherwise back was handled within the
                // screen, and nothing changes here.
                if (activity.isFinishing) {
                    // Runs the rest of the lifecycle so that onDestroy happens; on the detail
                    // screen, this shuts the speech engine down.
                    screens.removeAt(screens.size - 1).pause().stop().destroy()
                    if (screens.isEmpty()) {
                        println("app closed")
                        return false
                    }
                    // Brings the screen below back through restart, start and resume, as a device
                    // does when it returns to a screen.
                    screens.last().restart().start().resume()
                }
            }
            "offline" -> goOffline()
            "online" -> shadowOf(connectivity).setActiveNetworkInfo(network)
            else -> println("commands: tap N, search TEXT, submit, menu share|privacy|email|speaker, back, offline, online, quit")
        }
        return true
    }

    /** Opens the app's own screens that were started; prints the intents started for other apps. */
    private fun follow() {
        while (true) {
            // Drains every started intent. The app's own screens become new controllers; implicit
            // ones, such as the share chooser, have no component and are only printed.
            val intent = shadowOf(app).nextStartedActivity ?: return
            if (intent.component?.packageName == app.packageName) open(intent)
            else println("started: " + describe(intent))
        }
    }

    private fun open(intent: Intent) {
        // The covered screen is paused and stopped as on a device, and its controller stays in
        // screens.
        screens.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<AppCompatActivity>
        // setup() runs create, start, postCreate, resume and visible, so the new screen is live at
        // the top.
        screens.add(Robolectric.buildActivity(type, intent).setup())
    }

    private fun describe(intent: Intent): String {
        // Extras print sorted by key. A nested intent, such as the chooser's EXTRA_INTENT, is
        // described recursively in brackets, and newlines print as \n so each intent stays on one
        // line.
        val extras = intent.extras?.let { bundle ->
            bundle.keySet().sorted().joinToString(", ", "{", "}") { key ->
                @Suppress("DEPRECATION")
                val value = bundle.get(key)
                key + "=" + if (value is Intent) "[" + describe(value) + "]" else "\"" + value.toString().replace("\n", "\\n") + "\""
            }
        }
        // Parts that are absent are dropped; for example, an ACTION_VIEW prints as the action
        // followed by its data string.
        return listOfNotNull(intent.action, intent.dataString, intent.type, extras).joinToString(" ")
    }

    /** The action bar's menu of the current screen, built once per screen as the action bar does. */
    private fun menu() = menus.getOrPut(activity) { menuOf(activity) }

    private fun searchView(): SearchView? {
        val item = menu().findItem(R.id.action_search)
        if (item.isVisible) return item.actionView as SearchView
        println("no search on this screen")
        return null
    }

    /** The title, then the numbered rows or the detail text. */
    private fun screen(): String {
        val list = activity.findViewById<RecyclerView?>(R.id.shimmer_recycler_view)
        val body = when {
            // A screen with no list is the detail screen, so its body is the description text.
            list == null -> activity.findViewById<TextView>(R.id.description).text.toString()
            // The placeholder adapter is a class nested in ShimmerRecyclerView, so while it is set
            // the rows print as loading instead of blank.
            list.adapter?.javaClass?.enclosingClass == ShimmerRecyclerView::class.java -> LOADING
            else -> titles(list).mapIndexed { i, title -> "${i + 1}. $title" }.joinToString("\n").ifEmpty { "(no rows)" }
        }
        // The action bar title is used, and the activity title is used when that title is null or
        // there is no action bar.
        return "== " + (activity.supportActionBar?.title ?: activity.title) + " ==\n" + body
    }

    /** Follows started screens and lets the app's requests come back: waits until the screen stays the
     * same for 300 ms (10 s at most). */
    private fun show() {
        var last = ""
        var same = 0
        val end = System.currentTimeMillis() + 10_000
        // same resets on any change, and a screen still showing loading never counts, so a list
        // that stays loading runs to the 10 s limit.
        while (same < 10 && System.currentTimeMillis() < end) {
            // Runs the work posted to the main thread before follow looks for started intents.
            shadowOf(Looper.getMainLooper()).idle()
            follow()
            Thread.sleep(30)
            val now = screen()
            if (now == last && now.indexOf(LOADING) < 0) same++ else same = 0
            last = now
        }
        println(screen())
        val shown = shadowOf(app).shownToasts
        // Only toasts after those already printed appear. A toast with a custom view is printed
        // through words; any other toast is printed by the latest toast's text.
        for (toast in shown.drop(toasts)) println("toast: " + (toast.view?.let { words(it) } ?: ShadowToast.getTextOfLatestToast()))
        toasts = shown.size
        val voice = ShadowTextToSpeech.getLastTextToSpeechInstance()
        if (voice !== this.voice) spoken = 0
        this.voice = voice
        val speech = voice?.let { shadowOf(it).spokenTextList }.orEmpty()
        for (text in speech.drop(spoken)) println("spoken: $text")
        spoken = speech.size
        val log = ShadowLog.getLogs()
        // Host tags are skipped but still counted in logs, so they are never printed later either.
        for (item in log.drop(logs).filter { it.tag !in HOST_TAGS }) println("log ${item.tag}: ${item.msg}")
        logs = log.size
    }

    /** A custom view's texts, and its images as [resource name]. */
    private fun words(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ImageView -> "[" + app.resources.getResourceEntryName(shadowOf(view.drawable).createdFromResId) + "]"
        is ViewGroup -> (0 until view.childCount).joinToString(" ") { words(view.getChildAt(it)) }
        else -> ""
    }

    companion object {
        /**
         * The system property key through which main hands the URL to run.
         */
        private const val API_URL = "notes.api_url"
        private const val LOADING = "(loading...)"
        /** Log tags of Robolectric and the framework, not of the app. */
        private val HOST_TAGS = setOf("LifecycleMonitor", "OverlayConfig", "WindowOnBackDispatcher")

        @JvmStatic
        fun main(args: Array<String>) {
            // The notes server starts before the Robolectric run, and its URL is passed on.
            System.setProperty(API_URL, NotesServerStandIn.start())
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(ConsoleDevice::class.java)
            result.failures.forEach { println(it.trace) }
            // The exit code is 0 only when the run succeeded, so failures show in the calling
            // shell.
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
