// Stand-in for VK SDK's com.vk.sdk.api.VKApi.
package com.vk.sdk.api;

import com.vk.sdk.api.methods.VKApiWall;

public class VKApi {
    public static VKApiWall wall() {
        return new VKApiWall();
    }
}
