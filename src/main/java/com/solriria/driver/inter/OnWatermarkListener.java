/*
 * Callback that hands a single path string to the listener through onSuccess.
 */
package com.solriria.driver.inter;

public interface OnWatermarkListener {
    void onSuccess(String path);
}
