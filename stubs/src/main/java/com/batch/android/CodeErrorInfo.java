// Stand-in for the Batch SDK's code error details (none are ever given).
package com.batch.android;

public final class CodeErrorInfo {
    private CodeErrorInfo() {}
}
