/*
 * Robolectric tests of the chapter list screen, run against the local NotesServer through the
 * TestSupport helpers. Each test launches a fresh screen and lays out its RecyclerView to read
 * rows. It then checks the rows, the request sent, the loading flag, search, taps that open
 * TopicActivity, the ad log and the offline toast. One test also drives the topic and detail
 * screens with an error status and then restores 200 for later tests.
 */
package com.syvato.business_environment

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChapterActivityTest {

    @Test
    fun listsTheChaptersOfTheSubject() {
        val activity = launch(ChapterActivity::class.java)
        assertEquals(listOf("Business Basics", "Marketing Mix"), waitForRows(activity.recyclerView!!, 2))
        // The check uses contains, not an exact list, because late requests from earlier screens
        // may also be recorded.
        assertTrue(NotesServer.requests.contains("get_edu_chapters.php?sub_id=225"))
        assertEquals(false, activity.chapterViewModel!!.getIsLoading().value)
    }

    @Test
    fun anErrorStatusEndsTheLoadingOnEachScreen() {
        // The server reads status on every request, so each answer in this test is a 500 that
        // still carries the usual body.
        NotesServer.status = 500
        try {
            val chapters = launch(ChapterActivity::class.java)
            waitFor { chapters.chapterViewModel!!.getIsLoading().value == false }
            // After a failed load, the screen must put its own adapter back rather than leave the
            // placeholder rows showing.
            assertSame(chapters.chapterAdapter, chapters.recyclerView!!.adapter)
            val topics = launch(TopicActivity::class.java, "unit_id" to "2", "title" to "Marketing Mix")
            waitFor { topics.topicViewModel!!.getIsLoading().value == false }
            assertSame(topics.topicAdapter, topics.recyclerView!!.adapter)
            val detail = launch(DetailActivity::class.java, "topic_id" to "21", "title" to "Pricing")
            // The detail screen has no list, so only its loading flag is checked.
            waitFor { detail.detailViewModel!!.getIsLoading().value == false }
        } finally {
            // This is restored in finally so that a failed assertion cannot leave the shared
            // server answering 500 to later tests.
            NotesServer.status = 200
        }
    }

    @Test
    fun searchFiltersByTitleAndClearingBringsEveryRowBack() {
        val activity = launch(ChapterActivity::class.java)
        // Upper-case MARKET must still match, so the filter is expected to ignore case.
        assertSearch(activity, activity.recyclerView!!, "MARKET", listOf("Marketing Mix"))
    }

    @Test
    fun tapOpensTheTopicsAndTheAdIsLoadedOnTheThirdTapAndShownOnTheFourth() {
        val activity = launch(ChapterActivity::class.java)
        val list = activity.recyclerView!!
        waitForRows(list, 2)
        // Index 1 is the second chapter, whose unit_id in the server's answer is 2.
        tap(list, 1)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TopicActivity::class.java.name, started.component!!.className)
        assertEquals("2", started.getStringExtra("unit_id"))
        assertEquals("Marketing Mix", started.getStringExtra("title"))
        tap(list, 0)
        // Counting the tap above as the first, the ad is expected to stay untouched on tap 2, load
        // on tap 3 and show on tap 4.
        assertEquals(listOf<String>(), adEvents())
        tap(list, 0)
        assertEquals(listOf("loaded"), adEvents())
        tap(list, 0)
        assertEquals(listOf("loaded", "shown"), adEvents())
    }

    @Test
    fun offlineTheChaptersScreenLoadsNothingAndWarns() {
        goOffline()
        val activity = launch(ChapterActivity::class.java)
        // Offline, the screen is expected never to create its view model or adapter.
        assertNull(activity.chapterViewModel)
        assertNull(activity.chapterAdapter)
        val toast = ShadowToast.getLatestToast().view as ViewGroup
        // Child 1 of the toast's layout is the message and child 0 the icon, which is the order
        // CustomToast adds them in.
        assertEquals("Please check your Internet connection", (toast.getChildAt(1) as TextView).text.toString())
        assertEquals(R.drawable.network_check, shadowOf((toast.getChildAt(0) as ImageView).drawable).createdFromResId)
    }

    @Test
    fun offlineTapOnAChapterOrTopicOpensNothing() {
        val chapters = launch(ChapterActivity::class.java)
        val topics = launch(TopicActivity::class.java, "unit_id" to "2", "title" to "Marketing Mix")
        waitForRows(chapters.recyclerView!!, 2)
        waitForRows(topics.recyclerView!!, 2)
        // Both lists already have rows, so only the connectivity check at tap time can stop the
        // navigation.
        goOffline()
        for ((activity, list) in listOf(chapters to chapters.recyclerView!!, topics to topics.recyclerView!!)) {
            // The toasts are reset for each screen so that the toast checked comes from this tap,
            // not from the previous screen's tap.
            ShadowToast.reset()
            tap(list, 0)
            assertNull(shadowOf(activity).nextStartedActivity)
            val toast = ShadowToast.getLatestToast().view as ViewGroup
            assertEquals("Please check your Internet connection", (toast.getChildAt(1) as TextView).text.toString())
        }
    }
}
