// Stand-in for VK SDK's com.vk.sdk.api.VKParameters.
package com.vk.sdk.api;

import java.util.HashMap;

public class VKParameters extends HashMap<String, Object> {
}
