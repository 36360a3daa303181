package com.work.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The sign of the login and SMS-code requests: SHA-256 of appId, timestamp, nonce and appSecret. */
public class EncryptUtilsTest {

    @Test
    public void signIsTheLowerCaseHexSha256OfTheJoinedParameters() {
        // the string LoginActivity and ForgetActivity build from the server's timestamp reply
        String joined = "appId=driver&timestamp=1700000000&nonce=abc123&appSecret=s3cr3t";
        assertEquals("01f616e8e3907adc7fe151f05e0d41ccc991803558dda2976491b5315f9768fa",
                EncryptUtils.getSHA256(joined));
    }
}
