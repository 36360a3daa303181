/*
 * Callback with no arguments, so a listener learns only that a change happened, not what changed.
 */
package com.solriria.driver.inter;

public interface OnSelectDataChangeListener {
    void onChange();
}
