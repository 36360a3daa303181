package com.http.network.model;

import java.io.Serializable;

/**
 * 服务端数据对象基类，可放入 Intent
 */
public class ClientModel implements Serializable {
}
