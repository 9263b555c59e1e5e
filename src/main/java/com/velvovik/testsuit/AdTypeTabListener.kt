/*
 * A test suite tab for one ad type: buttons load or show that type through TestSuit's manager,
 * attached to AdDebugger for info, and a list shows each agent's network, placement and status.
 * The Banner tab reuses one CASBannerView kept in TestSuit across tabs and offers a size spinner
 * instead of a show button. The list is refreshed after each click, on resume and on size change,
 * reading the agents afresh each time.
 */
package com.velvovik.testsuit

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.impl.MediationManagerImpl

/** The Banner / Inter / Reward tab: loads and shows the type through the manager, and lists its networks. */
class AdTypeTabListener(private val type: AdType) :
    TestFragment(type.name, R.layout.cas_testsuit_fragment_ad_type), View.OnClickListener {

    private val debugger = AdDebugger(type)
    private var list: RecyclerView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireActivity()
        // The debugger fills this container with ad info and is restored into it in onResume.
        view.findViewById<ViewGroup>(R.id.infoContainer)?.let { debugger.attachInfoView(context, it) }
        view.findViewById<Button>(R.id.buttonLoad)?.setOnClickListener(this)
        val showButton = view.findViewById<Button>(R.id.buttonShow)
        val spinner = view.findViewById<Spinner>(R.id.spinnerBannerSize)
        if (type == AdType.Banner) {
            showButton?.visibility = View.GONE
            // The banner is created once and kept in TestSuit, so switching tabs keeps its loaded
            // ad; with no manager set, the !! throws a NullPointerException.
            val banner = TestSuit.banner ?: CASBannerView(context, TestSuit.manager!!).also { TestSuit.banner = it }
            banner.adListener = debugger
            (banner.parent as? ViewGroup)?.removeView(banner)
            // A view can have only one parent, so the banner is detached from an earlier tab's
            // layout before it is added here.
            view.findViewById<FrameLayout>(R.id.bannerContainer)?.addView(banner)
            spinner?.let {
                // A size change refreshes the list, so rows show the agents for the new size.
                val sizes = BannerSizeAdapter(context, banner) { _, _ -> refreshList() }
                it.adapter = sizes
                // Selects the banner's current size before the listener is set.
                it.setSelection(sizes.getSizeIndex())
                it.onItemSelectedListener = sizes
            }
        } else {
            showButton?.setOnClickListener(this)
            spinner?.visibility = View.GONE
        }
        list = view.findViewById<RecyclerView>(R.id.listNetworks)?.apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter reads the agents from TestSuit on each call, so notifyDataSetChanged is
            // enough to show new statuses.
            adapter = NetworksAdapter()
            (context as? CASTestActivity)?.actionBarController?.let { addOnScrollListener(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the debugger's info after returning to this tab, then shows the current agent
        // statuses.
        debugger.restoreAdInfo(requireContext())
        refreshList()
    }

    override fun onClick(v: View?) {
        // With no manager, a click does nothing and the list is not refreshed.
        val manager = TestSuit.manager ?: return
        when (v?.id) {
            R.id.buttonLoad -> when (type) {
                // The banner loads through its own view, not the manager, so its agents come from
                // the banner.
                AdType.Banner -> TestSuit.banner?.loadNextAd()
                AdType.Interstitial -> manager.loadInterstitial()
                AdType.Rewarded -> manager.loadRewardedAd()
            }
            R.id.buttonShow -> if (type == AdType.Interstitial) {
                // The value from debugger.enable() becomes the show's callback, so show events
                // reach the debugger.
                manager.showInterstitial(requireActivity(), debugger.enable())
            } else {
                manager.showRewardedAd(requireActivity(), debugger.enable())
            }
        }
        // Refreshes right after the call, so rows show each agent's status as it stands then.
        refreshList()
    }

    private fun refreshList() {
        list?.adapter?.notifyDataSetChanged()
    }

    private inner class NetworksAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The banner's agents come from the banner view; other types come from the manager, and
         * any manager that is not a MediationManagerImpl gives an empty list.
         */
        private fun agents() = if (type == AdType.Banner) TestSuit.banner?.getAgents().orEmpty()
        else (TestSuit.manager as? MediationManagerImpl)?.getAgents(type).orEmpty()

        override fun getItemCount() = agents().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The list is read again on each bind, so a row always reflects the agent's status at
            // bind time.
            val agent = agents()[position]
            (holder.itemView as TextView).text = "${agent.network} ${agent.placementId}\n${agent.status}"
        }
    }
}
