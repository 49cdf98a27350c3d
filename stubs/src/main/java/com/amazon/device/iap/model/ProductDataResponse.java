// Stand-in for the Amazon IAP SDK's product data response (never sent).
package com.amazon.device.iap.model;

public final class ProductDataResponse {
    private ProductDataResponse() {}
}
