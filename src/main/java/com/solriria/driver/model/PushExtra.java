/*
 * JSON-mapped push payload whose refreshPage stays an empty string unless the mapper or a caller
 * sets it.
 */
package com.solriria.driver.model;

public class PushExtra {
    private String refreshPage = "";

    public String getRefreshPage() {
        return refreshPage;
    }

    public void setRefreshPage(String refreshPage) {
        this.refreshPage = refreshPage;
    }
}
