package com.ibm.form.platform.service.db.management.utils;

import com.ibm.form.platform.service.db.management.DatabaseProductInfo;
import com.ibm.form.platform.service.db.management.DatabaseType;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Static schema-upgrade helpers. The DB2 maintenance calls do nothing on other database types, so
 * callers need not check the type first.
 */
public class UpgradeUtils {

	private static final Log sLog = LogFactory.getLog(UpgradeUtils.class);
	
	/**
	 * Supported database schemas
	 *
	 */
	public enum DatabaseSchema {		
		/**
		 * These names are also the schema prefixes that dbTypeDDL strips from PostgreSQL index
		 * names, so a schema added here gets the same treatment.
		 */
		FREEDOM,
		IF_CMIS,
		APP_DATA;		
	}

	/**
	 * Random UUID in its 36-character string form.
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
	
	/**
	 * Only DB2 for iSeries qualifies constraint names: FREEDOM becomes "FREEDOM". with quotes and
	 * a trailing dot. Every other type gets an empty string, so callers can prepend the result
	 * unconditionally.
	 */
	public static String getDatabaseConstraintSchema(DatabaseProductInfo pProductInfo, String pSchema) {
		if (pProductInfo.getDatabaseType() == DatabaseType.DB2_FOR_ISERIES) {
			return "\"" + pSchema + "\".";
		}
		return "";
	}
	
	public static void reorgTable(DatabaseProductInfo pProductInfo, Statement pStatement, String... pTables) throws SQLException {
		if (pProductInfo.getDatabaseType() == DatabaseType.DB2) {
			for (String table : pTables) {
				pStatement.execute("call SYSPROC.ADMIN_CMD('reorg table " + table + "')");
			}
		}
	}

	public static void reorgIndex(DatabaseProductInfo pProductInfo, Statement pStatement, String... pTables) throws SQLException {
		if (pProductInfo.getDatabaseType() == DatabaseType.DB2) {
			for (String table : pTables) {
				pStatement.execute("call SYSPROC.ADMIN_CMD('reorg indexes all for table " + table + "')");
			}
		}
	}
	
	public static void runStats(DatabaseProductInfo pProductInfo, Statement pStatement, String... pTables) throws SQLException {
		runStats(pProductInfo, pStatement, false, pTables);
	}
	
	/**
	 * With distribution, value distribution statistics are gathered as well. Both forms sample
	 * detailed index statistics.
	 */
	public static void runStats(DatabaseProductInfo pProductInfo, Statement pStatement, boolean pWithDistribution, String... pTables) throws SQLException {
		if (pProductInfo.getDatabaseType() == DatabaseType.DB2) {
			String operation = null;
			if (pWithDistribution) {
				operation = " WITH DISTRIBUTION AND SAMPLED DETAILED INDEXES ALL";
			} else {
				operation = " FOR SAMPLED DETAILED INDEXES ALL";
			}
			for (String table : pTables) {
				pStatement.execute("call SYSPROC.ADMIN_CMD('RUNSTATS ON TABLE " + table + operation + "')");
			}
		}
	}
	
	/**
	 * Statistics are collected after each reorg so that they describe the reorganized table.
	 */
	public static void reorganizeBlockAndCommit(DatabaseProductInfo pProductInfo, Statement pStatement,String... pTables) throws SQLException {
		if (pProductInfo.getDatabaseType() == DatabaseType.DB2) {
			for (String table : pTables) {
				pStatement.execute("call SYSPROC.ADMIN_CMD('reorg table " + table + "')");
				pStatement.execute("call SYSPROC.ADMIN_CMD('RUNSTATS ON TABLE " + table + " FOR SAMPLED DETAILED INDEXES ALL')");
			}
		}
	}
	
	/**
	 * On iSeries, every quoted constraint name is schema-qualified and the keyword matches in any
	 * case. With FREEDOM, constraint "PK1" becomes CONSTRAINT "FREEDOM"."PK1". Unquoted names are
	 * left as they are.
	 */
	public static String fixConstraintNameInSQL(String pSql, String pSchema, DatabaseProductInfo pProductInfo) {
		if (pProductInfo.getDatabaseType() == DatabaseType.DB2_FOR_ISERIES) {			
			return pSql.replaceAll("(?i)constraint\\s+\"(.*?)\"", "CONSTRAINT \"" + pSchema + "\".\"$1\"");			
		}
		return pSql;
	}


	/**
	 * Always ON DELETE CASCADE. Routing through executeDDL applies dialect conversion and, on
	 * Oracle, ignores an already existing constraint.
	 */
	public static void addForeighKey(Statement s, String table, String fkName, String refList, String references,
			DatabaseType dbType) throws SQLException {
		String sql = "ALTER TABLE " + table + " ADD CONSTRAINT " + fkName + " FOREIGN KEY (" + refList + ") REFERENCES "
				+ references + " ON DELETE CASCADE";
		executeDDL(s, sql, dbType);
	}

	public static void setupDefaultUsersAndGroups(Statement s, DatabaseType dbType) throws SQLException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.MONTH, -2);
		// This is two months back plus 1 ms. substring(0, 19) below keeps "yyyy-mm-dd hh:mm:ss"
		// and drops the fraction.
		Timestamp oldTimestamp = new Timestamp(cal.getTimeInMillis() + 1);

		// date 0 for the FREEDOM.GROUPS entries of the known groups
		Timestamp epoch = new Timestamp(0);

		String addAnonymousUser = "INSERT INTO FREEDOM.USERS "
				+ "(USER_ID, ORG_ID, LOGIN_ID, DISPLAY_NAME, EMAIL, ST_CONTACT_ID, LAST_UPDATE, ARCHIVED) "
				+ "VALUES ('1', '1', 'Anonymous Guest User', 'Anonymous Guest User', '', '', --, 0)";

		String addMockAdminUser = "INSERT INTO FREEDOM.USERS "
				+ "(USER_ID, ORG_ID, LOGIN_ID, DISPLAY_NAME, EMAIL, ST_CONTACT_ID, LAST_UPDATE, ARCHIVED) "
				+ "VALUES ('2', '1', 'Mock Admin User', 'Mock Admin User', '', '', --, 0)";

		// Parameter positions follow marker order. For users, 0 is LAST_UPDATE. For groups, 0 is
		// GROUP_ID, 1 GROUP_NAME, 2 LAST_UPDATE and 3 GROUP_TYPE.
		ArrayList params = new ArrayList(4);
		params.add(oldTimestamp.toString().substring(0, 19));

		executeSqlWithParams(s, addAnonymousUser, params, dbType);

		executeSqlWithParams(s, addMockAdminUser, params, dbType);

		// The trailing --# injects GROUP_TYPE unquoted, as a number.
		String insertInGroups = "INSERT INTO FREEDOM.GROUPS (GROUP_ID, ORG_ID, EXT_GROUP_ID, GROUP_NAME, LAST_UPDATE, GROUP_TYPE)"
				+ "VALUES (--,  '1', '', --, --, --#)";

		// Group IDs are space-padded to 36 characters; keep the same width for new entries.
		params.set(0, "GROUP-ALL-AUTHENTICATED-USERS       ");
		// add rather than set: this grows the list from one to four entries. Later groups
		// overwrite only 0, 1 and 3 and keep the epoch.
		params.add(1, "All Authenticated Users");
		params.add(2, epoch);
		params.add(3, new Integer(1));

		executeSqlWithParams(s, insertInGroups, params, dbType);

		params.set(0, "GROUP-ANONYMOUS-USERS               ");
		params.set(1, "Anonymous Users");
		params.set(3, new Integer(2));

		executeSqlWithParams(s, insertInGroups, params, dbType);

		params.set(0, "GROUP-INSTANCE-CREATOR              ");
		params.set(1, "Instance Creator");
		params.set(3, new Integer(3));

		executeSqlWithParams(s, insertInGroups, params, dbType);

		params.set(0, "GROUP-INVITED-USERS                 ");
		params.set(1, "Invited Users");
		params.set(3, new Integer(4));

		executeSqlWithParams(s, insertInGroups, params, dbType);
	}

	/**
	 * Sets up the data required to support the reminders feature.
	 * 
	 * @param s
	 * @param dbType
	 * @throws SQLException
	 */
	public static void setupRemindersData(Statement s, DatabaseType dbType) throws SQLException {

		// create the basic table structure
		String createTableSql = "CREATE TABLE FREEDOM.REMINDERS " + "( "
				+ "    ORG_ID CHAR(36) NOT NULL, " + "    APP_ID CHAR(36) NOT NULL, "
				+ "    FORM_ID CHAR(36) NOT NULL, " + "    CUR_STAGE_NAME VARCHAR(100) NOT NULL, "
				+ "    RECORD_UID VARCHAR(40) NOT NULL, " + "    NEXT_CHECK_TIME TIMESTAMP NOT NULL, "
				+ "    STAGE_UPDATED_TIME TIMESTAMP  NOT NULL, " + "    LAST_REMINDER_TIME TIMESTAMP, "
				+ "    PREV_STAGE_NAME VARCHAR(100), " + "    DUEDATE VARCHAR(50) NOT NULL, "
				+ "    DUEDATETYPE VARCHAR(15) NOT NULL, " + "    WORKINGDAYS VARCHAR(15) NOT NULL, "
				+ "    FIELD_NAME VARCHAR(100)" + ")";
		// Order matters: table, then PK, then FK (which needs FREEDOM.FORMS), then indices. On
		// Oracle a rerun ignores existing-object errors.
		executeDDL(s, createTableSql, dbType);

		// add the primary key (PK)
		String primaryKeySql = "ALTER TABLE FREEDOM.REMINDERS "
				+ "ADD CONSTRAINT REMINDERS_PK PRIMARY KEY (APP_ID, RECORD_UID)";
		executeDDL(s, primaryKeySql, dbType);

		// add the foreign key (FK)
		addForeighKey(s, "FREEDOM.REMINDERS", "REMINDERS_FORMS_FK", "APP_ID, FORM_ID",
				"FREEDOM.FORMS(APP_ID, FORM_ID)", dbType);

		// add the indices
		String createAppIndex = "CREATE INDEX FREEDOM.RMD_IDX_APP ON FREEDOM.REMINDERS (APP_ID)";
		// On PostgreSQL, dbTypeDDL strips the FREEDOM prefix from this index name.
		executeDDL(s, createAppIndex, dbType);

		String createNextCheckTimeIndex = "CREATE INDEX FREEDOM.RMD_IDX_NCT "
				+ "ON FREEDOM.REMINDERS (NEXT_CHECK_TIME ASC)";
		executeDDL(s, createNextCheckTimeIndex, dbType);
	}

	public static void setupStoredPropertyData(Statement s, DatabaseType dbType) throws SQLException {
		// create the basic table structure
		String createTableSql = "CREATE TABLE FREEDOM.STORED_PROPERTIES " + "( "
				+ "    SPD_NAME_SPACE VARCHAR(72) NOT NULL, "  +"    SPD_KEY VARCHAR(255) NOT NULL, "
				+ "    SPD_VALUE CLOB" +")";
		executeDDL(s, createTableSql, dbType);

		// add the primary key (PK)
		String primaryKeySql = "ALTER TABLE FREEDOM.STORED_PROPERTIES "
				+ "ADD CONSTRAINT STORED_PROPERTIES_PK PRIMARY KEY (SPD_NAME_SPACE, SPD_KEY)";
		executeDDL(s, primaryKeySql, dbType);
	}

	/**
	 * Apply default casting rules for the target database type
	 * 
	 * @param s
	 * @param dbType
	 * @throws SQLException
	 */
	public static void setupDefaultCasting(Statement s, DatabaseType dbType) throws SQLException {
	    // No database type has casting rules yet, so this does nothing.
	    switch (dbType)
	    {
	    default:
	        break;
	    }
	   
	}

	/**
	 * Makes sure the FREEDOM schema and its TABLEVERSIONS table exist on
	 * PostgreSQL.
	 * 
	 * @throws SQLException
	 */
	public static void ensureFreedomTableVersions(Statement s, DatabaseType dbType) throws SQLException {
		// IF NOT EXISTS lets repeated runs succeed without any error filtering. Other types are
		// untouched.
		switch (dbType) {
		case POSTGRESQL:
			s.execute("CREATE SCHEMA IF NOT EXISTS FREEDOM");
			s.execute("CREATE TABLE IF NOT EXISTS FREEDOM.TABLEVERSIONS"
					+ " (GROUPNAME VARCHAR(255), GROUPVERSION VARCHAR(255))");
			break;
		default:
			break;
		}
	}

	/**
	 * convert Oracle DDL to other databases DDL
	 * 
	 * @param sql
	 * @param pDBType
	 * @return converted sql statement
	 */
	public static String dbTypeDDL(String sql, DatabaseType pDBType) {
		/**
		 * convert data types and sequence options, strip schema from index
		 * names, remove ""
		 */
		String result = sql;
		switch (pDBType) {		
		case POSTGRESQL:
			// Both sized forms such as CLOB(1000) and plain CLOB are converted.
			result = result.replaceAll("\\bCLOB\\b(\\(\\d+\\))?", "TEXT").replaceAll("\\bBLOB\\b(\\(\\d+\\))?", "BYTEA");
			// The optional group stops an existing DOUBLE PRECISION from being doubled.
			result = result.replaceAll("\\bDOUBLE\\b( PRECISION)?", "DOUBLE PRECISION");
			result = result.replaceAll(", INCREMENT BY", " INCREMENT BY");
			// Ascending PostgreSQL sequences default to MINVALUE 1, so START WITH 0 needs an
			// explicit minimum.
			result = result.replaceAll("\\bSTART WITH 0", "START WITH 0 MINVALUE 0");
			// PostgreSQL creates an index in its table's schema and rejects a schema-qualified
			// index name, so a known prefix, quoted or not, is stripped. The patterns are
			// uppercase and rely on uppercased input such as importDDLs produces.
			if (result.matches("CREATE( UNIQUE)? INDEX .+")) {
				String indexDef = result.replaceFirst("CREATE( UNIQUE)? INDEX (\")?", "");
				for (DatabaseSchema schema : DatabaseSchema.values()) {
					String schemaName = schema.toString();
					if (indexDef.regionMatches(true, 0, schemaName, 0, schemaName.length())) {
						result = result.replaceFirst("(\")?" + schema.toString() + "(\")?\\.", "");
						break;
					}
				}
			}
			// With every double quote removed, PostgreSQL folds identifiers to lower case.
			result = result.replaceAll("\"", "");
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Inspect data source and break it into SQL statements, ignoring comments
	 * and basic PL block SQLs
	 * 
	 * @param in
	 * @return array of SQL statements
	 */
	public static String[] importOracleSQLs(InputStream in) {
		return importDDLs(in, DatabaseType.ORACLE);
	}

	/**
	 * Inspect data source and break it into SQL statements, ignoring comments
	 * and basic PL block SQLs
	 * 
	 * @param in
	 * @param pDBType
	 *            database type
	 * @return array of SQL statements
	 */
	public static String[] importDDLs(InputStream in, DatabaseType pDBType) {
		// Statements end at ';'. On Oracle, a chunk that looks like a PL/SQL unit (CREATE or
		// REPLACE ... BEGIN/IS/AS) is read up to '/' instead, which keeps its inner semicolons.
		List<String> list = new ArrayList<String>();
		Scanner s = new Scanner(in);
		Pattern delimiter = Pattern.compile(";");
		boolean allowBlocks = (pDBType == DatabaseType.ORACLE);
		Pattern blockDelimiter = Pattern.compile("/");
		Pattern blockPattern = Pattern.compile("(?is).*(?:CREATE|REPLACE)\\s+.*\\s+(?:BEGIN|IS|AS)\\s+.*");
		Pattern skipBlockPattern = Pattern.compile("(?:/;|)?");
		s.useDelimiter(delimiter);

		while (s.hasNext()) {
			String line = null;
			// hasNext(blockPattern) tests the next ';'-delimited token without consuming it.
			if (!allowBlocks || !s.hasNext(blockPattern)) {
				line = s.next();
			} else {
				s.useDelimiter(blockDelimiter);
				// Skips a leftover "/;" around the block. The pattern can also match nothing, so
				// skip never fails here.
				s.skip(skipBlockPattern);
				line = s.next();
				s.skip(skipBlockPattern);
				// The delimiter is restored so that the following plain statements split on ';'
				// again.
				s.useDelimiter(delimiter);
			}

			// remove comments and trim
			line = line.replaceAll("--.*", "").trim();
			if (line.isEmpty()) {
				continue;
			}
			// Uppercasing and collapsing whitespace give dbTypeDDL a fixed form to match: "create
			// table \t x" becomes "CREATE TABLE X". String literals are uppercased too.
			line = line.toUpperCase().replaceAll("\\s+", " ");

			list.add(line);
		}

		s.close();

		return list.toArray(new String[list.size()]);
	}

	/**
	 * Manual check of the splitter; it prints each parsed statement between ### markers.
	 */
	public static void main(String[] args) {
		String s ="insert into table values('begin here');"
				+ "REPLACE fun as var; "
				+ "begin "
				+ "declare i; "
				+ "end;/"
				+ "create procedure is j; begin do; end;"
				+ "/"
				+ "Create trigger for each row BEGIN\n"
				+ "--block comment\n select 1 from dual; "
				+ "insert 1; \n END  ;\n/\n"
				+ "create sequence s;" +
	              "replacE trigger begin a; --inline comment \n"
				+ "b;"
				+ "end;/\n"
				+ "select 1 from dual  ;\r\n"
				+ "create table \t ;\n"
				+ "--comments\r"
				+ "alter table;"
				+ "CREATE INDEX;";
		
		InputStream in = new StringBufferInputStream(s);
		String[] sqls = importOracleSQLs(in);
		for (String sql : sqls) {
			System.out.println("###" + sql + "###");
		}
	}

	/**
	 * Execute SQL with Oracle dialect
	 * 
	 * @param s
	 * @param ddl
	 * @throws SQLException
	 */
	public static void executeDDL(Statement s, String ddl) throws SQLException {
		// Oracle is the source dialect, so dbTypeDDL leaves the SQL unchanged and only Oracle's
		// known duplicate errors are ignored.
		executeDDL(s, ddl, DatabaseType.ORACLE);
	}

	/**
	 * Apply target database type to SQL and execute it
	 * 
	 * @param s
	 * @param ddl
	 * @param pDBType
	 * @throws SQLException
	 */
	public static void executeDDL(Statement s, String ddl, DatabaseType pDBType) throws SQLException {
		executeSql(s, dbTypeDDL(ddl, pDBType), pDBType);
	}

	/**
	 * utility method to create and execute executable sql string with one or
	 * more variables. A variable marker is represented by "--" style comments
	 * in the SQL. To directly inject the value, use "--#" marker.
	 */

	public static void executeSqlWithParams(Statement s, String sql, List params, DatabaseType pDBType)
			throws SQLException {
		// Without params the SQL runs as is, and any "--" is left to the database.
		if (params == null || params.size() == 0) {
			executeSql(s, sql, pDBType);
		} else {
			try {
				String resultSql = "";
				// The split limit keeps any "--" beyond the number of params inside the last part.
				// For example, "V(--, --#)" with ["a'b", 5] gives "V('a''b', 5)".
				String[] parts = sql.split("--", params.size() + 1);
				int i = 0;
				for (String part : parts) {
					if (i > 0) {
						// An empty part, such as a "--" at the very end, throws here and surfaces
						// as an SQLException.
						switch (part.charAt(0)) {
						case '#':
							part = part.substring(1);
							resultSql += params.get(i - 1).toString();
							break;
						default:
							// quoted value: escape embedded single quotes
							resultSql += "'" + params.get(i - 1).toString().replace("'", "''") + "'";
							break;
						}
					}
					resultSql += part;
					i++;
				}
				executeSql(s, resultSql, pDBType);
			} catch (Exception ex) {
				throw new SQLException(ex);
			}
		}
	}

	/**
	 * execute SQL statement against DB type
	 * 
	 * @param s
	 * @param sql
	 * @param pDBType
	 * @throws SQLException
	 */
	public static void executeSql(Statement s, String sql, DatabaseType pDBType) throws SQLException {
		try {
			s.execute(sql);
		} catch (SQLException e) {
			
			LocalizedString warning = new LocalizedString(
					"While executing SQL statement:\n {0} \nAn exception ignored: {1}");
			String msgParams[] = { sql, e.getLocalizedMessage() };
			/**
			 * ignore known errors, only logging them at debug level. This
			 * needs to be done specially for each DB type, catching the right
			 * code. Otherwise, rethrow the exception
			 */
			if (pDBType == DatabaseType.POSTGRESQL) {
				// PostgreSQL errors are ignored only when no SQLState is reported; any coded error
				// is rethrown.
				String sqlState = e.getSQLState();
				if (sqlState == null || sqlState.isEmpty()) {
					sLog.debug(warning, msgParams);
				} else {
					throw e;
				}
			} else if (pDBType == DatabaseType.ORACLE) {
				int errorCode = e.getErrorCode();
				// e.g. ORA-00955: name is already used by an existing object
				// e.g. ORA-02260: table can have only one primary key
				// e.g. ORA-02261: such unique or primary key already exists in
				// the table
				// e.g. ORA-02275: such a referential constraint already exists
				// in the table
				if (errorCode == 955 || errorCode == 2260 || errorCode == 2261 || errorCode == 2275) {
					sLog.debug(warning, msgParams);
				} else {
					throw e;
				}
			} else {
				// Other database types never ignore errors.
				throw e;
			}
		}
	}
}
