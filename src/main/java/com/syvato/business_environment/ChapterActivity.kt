/*
 * Shows chapters in a two-column grid fed by a view model, filters them by title from a search
 * action, and opens a topic screen for a tapped chapter. onCreate builds the ad, observers and
 * grid only when a connection check passes. Otherwise it shows a toast and leaves the screen
 * empty. Each emitted batch of products is appended to chapterArrayList, which is also handed to
 * the adapter. Item clicks count taps to load and later show an interstitial ad. The options menu
 * handles sharing, a privacy page and an email chooser.
 */
package com.syvato.business_environment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.syvato.business_environment.adapters.ChapterAdapter
import com.syvato.business_environment.model.chapter.Chapter
import com.syvato.business_environment.model.chapter.Product
import com.syvato.business_environment.utils.CustomToast
import com.syvato.business_environment.utils.InternetConnection
import com.syvato.business_environment.viewmodel.ChapterViewModel
import com.cooltechworks.views.shimmer.ShimmerRecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class ChapterActivity : AppCompatActivity (), SearchView.OnQueryTextListener  {
    
    var recyclerView: ShimmerRecyclerView? = null
    var chapterAdapter: ChapterAdapter? = null
    /**
     * Master list of every loaded product. filter only reads it, so an empty query passes the full
     * set back to the adapter.
     */
    var chapterArrayList: ArrayList<Product> = ArrayList()
    var chapterViewModel: ChapterViewModel? = null
    /**
     * Click counter that paces the interstitial ad; see the click handler below.
     */
    var count = 0
    /**
     * lateinit, and assigned only in the online branch of onCreate.
     */
    private lateinit var mInterstitialAd: InterstitialAd

    
    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_main)
        if (InternetConnection.checkConnection(this))
        {

            MobileAds.initialize(this) { }

            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

            recyclerView = findViewById(R.id.shimmer_recycler_view)
            recyclerView?.showShimmerAdapter()
            // ViewModelProvider returns the same view model across configuration changes. init is
            // called before getChapters is observed.
            chapterViewModel = ViewModelProvider(this).get(ChapterViewModel::class.java)
            chapterViewModel?.init()

            chapterViewModel?.getChapters()?.observe(this, Observer<Chapter> { chapter ->
                val chapterList = chapter.products
                // Each emission is appended, not swapped in. A null products list makes !! throw.
                chapterArrayList.addAll(chapterList!!)
                chapterAdapter?.notifyDataSetChanged()
            })

            // Any loading value, true or false, hides the shimmer placeholder.
            chapterViewModel?.getIsLoading()!!.observe(this, Observer<Boolean> { loading ->
                if (loading!!) {
                    recyclerView?.hideShimmerAdapter()
                } else {
                    recyclerView?.hideShimmerAdapter()
                }
            })
            // Runs after the observers are registered. Anything they appended earlier is already
            // in chapterArrayList when the adapter is built from it.
            setupRecyclerView()

        }
        else
        {
            CustomToast.showToast(this, "Please check your Internet connection",R.drawable.network_check )

        }
        
    }
    
    private fun setupRecyclerView() {
        // The guard makes later calls only refresh the existing adapter, instead of rebuilding it
        // and attaching a second click handler.
        if (chapterAdapter == null) {
            chapterAdapter = ChapterAdapter(this, chapterArrayList)
            recyclerView?.setLayoutManager(GridLayoutManager(this, 2))
            recyclerView?.setAdapter(chapterAdapter)
            recyclerView?.setItemAnimator(DefaultItemAnimator())
            recyclerView?.setNestedScrollingEnabled(true)
            recyclerView?.showShimmerAdapter()


            // Trace of the ad pacing from count 0: click 3 sees 2 and loads an ad, then click 4
            // sees 3, shows it and leaves count at 1. After that, clicks 6 and 7 load and show, so
            // the ad repeats every third click.
            chapterAdapter?.onItemClick = {
                if (InternetConnection.checkConnection(this)) {


                    val intent = Intent(this, TopicActivity::class.java)
                    // The extras "unit_id" and "title" carry the tapped chapter's id and title to
                    // TopicActivity.
                    intent.putExtra("unit_id",it.unitId)
                    intent.putExtra("title", it.unitTitle)
                    startActivity(intent)
                    it.unitId?.let { it1 -> Log.d("TAG", it1) }
                    // Preload an interstitial ad, then show it on the following item click
                    if (count == 2){
                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                    }else if (count == 3){
                        showAd()
                        count = 0
                    }
                    count+=1

                }
                else
                {
                    CustomToast.showToast(this, "Please check your Internet connection",R.drawable.network_check )
                }
            }
        } else {
            chapterAdapter!!.notifyDataSetChanged()
        }
    }
    
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        val search = menu.findItem(R.id.action_search)
        // The speaker action is hidden because onOptionsItemSelected has no case for it.
        menu.findItem(R.id.action_speacker).setVisible(false)
        // The cast throws ClassCastException unless the menu declares an androidx SearchView as
        // this item's action view.
        val searchView = MenuItemCompat.getActionView(search) as SearchView
        searchView.setOnQueryTextListener(this)
        return true
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {

            R.id.action_search -> {
                // Consumed here; the attached action view handles expanding the search field.
                true
            }
            R.id.share -> {
                try {
                    val sendIntent = Intent()
                    sendIntent.run {
                        action = Intent.ACTION_SEND
                        putExtra(
                            Intent.EXTRA_SUBJECT, resources.getString(
                                R.string.app_name
                            )
                        )
                        val appPackageName = "com.syvato.business_environment"
                        putExtra(
                            Intent.EXTRA_TEXT, "\n" +
                                    "Let me recommend you this application" + "\n\n" +
                                    "https://play.google.com/store/apps/details?id=" + appPackageName + "\n\n"
                        )
                        type = "text/plain"
                    }
                    val shareIntent = Intent.createChooser(sendIntent, "choose one")
                    startActivity(shareIntent)
                    true
                } catch (ex: Exception) {
                    true
                }
            }
            R.id.privacy -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("http://app-policy.example/privacy-policy.html")
                startActivity(intent)
                true
            }
            R.id.email -> {
                sendEmail()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
        
    }

    /**
     * Matches case-insensitive substrings against the master list, using the default locale. For
     * example, "mark" keeps "Marketing Mix". The adapter then gets a new list each time.
     */
    fun filter(text:String)
    {
        var filteredList = ArrayList<Product>()
        for (item in chapterArrayList)
        {
            if (item.unitTitle?.toLowerCase()!!.contains(text.toLowerCase())){
                filteredList.add(item)
            }
        }
        chapterAdapter?.updateList(filteredList)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves submit to SearchView's default behaviour, since filtering already
        // happens as the text changes.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Every text change re-filters from the full list.
        filter(newText!!)
        return true
    }

    private fun sendEmail()
    {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        val email = Intent(Intent.ACTION_SENDTO)
        email.data = Uri.parse("mailto:support@mail.example ")
        email.putExtra(Intent.EXTRA_SUBJECT, "Your Query...")
        email.putExtra(Intent.EXTRA_TEXT, "My email's body")

        try {
            startActivity(Intent.createChooser(email, "Send email using..."))
        } catch (ex: android.content.ActivityNotFoundException) {
            Toast.makeText(this, "No email clients installed.", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Shows the ad only if the load started at count 2 has finished. Otherwise the ad is skipped,
     * and a new load waits until count reaches 2 again.
     */
    fun showAd()
    {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.")
        }
    }
}
