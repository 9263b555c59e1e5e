/*
 * General settings tab. It shows the manager ID and SDK version and binds widgets in both
 * directions to CAS.settings (debug mode, muted sounds, banner refresh and interstitial intervals,
 * loading mode) and to the TestSuit manager's per-type enabled state. Each control is first set
 * from the current value and only then given its listener, so filling in the UI does not write the
 * values back. The ad-type switches are bound one second after the view is created. The consent
 * button opens a consent flow and logs the status it closes with.
 */
package com.velvovik.testsuit

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.android.CAS

class GeneralFragment : TestFragment("General", R.layout.cas_testsuit_fragment_general),
    CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Parses the whole field on each edit. Empty or non-numeric text, for example while the field
     * is cleared, throws and is ignored, so the previous setting stays. isInterstitial chooses
     * which interval receives the value.
     */
    private class IntervalWatcher(
        private val editText: EditText,
        private val isInterstitial: Boolean
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            try {
                val value = editText.text.toString().toInt()
                if (isInterstitial)
                    CAS.settings.interstitialInterval = value
                else
                    CAS.settings.bannerRefreshInterval = value
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * The spinner position is stored directly as the loading mode, and setSelection reads it back
     * the same way, so list order must match mode values: choosing "Optimal" stores 2.
     */
    private class LoadingModeListener : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            CAS.settings.loadingMode = position
        }
    }

    private fun logConsentClosed(status: Int) {
        Log.d("CAS.AI", "Test suit consent flow closed with status $status")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val labelID = view.findViewById<TextView>(R.id.labelCASID)
        // If no manager is present, the label receives null and shows no text.
        labelID?.text = TestSuit.manager?.managerID

        val labelSDK = view.findViewById<TextView>(R.id.labelCASVersion)
        labelSDK?.text = CAS.getSDKVersion()

        val consentFlowBtn = view.findViewById<Button>(R.id.buttonConsentFlow)
        consentFlowBtn?.setOnClickListener(this)

        val debugSwitch = view.findViewById<SwitchCompat>(R.id.switchDebugMode)
        // Checked state is set before the listener is attached, so the initial value does not
        // trigger onCheckedChanged.
        debugSwitch?.let { switch ->
            switch.isChecked = CAS.settings.debugMode
            switch.setOnCheckedChangeListener(this)
        }
        val mutedSwitch = view.findViewById<SwitchCompat>(R.id.switchMute)
        mutedSwitch?.let { switch ->
            switch.isChecked = CAS.settings.mutedAdSounds
            switch.setOnCheckedChangeListener(this)
        }

        view.findViewById<EditText>(R.id.editBannerRefresh)?.let { editText ->
            editText.setText(CAS.settings.bannerRefreshInterval.toString())
            // The watcher is added after setText, so filling in the current interval does not
            // write it back.
            editText.addTextChangedListener(IntervalWatcher(editText, false))
        }
        view.findViewById<EditText>(R.id.editInterInterval)?.let { editText ->
            editText.setText(CAS.settings.interstitialInterval.toString())
            editText.addTextChangedListener(IntervalWatcher(editText, true))
        }
        view.findViewById<Spinner>(R.id.managerMode)?.let { spinner ->
            spinner.adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_dropdown_item,
                arrayOf(
                    "FastestRequests",
                    "FastRequests",
                    "Optimal",
                    "HighPerformance",
                    "HighestPerformance",
                    "Manual"
                )
            )
            spinner.setSelection(CAS.settings.loadingMode)
            spinner.onItemSelectedListener = LoadingModeListener()
        }
        // Posts bindSwitches to run 1000 ms later with this same view.
        CASHandler.main(1000) {
            bindSwitches(view)
        }
    }

    /**
     * One listener serves all five switches and dispatches by view id. Manager calls are skipped
     * when TestSuit.manager is null.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.switchBannerEnabled -> TestSuit.manager?.setEnabled(AdType.Banner, isChecked)
            R.id.switchInterEnabled -> TestSuit.manager?.setEnabled(AdType.Interstitial, isChecked)
            R.id.switchRewardedEnabled -> TestSuit.manager?.setEnabled(
                AdType.Rewarded,
                isChecked
            )
            R.id.switchDebugMode -> CAS.settings.debugMode = isChecked
            R.id.switchMute -> CAS.settings.mutedAdSounds = isChecked
            else -> {}
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonConsentFlow -> {
                // Uses the hosting activity as the UI context; requireActivity throws if the
                // fragment is detached.
                ConsentFlow()
                    .withUIContext(requireActivity())
                    .withDismissListener { status -> logConsentClosed(status) }
                    .show()
            }
            else -> {}
        }
    }

    /**
     * Switches show unchecked when there is no manager. As in onViewCreated, state is set before
     * the listener.
     */
    private fun bindSwitches(view: View) {
        view.findViewById<SwitchCompat>(R.id.switchBannerEnabled)?.let { switch ->
            switch.isChecked = TestSuit.manager?.isEnabled(AdType.Banner) ?: false
            switch.setOnCheckedChangeListener(this)
        }
        view.findViewById<SwitchCompat>(R.id.switchInterEnabled)?.let { switch ->
            switch.isChecked = TestSuit.manager?.isEnabled(AdType.Interstitial) ?: false
            switch.setOnCheckedChangeListener(this)
        }
        view.findViewById<SwitchCompat>(R.id.switchRewardedEnabled)?.let { switch ->
            switch.isChecked = TestSuit.manager?.isEnabled(AdType.Rewarded) ?: false
            switch.setOnCheckedChangeListener(this)
        }
    }
}
