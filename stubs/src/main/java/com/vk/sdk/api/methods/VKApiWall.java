// Stand-in for VK SDK's com.vk.sdk.api.methods.VKApiWall.
package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

public class VKApiWall {
    public VKRequest post(VKParameters params) {
        return new VKRequest("wall.post", params);
    }
}
