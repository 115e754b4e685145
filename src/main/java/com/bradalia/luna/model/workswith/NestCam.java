/*
 * Nest camera record that extends ExternalCamera with Nest fields and sets its manufacturer to
 * NEST. copyToNestCam overwrites the Nest fields of an existing instance from an API response and
 * returns that same instance. equals and hashCode both use device_id alone, so set it before the
 * camera goes into a set or serves as a map key.
 */
package com.bradalia.luna.model.workswith;

import com.bradalia.luna.network.http.AugustAPIClient;

import unnamed.HtmlUtil;
import com.google.gson.annotations.SerializedName;

public class NestCam extends ExternalCamera {
    public String device_id;
    /**
     * Hides ExternalCamera.name, so the two names are separate fields and escape unescapes both.
     */
    public String name;
    @SerializedName("name_long")
    public String extName;
    public String web_url;
    public String app_url;
    @SerializedName("software_version")
    public String softwareVersion;
    @SerializedName("is_audio_input_enabled")
    public String audioEnabled;
    public String structure_id;

    public NestCam() {
        manufacturer = Manufacturer.NEST;
    }

    public static NestCam copyToNestCam(NestCam nestCam, AugustAPIClient.NestCamResponse cam) {

        nestCam.name = cam.name;
        nestCam.softwareVersion = cam.software_version;
        nestCam.device_id = cam.device_id;
        nestCam.structure_id = cam.structure_id;
        nestCam.audioEnabled = cam.is_audio_input_enabled;
        nestCam.extName = cam.name_long;
        nestCam.web_url = cam.web_url;
        nestCam.app_url = cam.app_url;

        return nestCam;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NestCam && device_id.equals(((NestCam) other).device_id);
    }

    @Override
    public synchronized void escape() {
        super.escape();
        name = HtmlUtil.unescapeHtml(name);
        extName = HtmlUtil.unescapeHtml(extName);
    }


    @Override
    public int hashCode() {
        return device_id.hashCode();
    }

    @Override
    public String toString() {
        return "NestCam(" + device_id + ") CameraID:" + cameraId + " August House:" + associatedHouse ;
    }
}
