/*
 * Holds a display name and an index together with a list of OpenCombineCombo entries. All three
 * fields are final and are set once in the constructor. The list is stored as it was passed in,
 * not copied, so changes to the caller's list show through getCombineCombos.
 */
package com.solriria.driver.model;

import com.work.api.open.model.client.OpenCombineCombo;

import java.util.List;

public class CascadeTitle {
    private final String name;
    private final List<OpenCombineCombo> combineCombos;
    private final int index;

    public CascadeTitle(String name, List<OpenCombineCombo> combineCombos, int index) {
        this.name = name;
        this.combineCombos = combineCombos;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public List<OpenCombineCombo> getCombineCombos() {
        return combineCombos;
    }

    public int getIndex() {
        return index;
    }
}
