/*
 * Robolectric tests of the detail screen against the local NotesServer. Opened for topic 21 titled
 * Pricing, it must show that title, the server's description and a finished loading flag, and the
 * speaker item must hand the description to the text-to-speech shadow.
 */
package com.syvato.business_environment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {

    private fun launchDetail(): DetailActivity {
        val activity = launch(DetailActivity::class.java, "topic_id" to "21", "title" to "Pricing")
        // The description starts empty, so waiting for text waits until the response has been
        // applied.
        waitFor { activity.description!!.text.isNotEmpty() }
        return activity
    }

    @Test
    fun showsTheDescriptionOfTheTopicUnderItsTitle() {
        val activity = launchDetail()
        assertEquals("Pricing", activity.supportActionBar!!.title)
        assertEquals("Price is what the buyer pays.", activity.description!!.text.toString())
        assertTrue(NotesServer.requests.contains("get_edu_detail.php?topic_id=21"))
        assertEquals(false, activity.detailViewModel!!.getIsLoading().value)
    }

    @Test
    fun speakerReadsTheDescriptionAloud() {
        val activity = launchDetail()
        shadowOf(activity).clickMenuItem(R.id.action_speacker)
        val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        assertEquals("Price is what the buyer pays.", speech.lastSpokenText)
    }
}
