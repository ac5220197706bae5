/*
 * Shows the topics of one unit in a two-column shimmer grid, fed by TopicViewModel using the unit
 * id taken from the launching intent. onCreate passes that id to the view model, starts it, and
 * observes the topic list, which is appended to topicArrayList. Tapping a topic opens
 * DetailActivity when a connection exists and advances a click counter that first loads and then
 * shows an interstitial. The search box filters topicArrayList by title and hands the result to
 * the adapter, while the other menu items open email, privacy policy and share intents.
 */
package com.syvato.business_environment

import android.content.ActivityNotFoundException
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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.syvato.business_environment.adapters.TopicAdapter
import com.syvato.business_environment.model.chapter.unit.Product
import com.syvato.business_environment.utils.CustomToast
import com.syvato.business_environment.utils.InternetConnection
import com.syvato.business_environment.viewmodel.TopicViewModel
import com.cooltechworks.views.shimmer.ShimmerRecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class TopicActivity : AppCompatActivity(), SearchView.OnQueryTextListener {
    /**
     * Created in onCreate before any click can reach it; both loadAd in the click handler and
     * showAd rely on it.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    var topicAdapter: TopicAdapter? = null
    var topicViewModel: TopicViewModel? = null
    /**
     * Full, unfiltered topic list; the adapter is constructed with it, and filter always searches
     * this list rather than what the grid currently shows.
     */
    var topicArrayList: ArrayList<Product> = ArrayList()
    var recyclerView: ShimmerRecyclerView? = null
    /**
     * Counts clicks made while online in the current ad cycle; the click handler explains how it
     * moves between 0 and 5.
     */
    var count = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        //-------- For: AdMob -----------
        mInterstitialAd = InterstitialAd(this@TopicActivity)
        mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        //-------- For: Get Intent -----------
        val title = intent.getStringExtra("title")
        val unit_id = intent.getStringExtra("unit_id")
        //-------- For: Set TitleBar -----------
        supportActionBar?.title = title
        //-------- For: RecyclerView & Its Shimmer Effects -----------
        recyclerView = findViewById(R.id.shimmer_recycler_view)
        recyclerView?.showShimmerAdapter()         //<-- for: shimmering
        //-------- For: ViewModel; Send Data to R; Init Repo  -----------
        topicViewModel = ViewModelProvider(this).get(TopicViewModel::class.java)
        topicViewModel?.data?.value = unit_id
        topicViewModel?.init()
        // Each emission is appended without clearing the list, and products must be non-null or
        // the !! throws. LiveData delivers only once the activity is started, which is after
        // setupRecyclerView has created topicAdapter.
        topicViewModel?.getTopics()?.observe(this, { response->
            topicArrayList.addAll(response.products!!)
            topicAdapter?.notifyDataSetChanged()
        })
        //-------- For: Shimmering -----------
        topicViewModel?.getIsLoading()!!.observe(this, { isLoading ->
            if (isLoading){
                recyclerView?.hideShimmerAdapter()     //<-- for: shimmering
            }else{
                    recyclerView?.hideShimmerAdapter()
            }})
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // Builds the adapter and grid only once; any later call just refreshes the existing
        // adapter.
        if (topicAdapter == null){
            topicAdapter = TopicAdapter(this@TopicActivity, topicArrayList)
            recyclerView?.layoutManager = GridLayoutManager(this@TopicActivity,  2)
            recyclerView?.adapter = topicAdapter
            recyclerView?.itemAnimator = DefaultItemAnimator()
            recyclerView?.isNestedScrollingEnabled = true
            recyclerView?.showShimmerAdapter()
            //-------- For: CallBack Method in Adapter Class -----------
            topicAdapter?.onItemClick = { topic : Product ->
                if (InternetConnection.checkConnection(this@TopicActivity)){
                    //Intent Start
                    val intent = Intent(this@TopicActivity, DetailActivity::class.java)
                    intent.putExtra("topic_id", topic.topicId)
                    intent.putExtra("title", topic.topicTitle)
                    startActivity(intent)
                    topic.topicId?.let { Log.d("TAG", it) }

                    //------------- For: AD; load on the fifth click, show on the next one --------------
                    if (count == 4){
                        mInterstitialAd.loadAd(AdRequest.Builder()
                            .build())
                    }else if (count == 5){
                        showAd()
                        count = 0
                    }
                    count++

                }else{
                    // Offline taps only show this toast; no activity starts and count does not
                    // advance.
                    CustomToast.showToast(this, "Please check your Internet connection", R.drawable.network_check)
                }
            }
        }else{
            topicAdapter!!.notifyDataSetChanged()
        }
    }

    //==============================================
    //  For: Menu (SearchView, Share, Email, PP)
    //==============================================
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        val item = menu.findItem(R.id.action_search)
        // The speaker action from the shared menu resource is hidden on this screen.
        menu.findItem(R.id.action_speacker).isVisible = false
        val searchView = MenuItemCompat.getActionView(item) as SearchView

        // Every change to the search text is routed to onQueryTextChange below.
        searchView.setOnQueryTextListener(this)
        return true
    }

    //-------For Menu Click Item ---------
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Consumes the tap; the actual searching is driven by the query listener.
            R.id.action_search -> {true}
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
                try {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "\nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=" + "com.syvato.business_environment" + "\n\n"
                    )
                    // Any exception from building or starting the share chooser is caught and
                    // ignored, and the item still reports as handled.
                    startActivity(Intent.createChooser(intent, "choose one"))
                } catch (e: Exception) { }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on each change.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Assumes the SearchView never passes null text; every keystroke filters the list again.
        filter(newText!!)
        return true
    }

    /**
     * Case-insensitive substring match on topicTitle across the full list. For example, typing
     * "Mar" becomes "mar", which keeps "Marketing Mix" but drops "Pricing". Only the adapter
     * receives the result, so topicArrayList is unchanged, and a topic with a null title throws.
     */
    fun filter(text: String) {
        val temp = ArrayList<Product>()
        for (d in topicArrayList) {
            val title: String = d.topicTitle!!.toLowerCase()           //search from TextTitle
            if (title.contains(text.toLowerCase())) {               //contains(); search within the String
                temp.add(d)
            }
        }
        //update recyclerview
        topicAdapter?.updateList(temp)
    }

    private fun sendEmail() {
        // ACTION_SENDTO with a mailto URI limits the targets to apps that handle mail addresses;
        // an ActivityNotFoundException from starting the chooser is turned into a toast.
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        //Set Contact Email
        emailIntent.data = Uri.parse("mailto:support@mail.example ")
        //Set Subject of Email
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Your Query...")
        //Set Message for Email
        emailIntent.putExtra(Intent.EXTRA_TEXT, "My email's body")
        try { startActivity(Intent.createChooser(emailIntent, "Send email using...")) }
        catch (ex: ActivityNotFoundException) { Toast.makeText(this@TopicActivity,"No email clients installed.",Toast.LENGTH_SHORT).show() }
    }

    /**
     * Shows the interstitial only if the earlier loadAd has finished; otherwise the show is
     * skipped and only logged, and the caller still resets the counter.
     */
    fun showAd() {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.")
        }
    }

}
