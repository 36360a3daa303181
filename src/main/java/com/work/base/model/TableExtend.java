/*
 * Holds the parsed extend of a table field, meaning its row limit and its column list, which the
 * table renderer reads.
 */
package com.work.base.model;

import com.http.network.model.ClientModel;
import com.http.network.model.client.OpenCustomize;

import java.util.List;

/**
 * 表格类自定义字段（type 14）的 extend：最多行数与各列（列的 id 为行数据里的键，name 为表头）
 */
public class TableExtend extends ClientModel {

    /**
     * Zero when the extend leaves it out.
     */
    private int tableMaxRows;
    private List<OpenCustomize> tableColumns;

    public int getTableMaxRows() {
        return tableMaxRows;
    }

    public List<OpenCustomize> getTableColumns() {
        return tableColumns;
    }
}
