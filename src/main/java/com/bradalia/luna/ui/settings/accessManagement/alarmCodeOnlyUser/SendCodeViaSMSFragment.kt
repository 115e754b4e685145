/*
 * Lets the user type a phone number under a chosen country prefix and then either open the
 * device's messaging app with the alarm code filled in, or skip that and sync the house before
 * closing. A text watcher reformats the entry after every edit using the current country code, and
 * it enables both send controls only while formatting yields a non-null number. The country picker
 * changes the code that the watcher captured and then re-sets the text, so the number is
 * reformatted at once. The alarm code and the house come from a view model scoped to the activity,
 * and both exits finish that activity.
 */
package com.bradalia.luna.ui.settings.accessManagement.alarmCodeOnlyUser

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.bradalia.luna.R
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.databinding.FragmentSendCodeViaSmsBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.phone.CountryPicker
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel
import unnamed.AppLoggerFactory
import unnamed.AugustUtils
import unnamed.Country
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class SendCodeViaSMSFragment : BaseFragment() {

    companion object {
        val log = AppLoggerFactory.getLogger(SendCodeViaSMSFragment::class.java)
    }

    private val viewModel: ManageEntryCodeViewModel by activityViewModels()
    private lateinit var binding: FragmentSendCodeViaSmsBinding

    /**
     * Holds the last successfully formatted number, or null. The send handler reads it, and the
     * watcher resets it at the start of every edit.
     */
    private var phoneNumber: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentSendCodeViaSmsBinding.inflate(inflater, container, false)

        // Country code used to format the entered phone number
        var countryCode: String = getString(R.string.luna_placeholder_text__country_code__us)

        binding.run {
            // Both send controls stay disabled until the watcher gets a formatted number.
            sendCodeContainer.isEnabled = false
            sendCodeButtton.isEnabled = false
            createContactPhoneContainerCountryCodeText.text =
                AugustUtils.getPhoneCountryCode(countryCode)
            createContactPhoneContainerPhoneEntry.addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Cleared first so that a formatting exception, or a null result, leaves the
                    // controls disabled instead of keeping the number from an earlier edit.
                    phoneNumber = null
                    try {
                        phoneNumber = AugustUtils.formatPhoneNumber(
                            createContactPhoneContainerPhoneEntry.text.toString(),
                            countryCode
                        )
                    } catch (e: Exception) {
                        log.error("Invalid phone number", e)
                    }
                    sendCodeContainer.isEnabled = phoneNumber != null
                    sendCodeButtton.isEnabled = phoneNumber != null
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })
            createContactPhoneContainerPhoneEntry.setImeActionLabel(
                getString(R.string.luna_text__action_label__local_validation__done),
                KeyEvent.KEYCODE_ENTER
            )
            createContactPhoneContainerCountryCodeContainer.setOnClickListener {
                val countryPicker =
                    CountryPicker.newInstance(getString(R.string.all__choose_country__heading))
                val countries: MutableList<Country> = ArrayList()
                countries.addAll(CountryPicker.loadCountries(requireActivity()))
                // Countries are sorted by name before they reach the adapter, so the picker lists
                // them alphabetically.
                countries.sortWith { lhs: Country, rhs: Country -> lhs.name.compareTo(rhs.name) }
                val adapter = CountryPicker.CountryAdapter(requireActivity(), countries)
                countryPicker.setAdapter(adapter)
                val searchFilter = CountryPicker.SortedCountrySearchFilter()
                searchFilter.context = requireActivity()
                countryPicker.setFilter(searchFilter)
                countryPicker.setStyle(R.style.DialogRounded)
                countryPicker.setListener { country: Country ->
                    log.debug("User selected country")
                    val code: String = country.code
                    // The watcher reads this captured variable; the entry is set again below so
                    // phoneNumber is reformatted under the new country straight away.
                    countryCode = code
                    createContactPhoneContainerPhoneEntry.setText(createContactPhoneContainerPhoneEntry.text)
                    // Re-setting the text moves the cursor, so this puts it back at the end of the
                    // number.
                    createContactPhoneContainerPhoneEntry.setSelection(createContactPhoneContainerPhoneEntry.length())
                    createContactPhoneContainerCountryCodeText.text =
                        AugustUtils.getPhoneCountryCode(code)
                    countryPicker.dismiss()
                }
                countryPicker.show(requireActivity().supportFragmentManager, "COUNTRY PICKER")
            }
            sendCodeContainer.setOnClickListener {
                val codePair = viewModel.getAlarmCodePair()
                val messageBody: String =
                    "Your code to arm or disarm the alarm system is ${codePair?.second}"
                // ACTION_SENDTO with an smsto URI opens a messaging app addressed to the formatted
                // number, and the "sms_body" extra prefills the text. The user still sends the
                // message from that app.
                val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phoneNumber"))
                smsIntent.putExtra("sms_body", messageBody)
                startActivity(smsIntent)
                // The activity closes right after the messaging app is launched, so returning from
                // it does not land back on this screen.
                requireActivity().finish()
            }
            skipSendCodeContainer.setOnClickListener {
                // Both skip controls are disabled and the progress view is shown before the sync
                // starts, so further taps cannot start another sync while one is running.
                skipSendCodeContainer.isEnabled = false
                skipSendCodeButton.isEnabled = false
                progressView.visibility = View.VISIBLE
                DatabaseSyncService.syncHouse(viewModel.getHouseLiveData().value?.houseID)
                    .subscribe(object : SingleObserver<Boolean> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onSuccess(result: Boolean) {
                            // The activity is null-checked because the sync may finish after the
                            // fragment has been detached. The Boolean result is not inspected.
                            activity?.finish()
                            log.debug("House Sync Completed")
                        }

                        override fun onError(e: Throwable) {
                            // A failed sync closes the screen the same way a successful one does;
                            // only the log message differs.
                            activity?.finish()
                            log.debug("House Sync failed")
                        }
                    })
            }
        }
        return binding.root
    }
}
