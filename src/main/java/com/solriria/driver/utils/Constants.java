/*
 * Request codes taken from a random base that is picked once, when the class loads.
 */
package com.solriria.driver.utils;

import java.util.Random;

public class Constants {
    //请求码
    public static final int GetCode = new Random().nextInt(10000) + 10;

    /**
     * nextInt(10000)+10 puts GetCode in 10..10009. Adding 1 and 2 keeps the three codes distinct;
     * for example, a base of 510 gives ReloadCode 511 and EventCode 512.
     */
    private static int EventCode = GetCode + 2;
    public static final int ReloadCode = GetCode + 1;
}
