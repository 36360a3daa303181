package com.solriria.driver.inter;

import com.solriria.driver.model.PushExtra;

/**
 * Receives the push extras that JPushSolririaReceiver parses when a notification arrives.
 */
public interface OnDataChangeListener {
    void onChange(PushExtra extra);
}
