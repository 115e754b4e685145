/*
 * Lists the steps and outcomes of module registration, lock sync and PIN handling, each with a
 * string label. Every label is its constant's name with each word capitalised, e.g.
 * CHECK_LOCK_STATE becomes Check_Lock_State.
 */
package unnamed

/**
 * The status text is stored apart from the constant name, so renaming a constant leaves its label
 * unchanged, and editing a label changes only the text that readers of status see.
 */
enum class UnitySyncStatus(val status: String) {
    BEGIN_MODULE_REGISTRATION("Begin_Module_Registration"),
    GET_BLUETOOTH_CONNECTION("Get_Bluetooth_Connection"),
    CHECK_UNITY_MODULE_REGISTRATION_STATUS("Check_Unity_Module_Registration_Status"),
    CHECK_LOCK_STATE("Check_Lock_State"),
    SYNC_LOCK_UPDATE_LOCK_CAPABILITIES("Sync_Lock_Update_Lock_Capabilities"),
    SYNC_UNITY_INFORMATION("Sync_Unity_Information"),
    SYNC_UNITY_INFORMATION_OPEN_BL_CONNECTION("Sync_Unity_Information_Open_Bl_Connection"),
    SYNC_UNITY_INFORMATION_BLUETOOTH_SIGNAL_DROPPED("Sync_Unity_Information_Bluetooth_Signal_Dropped"),
    SYNC_UNITY_INFORMATION_ERROR_FETCHING_LOCK_INFO("Sync_Unity_Information_Error_Fetching_Lock_Info"),
    UPDATE_LOCK_CAPABILITIES("Update_Lock_Capabilities"),
    HOST_LOCK_NO_AUTH_REQUIRED_FLOW("Host_Lock_No_Auth_Required_Flow"),
    HOST_LOCK_AUTH_REQUIRED_FLOW("Host_Lock_Auth_Required_Flow"),
    CLEAR_PIN_CODES("Clear_Pin_Codes"),
    GET_UNITY_MASTER_PIN("Get_Unity_Master_Pin"),
    MODULE_REGISTERED_SYNC_LOCK("Module_Registered_Sync_Lock"),
    MODULE_REGISTERED_CLEAR_PIN_CODES("Module_Registered_Clear_Pin_Codes"),
    MODULE_REGISTERED_GET_MASTER_PIN_CODE("Module_Registered_Get_Master_Pin_Code"),
    UPDATE_ENTRY_CODE("Update_Entry_Code"),
    UNKNOWN("Unknown"),
}
