package com.work.api.open.model.client;

/**
 * Reuses the network library's OpenCustomize unchanged under this package's name.
 */
public class OpenCustomize extends com.http.network.model.client.OpenCustomize {

}
