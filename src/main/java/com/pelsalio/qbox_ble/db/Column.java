/*
 * Describes one table column and renders its definition for a CREATE TABLE statement; a null
 * constraint means none.
 */
package com.pelsalio.qbox_ble.db;

/**
 * 表的一列: 名字, 类型, 约束
 */
public class Column {

    public enum Constraint {
        PRIMARY_KEY("PRIMARY KEY"), PRIMARY_KEY_AUTO("PRIMARY KEY AUTOINCREMENT");

        private final String sql;

        Constraint(String sql) {
            this.sql = sql;
        }
    }

    public enum DataType {
        INTEGER, TEXT
    }

    private final String name;
    private final Constraint constraint;
    private final DataType type;

    public Column(String name, Constraint constraint, DataType type) {
        this.name = name;
        this.constraint = constraint;
        this.type = type;
    }

    /**
     * 建表语句中的列定义, 如 "id TEXT PRIMARY KEY"
     */
    public String toSql() {
        // Enum names double as SQLite type names: ("time", null, INTEGER) gives "time INTEGER",
        // and PRIMARY_KEY_AUTO on _id gives "_id INTEGER PRIMARY KEY AUTOINCREMENT".
        return name + " " + type.name() + (constraint == null ? "" : " " + constraint.sql);
    }
}
