/*
 * Holds an operation's outcome code and detail text, the callback interface that delivers them,
 * and a display message derived from the two.
 */
package com.bradalia.ble2;

import android.text.TextUtils;

import unnamed.LockActionType;

public class OperateResult {
    public String result;
    public String detail;

    public OperateResult(String result, String detail) {
        this.result = result;
        this.detail = detail;
    }
    public interface ResultCallback {
        void onResult(LockActionType lockAction, OperateResult result);
    }
    /**
     * SUCCESS_NO_ISSUES shows "Success". For SUCCESS_NEEDS_CALIBRATION and FAILED, the detail is
     * shown if it is non-empty and the code otherwise; for example, FAILED with detail TIMEOUT
     * shows "TIMEOUT". Other codes show themselves.
     */
    public String getDisplayMessage(){
        String resultDesc = "";
        switch (this.result){
            case "SUCCESS_NO_ISSUES":
                resultDesc = "Success";
                break;
            case "SUCCESS_NEEDS_CALIBRATION":
            case "FAILED":
                if(!TextUtils.isEmpty(this.detail)){
                    resultDesc = this.detail;
                }else{
                    resultDesc = this.result;
                }
                break;
            default:
                resultDesc = this.result;
        }
        return resultDesc;
    }


    @Override
    public String toString(){
        // A null detail is replaced in the field itself, so calling toString changes the object.
        if(this.detail == null){
            this.detail = "";
        }
        return this.result + " " + this.detail;
    }
}
