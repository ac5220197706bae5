/*
 * Checks the options menu on all three screens, each launched against the local NotesServer: which
 * items are visible and which intent share, privacy and email start. Clicks go through
 * Robolectric's activity shadow, and started intents are read back from it one at a time. Share
 * and email are wrapped in a chooser, so the real intent is taken from its EXTRA_INTENT.
 */
package com.syvato.business_environment

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The menu each screen shares: search or speaker, share, privacy policy and email. */
@RunWith(RobolectricTestRunner::class)
class MenuTest {

    /**
     * Each call launches three fresh screens, and the extras name ids that the server has answers
     * for.
     */
    private fun screens() = listOf(
        launch(ChapterActivity::class.java),
        launch(TopicActivity::class.java, "unit_id" to "2", "title" to "Marketing Mix"),
        launch(DetailActivity::class.java, "topic_id" to "21", "title" to "Pricing"))

    @Test
    fun searchIsOnTheListsAndTheSpeakerOnTheDetailOnly() {
        for (activity in screens()) {
            val menu = menuOf(activity)
            val isDetail = activity is DetailActivity
            assertEquals(!isDetail, menu.findItem(R.id.action_search).isVisible)
            assertEquals(isDetail, menu.findItem(R.id.action_speacker).isVisible)
        }
    }

    @Test
    fun shareRecommendsTheAppOnEachScreen() {
        for (activity in screens()) {
            shadowOf(activity).clickMenuItem(R.id.share)
            val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            // The subject is the app_name string resource.
            assertEquals("Business Environment", send.getStringExtra(Intent.EXTRA_SUBJECT))
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(
                "Let me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=com.syvato.business_environment"))
        }
    }

    @Test
    fun privacyOpensThePolicyOnEachScreen() {
        for (activity in screens()) {
            shadowOf(activity).clickMenuItem(R.id.privacy)
            val view = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            // Only the end of the path is checked, so the policy's host does not matter to this
            // test.
            assertTrue(view.dataString!!.endsWith("/privacy-policy.html"))
        }
    }

    @Test
    fun emailOffersMailAppsOrSaysThereAreNone() {
        for (activity in screens()) {
            shadowOf(activity).clickMenuItem(R.id.email)
            val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SENDTO, mail.action)
            assertEquals("mailto", mail.data!!.scheme)
            // With no app to take the intent, startActivity throws ActivityNotFoundException.
            shadowOf(activity.application).checkActivities(true)
            shadowOf(activity).clickMenuItem(R.id.email)
            assertEquals("No email clients installed.", ShadowToast.getTextOfLatestToast())
            shadowOf(activity.application).checkActivities(false)
        }
    }
}
