// Stand-in for JPush's JPushMessage (cn.jpush.android.api.JPushMessage): the result of an alias operation.
package cn.jpush.android.api;

import java.io.Serializable;

public class JPushMessage implements Serializable {
    private final String mAlias;
    private final int mSequence;
    private final int mErrorCode;

    public JPushMessage(String alias, int sequence, int errorCode) {
        mAlias = alias;
        mSequence = sequence;
        mErrorCode = errorCode;
    }

    public String getAlias() {
        return mAlias;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{alias=" + mAlias + ", sequence=" + mSequence + ", errorCode=" + mErrorCode + "}";
    }
}
