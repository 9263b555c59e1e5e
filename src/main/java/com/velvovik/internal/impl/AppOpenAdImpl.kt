/*
 * Loads and shows an app-open ad through the AdMob mediation adapter. The first loadAd call has no
 * adapter yet, so it stores the context, floor flag and load callback, and then initializes AdMob
 * on CASHandler. onMediationInitialized resolves the ad unit, creates the adapter and starts the
 * load on the main thread. Later loads go straight to the stored adapter. Show and revenue events
 * come back here and are forwarded to the content callback.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.content.Context
import android.util.Log
import com.velvovik.internal.ManagerKeyBuilder
import com.velvovik.internal.NamedComponent
import com.velvovik.internal.PrefsLoader
import com.velvovik.internal.content.AdRevenueInfo
import com.velvovik.internal.services.PrefsProvider
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.AppOpenAdAdapter
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInitListener
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.CASAppOpen
import com.cleversolutions.ads.LoadAdCallback
import com.cleversolutions.ads.MediationManager

internal class AppOpenAdImpl(private val managerId: String) : CASAppOpen(), MediationInitListener,
    AdPaidCallback, NamedComponent {

    /**
     * Keeps the manager so its ad unit can be used without a lookup by ID.
     */
    constructor(manager: MediationManager) : this(manager.getManagerID()) {
        mediationManager = manager
    }

    private var contentCallback: AdCallback? = null
    private var context: Context? = null
    private var lowerFloor = false
    private var immersiveMode = false

    private var mediationManager: MediationManager? = null
    private var appOpenAdapter: AppOpenAdAdapter? = null
    private var loadCallback: LoadAdCallback? = null

    override fun isAdAvailable() = appOpenAdapter?.isAdAvailable() == true

    override fun getContentCallback(): AdCallback? = contentCallback

    override fun setContentCallback(callback: AdCallback?) {
        contentCallback = callback
    }

    override fun setImmersiveMode(enabled: Boolean) {
        immersiveMode = enabled
    }

    /**
     * Context and lowerFloor are stored before the branch because the deferred path reads them
     * after AdMob finishes initializing.
     */
    override fun loadAd(context: Context, lowerFloor: Boolean, callback: LoadAdCallback?) {
        this.context = context
        this.lowerFloor = lowerFloor
        val adapter = appOpenAdapter
        if (adapter != null) {
            if (ServiceLocator.isDebugMode) Log.println(Log.DEBUG, "CAS.AI", "AppOpenAd: Begin load adapter ad")
            adapter.loadAd(context, lowerFloor, callback)
            loadCallback = null
        } else {
            // Held until initialization ends. It is then passed to the adapter or failed through
            // notifyLoadFailed.
            loadCallback = callback
            CASHandler.post {
                initializeAdMob(context, this)
            }
        }
    }

    override fun show(activity: Activity) {
        val adapter = appOpenAdapter
        // If no ad is ready, the content callback gets a not-ready failure and no exception is
        // thrown.
        if (adapter?.isAdAvailable() == true) {
            adapter.show(activity, this, immersiveMode)
        } else {
            Log.println(Log.WARN, "CAS.AI", getName() + ": Adapter not ready to show")
            onShowFailed(AdError(AdError.CODE_NOT_READY).message)
        }
    }

    override fun getManagerId() = managerId

    override fun onShown(ad: AdStatusHandler) {
        contentCallback?.onShown(ad)
    }

    override fun onShowFailed(message: String) {
        contentCallback?.onShowFailed(message)
    }

    override fun onClicked() {
        contentCallback?.onClicked()
    }

    override fun onClosed() {
        contentCallback?.onClosed()
    }

    override fun onAdRevenuePaid(ad: AdStatusHandler) {
        val info = AdRevenueInfo(ad)
        ServiceLocator.trackAdRevenue(info, "AppOpen")
        (contentCallback as? AdPaidCallback)?.onAdRevenuePaid(info)
    }

    private fun notifyLoadFailed(error: AdError) {
        val callback = loadCallback
        if (callback != null) {
            // The field is cleared before the main-thread dispatch, so each stored callback gets
            // at most one failure.
            loadCallback = null
            CASHandler.main { callback.onAdFailedToLoad(error) }
        }
    }

    override fun onMediationInitialized(wrapper: MediationAdapter) {
        val context = this.context ?: ServiceLocator.appContext.getContext()
        // Cleared so the instance no longer holds the context once loading has begun.
        this.context = null

        val impl = mediationManager as? MediationManagerImpl
            ?: ServiceLocator.getManagerImpl(managerId)
        // The test ad unit is used for the demo manager ID, or when demo mode is on and a manager
        // is found. Otherwise the unit comes from the manager, or from preferences under a key
        // built from the manager ID.
        val adUnitID = if (managerId != "demo" && !(impl != null && ServiceLocator.isDemoMode())) {
            if (impl == null) {
                val info = ManagerInfo(managerId)
                val key = ManagerKeyBuilder.build(info)
                (PrefsLoader.load(context, key) ?: PrefsLoader.loadFallback(context, key))?.appOpenAdUnitId
            } else {
                impl.adUnitId
            }
        } else {
            "ca-app-pub-3940256099942544/9257395921" // AppOpen Test ad unit
        }
        // An ad unit that is empty or has no '/' counts as a configuration error, and no adapter
        // is created.
        if (adUnitID.isNullOrEmpty() || !adUnitID.contains('/')) {
            notifyLoadFailed(AdError(AdError.CODE_CONFIGURATION_ERROR))
        } else if (!wrapper.isInitialized()) {
            Log.println(Log.WARN, "CAS.AI", "AppOpenAd: Adapter initialization failed")
            notifyLoadFailed(AdError(AdError.CODE_INTERNAL_ERROR))
        } else {
            val adapter = wrapper.initAppOpenAd(adUnitID, this)
            if (adapter == null) {
                Log.println(Log.WARN, "CAS.AI", "AppOpenAd: Adapter not supported required format")
                notifyLoadFailed(AdError(AdError.CODE_INTERNAL_ERROR))
            } else {
                if (ServiceLocator.isDebugMode) Log.println(Log.DEBUG, "CAS.AI", "AppOpenAd: Adapter initialized")

                // Stored before the load is posted, so a later loadAd or show call uses this
                // adapter.
                appOpenAdapter = adapter
                CASHandler.main {
                    loadAdapterAd(this, adapter, context)
                }
            }
        }
    }

    private fun initializeAdMob(context: Context, forCallback: AppOpenAdImpl) {
        ServiceLocator.attachContext(context)
        // Sets flag 64 on the shared preferences before the adapter is looked up.
        PrefsProvider.setFlags(ServiceLocator.preferences, 64)
        val wrapper = ServiceLocator.mediation.getAdapter("AdMob")
        if (wrapper == null) {
            // Without an AdMob adapter, the pending load fails with no fill.
            forCallback.notifyLoadFailed(AdError(AdError.CODE_NO_FILL))
        } else {
            // This instance is the init listener, so initialization goes on in
            // onMediationInitialized.
            wrapper.initialize(forCallback)
        }
    }

    companion object {
        private fun loadAdapterAd(
            forCallback: AppOpenAdImpl,
            adapter: AppOpenAdAdapter,
            context: Context
        ) {
            if (ServiceLocator.isDebugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "AppOpenAd: Begin load adapter ad")
            }
            // Hands over the stored floor flag and callback, then clears the callback so a later
            // failure cannot report it again.
            adapter.loadAd(context, forCallback.lowerFloor, forCallback.loadCallback)
            forCallback.loadCallback = null
        }
    }

    override fun getName() = "AppOpenAd"
}
