// Stand-in for the phone-number sign-in SDK's TokenResultListener (com.mobile.auth.gatewayauth.TokenResultListener): each answer is a TokenRet JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
