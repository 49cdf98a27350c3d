// Stand-in for the Amazon IAP SDK's user data response.
package com.amazon.device.iap.model;

public final class UserDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final RequestStatus status;

    public UserDataResponse(RequestStatus status) { this.status = status; }

    public RequestStatus getRequestStatus() { return status; }
}
