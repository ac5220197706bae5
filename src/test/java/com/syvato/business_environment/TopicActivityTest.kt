/*
 * Robolectric tests of the topic list for chapter 2, Marketing Mix, against the local NotesServer.
 * They check its title and rows, the topics request, search, and taps that open DetailActivity and
 * drive the ad.
 */
package com.syvato.business_environment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TopicActivityTest {

    private fun launchTopics() = launch(TopicActivity::class.java, "unit_id" to "2", "title" to "Marketing Mix")

    @Test
    fun listsTheTopicsOfTheChapterUnderItsTitle() {
        val activity = launchTopics()
        assertEquals("Marketing Mix", activity.supportActionBar!!.title)
        assertEquals(listOf("Pricing", "Promotion"), waitForRows(activity.recyclerView!!, 2))
        assertTrue(NotesServer.requests.contains("get_edu_topics.php?unit_id=2"))
        assertEquals(false, activity.topicViewModel!!.getIsLoading().value)
    }

    @Test
    fun searchFiltersByTitleAndClearingBringsEveryRowBack() {
        val activity = launchTopics()
        // Mixed-case pROMO must still match Promotion.
        assertSearch(activity, activity.recyclerView!!, "pROMO", listOf("Promotion"))
    }

    @Test
    fun tapOpensTheDetailAndTheAdIsLoadedOnTheFifthTapAndShownOnTheSixth() {
        val activity = launchTopics()
        val list = activity.recyclerView!!
        waitForRows(list, 2)
        // Position 0 is Pricing, whose topic_id in the server's answer is 21.
        tap(list, 0)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, started.component!!.className)
        assertEquals("21", started.getStringExtra("topic_id"))
        assertEquals("Pricing", started.getStringExtra("title"))
        repeat(3) { tap(list, 1) }
        // Counting the tap above as the first, taps 2 to 4 leave the ad untouched, tap 5 loads it
        // and tap 6 shows it.
        assertEquals(listOf<String>(), adEvents())
        tap(list, 1)
        assertEquals(listOf("loaded"), adEvents())
        tap(list, 1)
        assertEquals(listOf("loaded", "shown"), adEvents())
    }
}
