/*
 * Describes one inbox message with its type, title, body, creation time and read flag; the flag is
 * the only field the client can change.
 */
package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

public class OpenMessage extends ClientModel {

    private String id;
    //消息类型
    private String msgType;
    private String title;
    private String content;
    //创建时间
    private String gmtCreated;
    //1 未读 2 已读
    private int hasRead;

    public String getId() {
        return id;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getGmtCreated() {
        return gmtCreated;
    }

    public int getHasRead() {
        return hasRead;
    }

    /**
     * Lets the client mark a message as read locally, for example by setting 2 once it is opened,
     * without reloading it.
     */
    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }
}
