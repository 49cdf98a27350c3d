// Stand-in for VK SDK's com.vk.sdk.api.VKResponse.
package com.vk.sdk.api;

public class VKResponse {
    public VKRequest request;
}
