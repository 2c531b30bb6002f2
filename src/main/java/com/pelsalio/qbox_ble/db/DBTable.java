/*
 * Builder for one table: addColumn calls chain and keep their order, and getCreateSql joins the
 * column definitions into one statement.
 */
package com.pelsalio.qbox_ble.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 表定义, 由 DBHelper 建表
 */
public class DBTable {

    private final String name;
    private final List<Column> columns = new ArrayList<>();

    public DBTable(String name) {
        this.name = name;
    }

    public DBTable addColumn(String name, Column.Constraint constraint, Column.DataType type) {
        columns.add(new Column(name, constraint, type));
        return this;
    }

    public DBTable addColumn(String name, Column.DataType type) {
        return addColumn(name, null, type);
    }

    public String getName() {
        return name;
    }

    /**
     * CREATE TABLE 语句
     */
    public String getCreateSql() {
        // IF NOT EXISTS makes rerunning harmless; table t with id TEXT PRIMARY KEY and time
        // INTEGER yields "CREATE TABLE IF NOT EXISTS t (id TEXT PRIMARY KEY, time INTEGER)".
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(columns.get(i).toSql());
        }
        return sb.append(")").toString();
    }
}
