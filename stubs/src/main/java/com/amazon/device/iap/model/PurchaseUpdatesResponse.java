// Stand-in for the Amazon IAP SDK's purchase updates response.
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse {
    /**
     * Lacks the SDK's NOT_SUPPORTED status.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final RequestStatus status;
    private final List<Receipt> receipts;

    public PurchaseUpdatesResponse(RequestStatus status, List<Receipt> receipts) {
        this.status = status;
        this.receipts = receipts;
    }

    public RequestStatus getRequestStatus() { return status; }

    public List<Receipt> getReceipts() { return receipts; }
}
