/*
 * Draws a table field into views. The columns come from the field's extend, or else from the keys
 * found in its rows, and the rows are parsed from the field's JSON value. renderTable clears both
 * containers and adds a header line and then one line per row to tableContainer. When actions are
 * on, it also adds a title and one edit/delete pair per row to fixedActionContainer. The two
 * containers line up only because both get one child per line, in the same order and at the same
 * fixed height.
 */
package com.work.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.http.network.model.client.OpenCustomize;
import com.http.network.task.ObjectMapperFactory;
import com.work.base.R;
import com.work.base.model.TableExtend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 表格类自定义字段（type 14）的绘制：表头为列名，每行一条数据（value 为 JSON 数组，每行以列 id 为键）；
 * 给了操作列与回调时，操作列里每行有编辑、删除
 */
public class TableRenderHelper {

    /**
     * Receives the position of the clicked row in the parsed row list as drawn, counting from 0
     * and not counting the header.
     */
    public interface TableActionDelegate {
        void onEdit(int rowIndex);

        void onDelete(int rowIndex);
    }

    public static void renderTable(Context context, LinearLayout tableContainer, LinearLayout fixedActionContainer,
                                   View actionColumnShadow, View emptyView, OpenCustomize customize, TableActionDelegate delegate) {
        renderTable(context, tableContainer, fixedActionContainer, actionColumnShadow, emptyView, customize, delegate, false, 0);
    }

    /**
     * @param fillWidth  列宽合计不足 tableWidth 时各列平分 tableWidth
     * @param tableWidth 表格可用宽度（px）
     */
    public static void renderTable(Context context, LinearLayout tableContainer, LinearLayout fixedActionContainer,
                                   View actionColumnShadow, View emptyView, OpenCustomize customize, TableActionDelegate delegate,
                                   boolean fillWidth, int tableWidth) {
        tableContainer.removeAllViews();
        if (fixedActionContainer != null) {
            fixedActionContainer.removeAllViews();
        }
        // Both calls read customize; when the extend lists no columns, getColumns parses the value
        // a second time to collect the row keys.
        List<OpenCustomize> columns = getColumns(customize);
        List<Map> rows = getRows(customize);
        if (emptyView != null) {
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
        // With no rows there is no action cell, so the shadow is hidden but still keeps its space.
        if (actionColumnShadow != null && rows.isEmpty()) {
            actionColumnShadow.setVisibility(View.INVISIBLE);
        }
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and turned into px; at a density of 2.0 a row is 80 px high and a
        // cell is 200 px wide.
        int rowHeight = (int) (40 * density);
        int cellWidth = (int) (100 * density);
        // Columns are widened only when the even share is larger than the default. For example,
        // 900 px over 3 columns gives 300 > 200, so each column is 300 px, while 5 columns keep
        // 200. The isEmpty check keeps the division off zero.
        if (fillWidth && !columns.isEmpty() && tableWidth / columns.size() > cellWidth) {
            cellWidth = tableWidth / columns.size();
        }
        // Actions need both a place to draw and someone to tell; with either one missing, the
        // table is read-only.
        boolean withActions = fixedActionContainer != null && delegate != null;

        LinearLayout header = new LinearLayout(context);
        header.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f0eff5));
        for (OpenCustomize column : columns) {
            header.addView(createCell(context, column.getName(), R.color.color_999999, cellWidth, rowHeight));
        }
        tableContainer.addView(header);
        if (withActions) {
            TextView title = createCell(context, context.getString(R.string.text_cz), R.color.color_999999, LinearLayout.LayoutParams.WRAP_CONTENT, rowHeight);
            title.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f0eff5));
            fixedActionContainer.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        }
        for (int i = 0; i < rows.size(); i++) {
            Map row = rows.get(i);
            LinearLayout line = new LinearLayout(context);
            for (OpenCustomize column : columns) {
                // A row that lacks this column's key, or holds null for it, shows an empty cell;
                // any other value shows through String.valueOf.
                Object value = row.get(getColumnKey(column));
                line.addView(createCell(context, value == null ? "" : String.valueOf(value), R.color.color_333333, cellWidth, rowHeight));
            }
            tableContainer.addView(line);
            if (withActions) {
                final int rowIndex = i;
                LinearLayout actions = new LinearLayout(context);
                TextView edit = createCell(context, context.getString(R.string.label_btn_editor), R.color.color_2da0f0, LinearLayout.LayoutParams.WRAP_CONTENT, rowHeight);
                edit.setOnClickListener(v -> delegate.onEdit(rowIndex));
                TextView delete = createCell(context, context.getString(R.string.label_delete), R.color.color_FF5353, LinearLayout.LayoutParams.WRAP_CONTENT, rowHeight);
                delete.setOnClickListener(v -> delegate.onDelete(rowIndex));
                actions.addView(edit);
                actions.addView(delete);
                fixedActionContainer.addView(actions);
            }
        }
    }

    /**
     * Builds one fixed-size, single-line cell; text wider than the cell is cut with an end
     * ellipsis and never wraps.
     */
    private static TextView createCell(Context context, String text, int colorResId, int width, int height) {
        TextView cell = new TextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(padding, 0, padding, 0);
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine(true);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setTextColor(ContextCompat.getColor(context, colorResId));
        cell.setText(text);
        cell.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return cell;
    }

    /**
     * 行数据里这一列的键：列 id，没有 id 时为列名
     */
    public static String getColumnKey(OpenCustomize column) {
        // Columns built by getColumns from row keys have only a name, so for them the key is the
        // name itself and the lookup matches the row.
        return TextUtils.isEmpty(column.getId()) ? column.getName() : column.getId();
    }

    /**
     * 表格的各行；value 为空或解析不了时没有行
     */
    public static List<Map> getRows(OpenCustomize customize) {
        if (!TextUtils.isEmpty(customize.getValue())) {
            try {
                List<Map> rows = ObjectMapperFactory.getObjectMapper().json2List(customize.getValue(), Map.class);
                if (rows != null) {
                    return rows;
                }
            } catch (Exception e) {
                // A value that does not parse as a list of objects is logged and treated as having
                // no rows, instead of failing the screen.
                e.printStackTrace(System.err);
            }
        }
        return new ArrayList<>();
    }

    /**
     * 表格的各列：extend 里的 tableColumns；没有时由各行数据的键得出（键即列名）
     */
    public static List<OpenCustomize> getColumns(OpenCustomize customize) {
        if (!TextUtils.isEmpty(customize.getExtend())) {
            try {
                TableExtend extend = ObjectMapperFactory.getObjectMapper().json2Model(customize.getExtend(), TableExtend.class);
                // An extend with an empty or missing column list falls through to the row keys,
                // the same as one that fails to parse.
                if (extend != null && extend.getTableColumns() != null && !extend.getTableColumns().isEmpty()) {
                    return extend.getTableColumns();
                }
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        }
        // The linked set keeps keys in first-seen order and drops repeats, so rows {a,b} and {b,c}
        // give columns a, b, c, and the second row shows an empty a cell.
        Set<String> keys = new LinkedHashSet<>();
        for (Map row : getRows(customize)) {
            for (Object key : row.keySet()) {
                keys.add(String.valueOf(key));
            }
        }
        List<OpenCustomize> columns = new ArrayList<>();
        for (String key : keys) {
            OpenCustomize column = new OpenCustomize();
            column.setName(key);
            columns.add(column);
        }
        return columns;
    }
}
