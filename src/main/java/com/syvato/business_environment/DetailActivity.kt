/*
 * Shows one topic's description. The title and topic id arrive as intent extras: the title goes to
 * the action bar, and the id goes to DetailViewModel, whose observed detail response fills the
 * description view. The options menu can read that text aloud, share a recommendation of the app,
 * open the privacy policy in a browser or compose an email. The TextToSpeech engine belongs to
 * this activity instance: it is built in onCreate and shut down in onDestroy.
 */
package com.syvato.business_environment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.syvato.business_environment.viewmodel.DetailViewModel

class DetailActivity : AppCompatActivity() {
    var detailViewModel: DetailViewModel? = null
    var description: TextView? = null
    private lateinit var textToSpeech: TextToSpeech

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        //-------- For: Get Intent -----------
        val title = intent.getStringExtra("title")
        // A missing topic_id extra gives null here, and that null is still handed to the view
        // model below.
        val topic_id = intent.getStringExtra("topic_id")
        //-------- For: Set TitleBar -----------
        supportActionBar?.title = title
        description = findViewById(R.id.description)
        //-------- For: Read Aloud -----------
        textToSpeech = TextToSpeech(this) { }
        //-------- For: ViewModel; Send Data to R; Init Repo  -----------
        detailViewModel = ViewModelProvider(this).get(DetailViewModel::class.java)
        // The id is stored in the view model before init() and getDetail() are called.
        // DetailActivityTest expects topic id 21 to reach the server as
        // get_edu_detail.php?topic_id=21.
        detailViewModel?.data?.value = topic_id
        detailViewModel?.init()
        // The observer is bound to this activity's lifecycle, so it gets responses only while the
        // screen is started and is removed on destroy. A null response or an empty or missing
        // products list sets null, which leaves the description blank.
        detailViewModel?.getDetail()?.observe(this, { response ->
            // The first product holds the topic's description.
            description?.text = response?.products?.firstOrNull()?.description
        })
    }

    override fun onDestroy() {
        // Releases the speech engine. Each onCreate builds a new one, so every activity instance
        // owns exactly one engine.
        textToSpeech.shutdown()
        super.onDestroy()
    }

    //==============================================
    //  For: Menu (Speaker, Share, Email, PP)
    //==============================================
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        // There is no list to search on this screen.
        menu.findItem(R.id.action_search).isVisible = false
        // Returning true makes the inflated menu show.
        return true
    }

    //-------For Menu Click Item ---------
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_speacker -> {
                // QUEUE_FLUSH drops anything still queued or being spoken, so a second tap starts
                // the reading over. Before the response arrives, the empty description is what
                // gets sent.
                textToSpeech.speak(description?.text, TextToSpeech.QUEUE_FLUSH, null, "detail")
                true
            }
            R.id.email -> {
                sendEmail()
                true
            }
            R.id.privacy -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("http://app-site.example/privacy-policy.html")
                startActivity(intent)
                true
            }
            R.id.share -> {
                // Any failure while starting the share chooser is ignored, and the item still
                // counts as handled.
                try {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "\nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=" + "com.syvato.business_environment" + "\n\n"
                    )
                    // The send intent travels inside the chooser's EXTRA_INTENT, which is where
                    // MenuTest reads it back.
                    startActivity(Intent.createChooser(intent, "choose one"))
                } catch (e: Exception) { }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun sendEmail() {
        // ACTION_SENDTO with a mailto: URI limits the choice to email apps; if none exists, a
        // toast is shown instead.
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:support@mail.example ")
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Your Query...")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "My email's body")
        // Only ActivityNotFoundException is caught; any other failure reaches the menu click.
        try { startActivity(Intent.createChooser(emailIntent, "Send email using...")) }
        catch (ex: ActivityNotFoundException) { Toast.makeText(this@DetailActivity,"No email clients installed.",Toast.LENGTH_SHORT).show() }
    }
}
