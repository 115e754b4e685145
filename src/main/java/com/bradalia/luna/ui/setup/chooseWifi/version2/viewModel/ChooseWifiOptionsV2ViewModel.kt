package com.bradalia.luna.ui.setup.chooseWifi.version2.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.chooseWifiOptionsModel.ChooseWifiOptionsModel
import com.bradalia.luna.ui.setup.chooseWifi.version2.model.ChooseWifiOptionsDataModel
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.BridgeRepository
import unnamed.ChooseWifiRepository

/**
 * Choose Wifi accepts two possible different flows.
 * The input is the same, it's the property of chosen wifi option model, that will either can be a new wifi option every time, or an existing bridge option.
 */
class ChooseWifiOptionsV2ViewModel (
    val lockId: String?,
    private val ioDispatcher: CoroutineDispatcher,
    val repository: ChooseWifiRepository,
    val bridgeRepository: BridgeRepository,
) : ViewModel() {

    private val _uiState = MutableLiveData<ChooseWifiOptionsV2ViewModel.ViewState>()

    val uiState: LiveData<ViewState>
        get() = _uiState

    sealed class ViewState {
        object Retry: ViewState()
        object ModuleOption: ViewState()
        object NewBridgeOption : ViewState()
        object NoInput: ViewState()

        data class Existing_Bridge_Clicked(
            val chooseWifiOptionsModel: ChooseWifiOptionsModel,
        ) : ViewState()

        data class Bridge_Selected(
            val coronado: Bridge,
        ) : ViewState()

        data class API_SUCCESS(
            val chooseWifiOptionsModel: ChooseWifiOptionsModel,
            ) : ViewState()

        data class API_FAILED(
            val error : Throwable,
        ) : ViewState()
    }

    init {
        viewModelScope.launch(ioDispatcher) {
            // A null or empty lock id skips the repository call and posts NoInput instead, so the
            // screen always receives some state at start.
            lockId?.takeIf { it.isNotEmpty() }?.let { input ->
                when (val result = repository.getChooseWifiOptions(input)) {
                    is Result.Failure -> {
                        // postValue is required because this runs on the IO dispatcher, not the
                        // main thread. If several posts arrive before the main thread runs, only
                        // the latest is delivered.
                        _uiState.postValue(ViewState.API_FAILED(result.exception))
                    }
                    is Result.Success -> {
                        _uiState.postValue(ViewState.API_SUCCESS(result.value))
                    }
                }
            } ?: run {
                _uiState.postValue(ViewState.NoInput)
            }
        }
    }

    /**
     * The arguments essentially define which of the two possible flows you will get.
     * If the existing bridge id is provided, will be an existing bridge
     * else will be a module or a new bridge.
     */
    fun handleDataModel(currentDataModel: ChooseWifiOptionsDataModel,
                        chooseWifiOptionsModel: ChooseWifiOptionsModel,
    ){
        // An empty id counts as no id. Such options go to the module/new-bridge branch.
        if (currentDataModel.existingBridgeId.isNullOrEmpty()) {
            postModuleState(currentDataModel)
        }else {
            postExistingBridgeClicked(chooseWifiOptionsModel)
        }
    }

    private fun postModuleState(currentDataModel: ChooseWifiOptionsDataModel) {
        // This is a case-sensitive substring match, so any type containing "module" selects
        // ModuleOption.
        if (currentDataModel.type.orEmpty().contains("module")){
            _uiState.postValue(ViewState.ModuleOption)
        }else {
            _uiState.postValue(ViewState.NewBridgeOption)
        }
    }

    /**
     * New options come first and existing ones after. New options carry a null bridge id, which
     * is what handleDataModel branches on; existing ones are titled with their bridge id, as the
     * existing-bridge list names them.
     */
    fun toDataModels(chooseWifiOptionsModel : ChooseWifiOptionsModel): List<ChooseWifiOptionsDataModel>{
        return mutableListOf<ChooseWifiOptionsDataModel>().apply {
            chooseWifiOptionsModel.newWifiOptions.forEach {
                this.add(ChooseWifiOptionsDataModel(it.name, it.type, null))
            }
            chooseWifiOptionsModel.existingWifiOptions.forEach {
                this.add(ChooseWifiOptionsDataModel(it.existingBridgeId, it.type, it.existingBridgeId))
            }
        }
    }

    private fun postExistingBridgeClicked(chooseWifiOptionsModel : ChooseWifiOptionsModel){
        _uiState.postValue(ViewState.Existing_Bridge_Clicked(chooseWifiOptionsModel))
    }

    fun postRetry(){
        _uiState.postValue(ViewState.Retry)
    }

    fun chooseExistingBridgeClicked(bridgeId : String){
        viewModelScope.launch(ioDispatcher) {
            // When no bridge is found for the id, nothing is posted and the state stays unchanged.
            bridgeRepository.getBridgeById(bridgeId)?.let {
                _uiState.postValue(ViewState.Bridge_Selected(it))
            }
        }
    }
}
