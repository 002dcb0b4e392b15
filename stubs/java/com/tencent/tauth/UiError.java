// Stand-in for the Tencent QQ SDK (outside code, not available here): an error answer.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
