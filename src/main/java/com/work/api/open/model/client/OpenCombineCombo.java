/*
 * Forms a tree of named options in which each node holds a name and a list of child nodes of the
 * same type.
 */
package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

import java.util.List;

public class OpenCombineCombo extends ClientModel {

    private String name;
    //下级选项
    private List<OpenCombineCombo> children;

    public String getName() {
        return name;
    }

    /**
     * Stays null when the JSON omits it, so leaf nodes need a null check before recursion.
     */
    public List<OpenCombineCombo> getChildren() {
        return children;
    }
}
