// Stand-in for GalleryFinal (cn.finalteam.galleryfinal, not served): the context the picker is opened from.
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {

    private final Context mContext;
    private final FunctionConfig mFunctionConfig;

    private CoreConfig(Builder builder) {
        mContext = builder.mContext;
        mFunctionConfig = builder.mFunctionConfig;
    }

    public static class Builder {
        private final Context mContext;
        private final FunctionConfig mFunctionConfig = new FunctionConfig.Builder().build();

        /**
         * Only a context is taken here; GalleryFinal's Builder also takes an image loader and a
         * theme.
         */
        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public FunctionConfig getFunctionConfig() {
        return mFunctionConfig;
    }
}
