// Stand-in for the phone-number sign-in SDK's PhoneNumberAuthHelper (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper): available only when the device knows its own number; the token is "phone:" + that number.
package com.mobile.auth.gatewayauth;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.Arrays;
import java.util.List;

public class PhoneNumberAuthHelper {
    /** Answer codes: token got, sign-in available, sign-in unavailable (no own number, or no SDK info set). */
    private static final String CODE_SUCCESS = "600000";
    private static final String CODE_ENV_AVAILABLE = "600024";
    private static final String CODE_UNAVAILABLE = "600011";
    private static final String TOKEN_PREFIX = "phone:";

    private static final List<String> CMCC = Arrays.asList("46000", "46002", "46004", "46007", "46008");
    private static final List<String> CUCC = Arrays.asList("46001", "46006", "46009");
    private static final List<String> CTCC = Arrays.asList("46003", "46005", "46011");

    private final Context mContext;
    private final TokenResultListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Reporter mReporter = new Reporter();
    private AuthUIConfig mUIConfig;
    private String mSdkInfo;

    public static class Reporter {
        private boolean mLoggerEnable;

        public void setLoggerEnable(boolean enable) {
            mLoggerEnable = enable;
        }
    }

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(context, listener);
    }

    /** "CMCC", "CUCC" or "CTCC" from the SIM's operator code, else "". */
    public String getCurrentCarrierName() {
        String operator = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        return CMCC.contains(operator) ? "CMCC" : CUCC.contains(operator) ? "CUCC" : CTCC.contains(operator) ? "CTCC" : "";
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mUIConfig = config;
    }

    public Reporter getReporter() {
        return mReporter;
    }

    public void setAuthSDKInfo(String info) {
        mSdkInfo = info;
    }

    /**
     * type is ignored here, and availability rests only on the device's own number, while the SDK
     * checks the SIM and the mobile network.
     */
    public void checkEnvAvailable(int type) {
        answer(ownNumber() != null ? CODE_ENV_AVAILABLE : CODE_UNAVAILABLE, null);
    }

    /**
     * context and timeout are ignored, and the answer comes once with no page shown, while the SDK
     * also calls onTokenSuccess when its sign-in page opens, before the token that the server
     * exchanges for the number.
     */
    public void getLoginToken(Context context, int timeout) {
        String number = ownNumber();
        answer(number != null ? CODE_SUCCESS : CODE_UNAVAILABLE, number != null ? TOKEN_PREFIX + number : null);
    }

    /** No sign-in page is shown, so there is nothing to hide or close. */
    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    /** The device's own number when the SDK info is set and reading it is allowed, else null. */
    private String ownNumber() {
        if (TextUtils.isEmpty(mSdkInfo)
                || mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            String number = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    private void answer(String code, String token) {
        boolean success = !CODE_UNAVAILABLE.equals(code);
        String json = TokenRet.toJson(code, success ? "success" : "本机号码不可用", token);
        mHandler.post(() -> {
            if (success) {
                mListener.onTokenSuccess(json);
            } else {
                mListener.onTokenFailed(json);
            }
        });
    }
}
