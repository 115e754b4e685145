package com.bradalia.luna.ui.setup.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.databinding.ActivitySetupVenusBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.system.bridge.LunaBridgeController
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.Refreshable
import unnamed.RetryConfig
import unnamed.ServerType

/**
 * Sets up a Wi-Fi bridge (Venus) for a lock: the lock is picked first when the intent names none
 * that is stored, then [VenusWifiProvisionFragment] puts the bridge on the home Wi-Fi, and
 * [VenusSetupTuningFragment] judges the BLE and Wi-Fi signal of the bridge's first complete status.
 * The tuning step ends through its completable or through [refresh]; the activity then returns
 * RESULT_OK with the lock id under "com.bradalia.lock_extras_key". Leaving it, or a failed step,
 * returns RESULT_CANCELED.
 */
class VenusSetupActivity : BaseActivity(), Refreshable {

    @Inject
    lateinit var lockRepository: LockRepository

    private lateinit var binding: ActivitySetupVenusBinding
    private val disposables = CompositeDisposable()
    private var lockId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponent.get().inject(this)
        binding = ActivitySetupVenusBinding.inflate(layoutInflater)
        setContentView(binding.root)
        lockId = intent.getStringExtra(EXTRA_LOCK_ID)
        setResult(Activity.RESULT_CANCELED)
        disposables.add(
            chooseLock()
                .flatMapCompletable { lock ->
                    AbstractWifiProvisionFragment.checkWifiEnabled(this)
                        .andThen(provisionWifi(lock))
                        // built once the bridge is on the lock (after provisioning), not before
                        .andThen(Completable.defer { tuneSignal(lock) })
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::refresh) { error ->
                    LOG.error("Venus setup failed", error)
                    finish()
                }
        )
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /** Ends the setup of the lock's bridge. */
    override fun refresh() {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_LOCK_ID, lockId))
        finish()
    }

    private fun chooseLock(): Single<Lock> {
        lockRepository.getLock(lockId)?.let { return Single.just(it) }
        val chooser = binding.venusSetupChooseLock
        chooser.setDeviceType(AugDeviceType.BRIDGE)
        chooser.visibility = View.VISIBLE
        return chooser.selections()
            .firstOrError()
            .map { it.second as Lock }
            .doOnSuccess { lock ->
                lockId = lock.getID()
                chooser.visibility = View.GONE
            }
    }

    /** The lock's bridge, or the scanned one when the lock has none yet. */
    private fun provisionWifi(lock: Lock): Completable {
        val bridge = lock.bridge ?: Bridge().apply {
            serial = intent.getStringExtra(EXTRA_SERIAL_NUMBER)
            deviceModel = ServerType.CONNECT.serverTypeAlias
        }
        val fragment = AbstractWifiProvisionFragment.newInstance(bridge, null, null, lock, null)
        AppComponent.get().inject(fragment)
        showStep(fragment)
        return fragment.awaitProvisioning()
    }

    private fun tuneSignal(lock: Lock): Completable =
        LunaBridgeController.getInstance().requestStatus(lock, true)
            .filter { it.isComplete && it.error == null }
            .timeout(90, TimeUnit.SECONDS)
            .retryWhen(RetryConfig(3, 5, TimeUnit.SECONDS))
            .firstOrError()
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { status ->
                val fragment = VenusSetupTuningFragment.newInstance(lock, status.bleRSSI, status.wifiRSSI)
                showStep(fragment)
                fragment.completable
            }

    private fun showStep(fragment: Fragment) {
        binding.venusSetupFrame.visibility = View.VISIBLE
        supportFragmentManager.beginTransaction()
            .replace(binding.venusSetupFrame.id, fragment)
            .commit()
    }

    companion object {
        private val LOG: Logger4 = LoggerProvider.getLogger(VenusSetupActivity::class.java)
        private const val EXTRA_LOCK_ID = "com.bradalia.lock_extras_key"
        private const val EXTRA_SERIAL_NUMBER = "com.bradalia.luna.ui.setup.bridge::serial"

        @JvmStatic
        fun createIntent(context: Context, lockId: String?): Intent =
            Intent(context, VenusSetupActivity::class.java).putExtra(EXTRA_LOCK_ID, lockId)

        @JvmStatic
        fun createLockIntent(context: Context, lockId: String?): Intent = createIntent(context, lockId)

        @JvmStatic
        fun createSerialIntent(context: Context, lockId: String?, serialNumber: String?): Intent =
            createIntent(context, lockId).putExtra(EXTRA_SERIAL_NUMBER, serialNumber)
    }
}
