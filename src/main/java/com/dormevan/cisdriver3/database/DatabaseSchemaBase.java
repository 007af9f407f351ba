/*
 * Describes database tables in memory and produces the SQL text for their columns and key
 * constraints. A TableBase collects TableColumn objects through its InitColumn overloads. Each
 * overload links the column back to the table and appends it, so columns keep the order in which
 * they were declared. Primary and unique keys are stored as ready-made text fragments in the
 * constraints list. Building the full CREATE TABLE statement is handed to SqlQueryGenerator, which
 * receives the whole table.
 */
package com.dormevan.cisdriver3.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseSchemaBase {

    public static class TableBase {
        String tableName = "";

        /**
         * This list is public and mutable. Only InitColumn also sets the column's back-reference,
         * so a column added straight to this list has a null table.
         */
        public List<TableColumn> columns = new ArrayList<>();

        /**
         * Each entry already starts with ", " so it can be appended right after the last column
         * definition, for example ", PRIMARY KEY (id)".
         */
        public List<String> constraints = new ArrayList<>();

        public TableBase(String name) {
            tableName = name;
        }

        public TableColumn InitColumn(String name, TableColumn.DataTypes type) {
            return InitColumn(new TableColumn(name, type));
        }

        public TableColumn InitColumn(String name, TableColumn.DataTypes type, int length) {
            return InitColumn(new TableColumn(name, type, length));
        }

        public TableColumn InitColumn(String name, TableColumn.DataTypes type, String constraint) {
            return InitColumn(new TableColumn(name, type, constraint));
        }

        public TableColumn InitColumn(String name, TableColumn.DataTypes type, int length, String constraint) {
            return InitColumn(new TableColumn(name, type, length, constraint));
        }

        /**
         * All four public overloads share this method. It returns the same column object so
         * callers can keep it and later pass it to addPrimaryKey or addUniqueKey.
         */
        private TableColumn InitColumn(TableColumn column){
            column.setTable(this);
            columns.add(column);
            return column;
        }

        public String getCreateTableQuery() {
            return SqlQueryGenerator.generateCreateTableQuery(this);
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        /**
         * Calling this twice adds two separate fragments, because nothing checks for an existing
         * key. Calling it with no columns yields ", PRIMARY KEY ()".
         */
        public void addPrimaryKey(TableColumn... p_columns) {
            addCompositeKey("PRIMARY KEY", p_columns);
        }

        public void addUniqueKey(TableColumn... p_columns) {
            addCompositeKey("UNIQUE", p_columns);
        }

        // Builds a table constraint fragment such as ", UNIQUE (a, b)" to follow the column definitions.
        private void addCompositeKey(String p_type, TableColumn... p_columns) {
            StringBuilder cdf = new StringBuilder(", ");
            cdf.append(p_type);
            cdf.append(" (");
            // The separator goes only between names, so columns a, b and c give "a, b, c" with no
            // trailing comma.
            boolean bFirst = true;
            for (TableColumn col : p_columns) {
                if (!bFirst) {
                    cdf.append(", ");
                } else {
                    bFirst = false;
                }
                // The column is appended through its toString, which returns only the column name.
                cdf.append(col);
            }
            cdf.append(")");
            this.constraints.add(cdf.toString());
        }
    }

    public static class TableColumn {
        /**
         * These strings are what convertToString writes into definitions and also what
         * convertToDataType matches, so changing one affects both directions.
         */
        public static String TYPE_INTEGER = "integer";
        public static String TYPE_NVARCHAR = "varchar";
        public static String TYPE_DATETIME = "datetime";
        public static String TYPE_REAL = "real";
        public static String TYPE_BOOLEAN = "boolean";
        public static String TYPE_TEXT = "text";

        private String name;
        /**
         * Every constructor sets this through convertToString, which gives an empty string for
         * NotDefined or null.
         */
        private String type = null;
        /**
         * A value of zero or below means getColumnDefinition adds no size suffix.
         */
        private int length = 0;
        /**
         * When this is null, no constraint text is appended.
         */
        private String constraint = null;

        private TableBase table = null;

        public TableBase getTable() {
            return table;
        }

        public void setTable(TableBase table) {
            this.table = table;
        }

        public enum DataTypes {
            Interger,
            NVarchar,
            Text,
            Boolean,
            DateTime,
            Real,
            NotDefined
        }

        public TableColumn(String p_name, DataTypes p_type) {
            name = p_name;
            type = convertToString(p_type);
        }

        public TableColumn(String p_name, DataTypes p_type, int p_length) {
            name = p_name;
            type = convertToString(p_type);
            length = p_length;
        }

        public TableColumn(String p_name, DataTypes p_type, int p_length, String p_constraint) {
            name = p_name;
            type = convertToString(p_type);
            length = p_length;
            constraint = p_constraint;
        }

        public TableColumn(String p_name, DataTypes p_type, String p_constraint) {
            name = p_name;
            type = convertToString(p_type);
            constraint = p_constraint;
        }

        private String convertToString(DataTypes p_type) {
        	if (p_type == DataTypes.Interger)
        		return TYPE_INTEGER;
        	else if (p_type == DataTypes.NVarchar)
        			return TYPE_NVARCHAR;
        		else if (p_type == DataTypes.Text)
        				return TYPE_TEXT;
        			else if (p_type == DataTypes.Boolean)
        					return TYPE_BOOLEAN;
        				else if (p_type == DataTypes.DateTime)
        						return TYPE_DATETIME;
        					else if (p_type == DataTypes.Real)
        						return TYPE_REAL;
        	return "";
        }
        
        /**
         * Matching ignores case, so "INTEGER" and "Integer" both give Interger. Any unmatched name
         * gives NotDefined. A null argument throws NullPointerException, because equalsIgnoreCase
         * is called on it.
         */
        public static DataTypes convertToDataType(String p_type) {
        	if (p_type.equalsIgnoreCase(TYPE_INTEGER))
        		return DataTypes.Interger;
        	else if (p_type.equalsIgnoreCase(TYPE_NVARCHAR))
        			return DataTypes.NVarchar;
        		else if (p_type.equalsIgnoreCase(TYPE_TEXT))
        				return DataTypes.Text;
        			else if (p_type.equalsIgnoreCase(TYPE_BOOLEAN))
        					return DataTypes.Boolean;
        				else if (p_type.equalsIgnoreCase(TYPE_DATETIME))
        						return DataTypes.DateTime;
        					else if (p_type.equalsIgnoreCase(TYPE_REAL))
        						return DataTypes.Real;
									return DataTypes.NotDefined;
        }

        /**
         * For example, name "title", type NVarchar, length 50 and constraint "NOT NULL" produce
         * "title varchar(50) NOT NULL".
         */
        public String getColumnDefinition() {
            StringBuilder cdf = new StringBuilder();
            cdf.append(name);
            cdf.append(" ");
            cdf.append(type);
            if (length > 0) {
                cdf.append("(");
                cdf.append(length);
                cdf.append(")");
            }
            if (constraint != null) {
                cdf.append(" ");
                cdf.append(constraint);
            }

            return cdf.toString();
        }

        /**
         * addCompositeKey depends on this returning the bare name when it lists key columns.
         */
        public String toString() {
            return name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public String getConstraint() {
            return constraint;
        }

        public void setConstraint(String constraint) {
            this.constraint = constraint;
        }
    }
}
