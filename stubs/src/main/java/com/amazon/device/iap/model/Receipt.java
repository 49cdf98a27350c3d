// Stand-in for the Amazon IAP SDK's receipt.
package com.amazon.device.iap.model;

public final class Receipt {
    private final String sku, receiptId;

    public Receipt(String sku, String receiptId) {
        this.sku = sku;
        this.receiptId = receiptId;
    }

    public String getSku() { return sku; }

    public String getReceiptId() { return receiptId; }
}
