/*
 * Receives the outcome of a payment: success, user cancellation or failure.
 */
package com.ellafen.paywithoutunio.easypay.callback;

public interface PayCallback {
    void onSuccess();

    void onCancel();

    void onFail();
}
