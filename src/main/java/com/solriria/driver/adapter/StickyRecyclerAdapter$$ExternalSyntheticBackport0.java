/*
 * Declares an empty final class with no fields or methods, so it holds no state and offers no
 * behavior.
 */
package com.solriria.driver.adapter;

public final /* synthetic */ class StickyRecyclerAdapter$$ExternalSyntheticBackport0 {
}
