/*
 * Package-private pair of a device id and a URL, assigned only by the constructor.
 */
package me.frankly.model.newmodel;

public class InstallReferralData {

    String device_id;
    String url;

    public InstallReferralData(String device_id,String url) {
        this.device_id = device_id;
        this.url = url;
    }
}
