// Stand-in for the VK SDK: an access token that can be made the current session.
package com.vk.sdk;

public class VKAccessToken {

    /** Makes this token the session VKSdk reports. */
    public void save() {
        VKSdk.setCurrentToken(this);
    }
}
