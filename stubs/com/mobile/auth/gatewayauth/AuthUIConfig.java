// Stand-in for the phone-number sign-in SDK's AuthUIConfig (com.mobile.auth.gatewayauth.AuthUIConfig): the stand-in shows no sign-in page, so the settings are only kept.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class AuthUIConfig {
    private boolean mLogoHidden;
    private String mSloganText;
    private String mLogBtnText;
    private String mSwitchAccText;
    private String mNavText;
    private boolean mStatusBarHidden;
    private Drawable mLogoImgDrawable;
    private ImageView.ScaleType mLogoScaleType;

    /**
     * Only a few settings are kept, and no getter reads them back; the SDK's builder has many more
     * setters, and its config has getters.
     */
    public static class Builder {
        private final AuthUIConfig mConfig = new AuthUIConfig();

        public Builder setLogoHidden(boolean hidden) {
            mConfig.mLogoHidden = hidden;
            return this;
        }

        public Builder setSloganText(String text) {
            mConfig.mSloganText = text;
            return this;
        }

        public Builder setLogBtnText(String text) {
            mConfig.mLogBtnText = text;
            return this;
        }

        public Builder setSwitchAccText(String text) {
            mConfig.mSwitchAccText = text;
            return this;
        }

        public Builder setNavText(String text) {
            mConfig.mNavText = text;
            return this;
        }

        public Builder setStatusBarHidden(boolean hidden) {
            mConfig.mStatusBarHidden = hidden;
            return this;
        }

        public Builder setLogoImgDrawable(Drawable drawable) {
            mConfig.mLogoImgDrawable = drawable;
            return this;
        }

        public Builder setLogoScaleType(ImageView.ScaleType scaleType) {
            mConfig.mLogoScaleType = scaleType;
            return this;
        }

        public AuthUIConfig create() {
            return mConfig;
        }
    }
}
