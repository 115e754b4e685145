/*
 * Exposes a home's devices as flows and held states. The init block first derives one update flow
 * from the home manager. It then builds the full, online and offline device lists from that flow
 * and holds each as a state in the home manager's scope. observeDevices hands out the online or
 * offline state, and observeDevice follows one device by id among the manager's devices.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

class DeviceController2(private val homeManager: HomeManager, ghpCoreMetadataController: GhpCoreMetadataController) : BaseController(ghpCoreMetadataController), HomeDeviceListener {

    companion object

    val deviceFlow: Flow<*>
    private val deviceTraits: DeviceTraitsFilter
    private val devicesSource: NamedDataSource
    val offlineDeviceList: t68<DeviceListState>
    val onlineDeviceList: t68<DeviceListState>
    val deviceList: t68<*>

    init {
        // The filter names a single trait id, the DeviceTrait one.
        deviceTraits =
                 DeviceTraitsFilter(traits = ListFactory.singletonList(TraitId("home.internal.traits.DeviceTrait")))
        devicesSource =  NamedDataSource("Devices", homeManager.dataSourceConfig())
        val updates: Flow<*> = homeManager.updates()
        // deviceFlow must be assigned before the createDeviceFlow calls below, since
        // createDeviceFlow reads it and would otherwise see it unset.
        deviceFlow =
                 qe7.d0(
                         updates,  DeviceFlowTransform(null, this))
        // deviceList and onlineDeviceList both come from createDeviceFlow(true), and each call
        // builds its own flow chain.
        deviceList =  asState(this.createDeviceFlow(true), homeManager.scopeProvider().scope())
        offlineDeviceList =  asState(ProtoBase(this.createDeviceFlow(false)), homeManager.scopeProvider().scope())
        onlineDeviceList =  asState(Messenger7(this.createDeviceFlow(true)), homeManager.scopeProvider().scope())
    }

    override fun observeDevices(online: Boolean): t68<DeviceListState> {
        return if (online) this.onlineDeviceList else this.offlineDeviceList
    }

    fun observeDevice(deviceId: String, firstOption: Boolean, secondOption: Boolean): Flow<*> {
        return qe7.M(
                this.homeManager.devices(),
                 ObserveDeviceTransform(
                        firstOption, secondOption, deviceId, null))
    }

    // Joins the current devices with the update flow and runs the result through the device transforms.
    fun createDeviceFlow(online: Boolean): Flow<*> {
        val devices: t68<*> = homeManager.devices()
        val devicesFlow: Flow<*> = qe7.u(DevicesFlow(devices), DeviceListComparator.INSTANCE)
        val combineTransform = CombineDevicesTransform(null)
        // The online flag reaches only FilterDevicesTransform, the one step whose input differs
        // between the online and offline lists.
        return qe7.Q(qe7.w(qe7.W(qe7.n(devicesFlow, deviceFlow, combineTransform), hpf.f(), FilterDevicesTransform(online, this, null)), 1), DeviceFlowStartTransform(this, null))
    }
}
