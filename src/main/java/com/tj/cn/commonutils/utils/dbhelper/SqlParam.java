/*
 * Holds the pieces of a database query (table, columns, selection with its placeholder values,
 * group by, having, order by, limit and a distinct flag), which are filled in through the nested
 * Builder and read back through the accessor methods. The Builder gets the table from a class,
 * through BaseDBHelper's table-name lookup, or from a plain string, and wraps each dot-separated
 * part in square brackets. Every other part stays null (false for distinct) until its setter is
 * chained, and build() copies them all into a new SqlParam.
 */
package com.tj.cn.commonutils.utils.dbhelper;

public class SqlParam {
    public String table() {
        return table;
    }

    public String selection() {
        return selection;
    }

    public String[] value() {
        return value;
    }

    public String groupBy() {
        return groupBy;
    }

    public String having() {
        return having;
    }

    public String orderBy() {
        return orderBy;
    }

    public String limit() {
        return limit;
    }

    public boolean distinct() {
        return distinct;
    }

    public String[] columns() {
        return columns;
    }

    private final String table;
    //查询栏目
    private String[] columns;
    //查询条件语句
    private String selection;
    //SQL语句占位符
    private String[] value;
    private String groupBy;
    private String having;
    private String orderBy;
    private String limit;
    private boolean distinct;

    /**
     * Copies every Builder field. The columns and value arrays keep the references the caller
     * passed in, so later changes to those arrays show through the accessors.
     */
    public SqlParam(Builder builder) {
        this.table = builder.table;
        this.distinct = builder.distinct;
        this.selection = builder.selection;
        this.value = builder.value;
        this.groupBy = builder.groupBy;
        this.having = builder.having;
        this.orderBy = builder.orderBy;
        this.limit = builder.limit;
        this.columns = builder.columns;
    }

    public static class Builder {
        private String table;
        private boolean distinct = false;
        private String selection = null;
        private String[] value = null;
        private String groupBy = null;
        private String having = null;
        private String orderBy = null;
        private String limit = null;
        private String[] columns = null;

        /**
         * Splits the looked-up name on literal dots, with the dot escaped because split takes a
         * regex. Each part is bracketed and a dot goes only between parts, so "a.b" gives
         * "[a].[b]" and "a" gives "[a]".
         */
        public Builder(Class clazz) {
            String[] tables = BaseDBHelper.getIntance().getTableName(clazz).split("\\.");
            int length = tables.length;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                sb.append("[");
                sb.append(tables[i]);
                sb.append("]");
                if (i != length - 1) {
                    sb.append(".");
                }
            }
            this.table = sb.toString();
        }

        /**
         * Quotes the name the same way as the class-based constructor. A name that already carries
         * brackets gets a second pair, and a null table fails at split.
         */
        public Builder(String table) {
            String[] tables = table.split("\\.");
            int length = tables.length;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                sb.append("[");
                sb.append(tables[i]);
                sb.append("]");
                if (i != length - 1) {
                    sb.append(".");
                }
            }
            this.table = sb.toString();
        }

        public Builder columns(String[] columns) {
            this.columns = columns;
            return this;
        }

        public Builder distinct(boolean distinct) {
            this.distinct = distinct;
            return this;
        }

        /**
         * Selection and its placeholder values are set in one call so they travel together. Their
         * counts are not compared here.
         */
        public Builder selection(String selection, String[] value) {
            this.selection = selection;
            this.value = value;
            return this;
        }

        public Builder limit(String limit) {
            this.limit = limit;
            return this;
        }

        public Builder groupBy(String groupBy) {
            this.groupBy = groupBy;
            return this;
        }

        public Builder having(String having) {
            this.having = having;
            return this;
        }

        public Builder orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }


        /**
         * Each call builds a new SqlParam from the builder's current state, so one Builder can
         * yield several.
         */
        public SqlParam build() {
            return new SqlParam(this);
        }
    }
}
