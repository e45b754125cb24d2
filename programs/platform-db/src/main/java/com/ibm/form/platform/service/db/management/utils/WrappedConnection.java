/*
 * Wraps a JDBC Connection so that, when the database type is POSTGRESQL, SQL text and some
 * parameter bindings are changed before they reach the driver, while most other calls are
 * forwarded unchanged. SQL given to prepareStatement, prepareCall or the execute methods of the
 * inner WrappedStatement passes through formatSql, which strips WITH UR/RS/RR clauses, drops the
 * session qualifier from usertagvalues, maps CLOB and BLOB types to TEXT and BYTEA, and unquotes
 * simple identifiers. Prepared statements come back as WrappedPreparedStatement, which keeps the
 * caller's original text for debug logging and for an IS NULL check that decides whether numeric
 * strings may be rebound as longs, and which binds booleans as shorts. The driver connection and
 * database type are fixed at construction and shared by both inner classes, and every rewrite is
 * chosen by switching on that type. For POSTGRESQL the constructor also tries to move the
 * connection to read uncommitted isolation.
 */
package com.ibm.form.platform.service.db.management.utils;

import com.ibm.form.platform.service.db.management.DatabaseType;
import com.ibm.form.platform.service.db.management.nl.Messages;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A wrapper for a database connection that passes any and all behavior invoked upon the connection to the wrapped
 * connection, adjusting certain behavior depending on the type of database.
 * 
 * Currently, tailoring is limited to postgres databases.
 * <ul>
 * <li>sql statements that contain with ur, with rs, or with rr
 * <li>sql statements that contain simple identifiers enclosed in quotes, which are unquoted
 * <li>sql statements that qualify usertagvalues with session
 * <li>Table creation statements that use clob or blob column types, where postgres wants text or bytea
 * <li>Boolean parameters, where postgres wants a short value
 * <li>String parameters holding a non-negative integer bound to a BIGINT parameter
 * 
 *
 */
public class WrappedConnection implements Connection {

        /**
         * Shared by every instance and both inner statement classes; log() checks its debug level
         * before building any message.
         */
        private static final Log           sLog                 = LogFactory.getLog(WrappedConnection.class);

        /*
         * Patterns for SQL text that needs to be changed or removed
         */
        private static final String  WITH_UR_RS_RR               = "(?i)\\swith\\s(ur|rs|rr)";

        /**
         * Matches a double-quoted identifier whose first character is not a digit and whose other
         * characters are letters, digits or underscores; it is compiled case-insensitive in
         * unQuoteIdentifiers, so "OrderId" and "order_id" both match while "2nd" and "my col" do
         * not.
         */
        private static final String  PROPER_ID                   = "\"([^0-9][a-z0-9_]*)\"";
        
        /**
         * Matches one or more whitespace characters followed by session.usertagvalues in any case;
         * the replacement collapses that whitespace to one space, so FROM   SESSION.USERTAGVALUES
         * u becomes FROM usertagvalues u.
         */
        private static final String  USERTAGVALUES_NAME          = "(?i)\\s+session\\.usertagvalues";

        /**
         * Chooses which rewrites apply; every switch in this class acts only on POSTGRESQL, so any
         * other value, including UNKNOWN, leaves SQL, column names and parameters as given. It
         * must not be null, because a switch on a null enum throws NullPointerException in the
         * constructor.
         */
        private final DatabaseType mDatabaseType;
        /**
         * The driver connection that receives every forwarded call and creates every driver
         * statement; the copy constructor reads it from another wrapper so that wrappers do not
         * nest.
         */
        private final Connection   mConnection;

        /**
         * logging for the SQL text
         */
        private void log(String sql) {
                // The guard avoids building the debug message when debug logging is off; callers
                // pass the text as the caller wrote it, before formatSql runs, so the log shows
                // the unrewritten statement.
                if (sLog.isDebugEnabled()) {

                        sLog.debug(Messages.WrappedConnection_NON_CLF_EXECUTESQL, sql);

                }
        }

        /**
         * Scan and patch all sql text for quoted identifiers.
         */
        private String unQuoteIdentifiers(String sql) {

                // The pattern is compiled on each call; CASE_INSENSITIVE lets the lowercase
                // character class in PROPER_ID accept uppercase letters too.
                Pattern p = Pattern.compile(PROPER_ID, Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(sql);
                // appendReplacement and appendTail copy the text between matches into this buffer
                // unchanged, so only matched quoted identifiers are altered.
                StringBuffer sb = new StringBuffer();
                while(m.find())
                  {
                    // Replaces each match with the same text minus its quotes: SELECT "Name" FROM
                    // "T1" becomes SELECT Name FROM T1, which PostgreSQL then treats like any
                    // unquoted identifier and folds to lower case; "my col" keeps its quotes
                    // because the space fails the pattern.
                    m.appendReplacement(sb, m.group().replaceAll("\"", ""));
                  }
                // Copies whatever follows the last match; with no match at all the whole input is
                // copied, so the result equals the input.
                m.appendTail(sb);
                return sb.toString();
        }

        /**
         * Common SQL text editing package
         */
        private String formatSql(String sql) {
                // Starts as the caller's text so that database types without a case reach the
                // final return with the text untouched.
                String formatSql = sql;
                // For POSTGRESQL the steps run in a fixed order: isolation clause removal, session
                // qualifier removal, CLOB/BLOB mapping, then unquoting. For example SELECT "ID"
                // FROM session.usertagvalues WITH UR becomes SELECT ID FROM usertagvalues, each
                // step working on the previous step's output.
                switch (mDatabaseType) {
                case POSTGRESQL:
                        // with ur, with rs and with rr are removed for postgres
                        if (sql.matches("(?s)(.*)" + WITH_UR_RS_RR + "(.*)")) {
                                // The guard uses (?s) so a clause anywhere in multi-line text
                                // counts, and the (?i) inside the constant makes the keywords
                                // case-insensitive; the replacement removes the clause with the
                                // single whitespace before it, so SELECT a FROM t WITH UR becomes
                                // SELECT a FROM t.
                                formatSql = sql.replaceAll(WITH_UR_RS_RR, "");
                        }
                        
                        // drop the session qualifier from usertagvalues
                        if (formatSql.matches("(?s)(.*)" + USERTAGVALUES_NAME + "(.*)")) {
                                // Tests formatSql rather than sql so it sees the result of the
                                // previous step; the same whole-text check with (?s) guards this
                                // replacement.
                                formatSql = formatSql.replaceAll(USERTAGVALUES_NAME, " usertagvalues");
                        }

                        // ...and try clobs -> text; blobs -> bytea
                        formatSql = formatSql.replaceAll("(?i)\\bCLOB\\(\\d+\\)|\\bCLOB\\b", "TEXT");
                        // Together with the CLOB line above, CLOB(1048576) or a bare CLOB becomes
                        // TEXT and BLOB(n) or a bare BLOB becomes BYTEA, in any case; the word
                        // boundaries keep names such as MYCLOB intact. Both substitutions run on
                        // every statement text, with no guard, because replaceAll leaves text
                        // without a match unchanged.
                        formatSql = formatSql.replaceAll("(?i)\\bBLOB\\(\\d+\\)|\\bBLOB\\b", "BYTEA");

                        // Unquoting runs last, on the text the earlier steps produced; when no
                        // quoted identifier is present it yields an equal string.
                        formatSql = unQuoteIdentifiers(formatSql);
                        
                        /*
                         * If no changes were made, use the original sql
                         */
                        
                        if(formatSql.equals(sql))
                          return sql;
                // When the text changed, the POSTGRESQL case runs on into this empty default and
                // the rewritten text is returned below; an unchanged text was already returned as
                // the caller's own String.
                default:
                }
                return formatSql;
        }

        /**
         * Force the isolation level to read uncommitted where supported; failures are ignored.
         */
        public WrappedConnection(Connection pConnection, DatabaseType pDatabaseType) {
                mConnection = pConnection;
                mDatabaseType = pDatabaseType;
                // Only POSTGRESQL gets an isolation change; every other type leaves the connection
                // at whatever level the driver gave it.
                switch (mDatabaseType) {
                case POSTGRESQL:
                        try {

                                // Skips the metadata query when the connection is already at read
                                // uncommitted; otherwise the level is set only if the driver's
                                // metadata reports it as supported, so a driver without that level
                                // keeps its current one.
                                if (mConnection.getTransactionIsolation() != Connection.TRANSACTION_READ_UNCOMMITTED) {
                                        if (mConnection.getMetaData()
                                                        .supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED))
                                                mConnection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
                                }
                                // Leaves the switch on success; on SQLException control passes the
                                // empty statement into the default instead, which ends the
                                // constructor the same way with the isolation level as it was and
                                // no error reported to the caller.
                                break;
                        } catch (SQLException e) {
                        }
                        ;
                default:
                }
        }

        /**
         * Builds a new wrapper around the same driver connection and database type as pConnection
         * instead of wrapping the wrapper, so SQL is rewritten only once; the isolation check runs
         * again and skips the change when the first wrapper already set read uncommitted.
         */
        public WrappedConnection(WrappedConnection pConnection) {
                this(pConnection.mConnection, pConnection.mDatabaseType);

        }

        /**
         * With UNKNOWN no case in this class matches, so the wrapper forwards SQL, column names
         * and parameters unchanged and leaves the isolation level alone.
         */
        public WrappedConnection(Connection pConnection) {
                this(pConnection, DatabaseType.UNKNOWN);
        }

        /**
         * Every Statement from the createStatement overloads passes through here, so SQL given
         * later to its execute, executeUpdate, executeQuery or addBatch methods is rewritten per
         * call.
         */
        private Statement wrap(Statement pStatement) {
                return new WrappedStatement(pStatement);
        }

        /**
         * The driver statement was already prepared from the rewritten text; sql is the caller's
         * original, kept for logging and for the IS NULL check that governs string parameter
         * patching.
         */
        private PreparedStatement wrap(PreparedStatement pPreparedStatement, String sql) {
                return new WrappedPreparedStatement(pPreparedStatement, sql);
        }

        /**
         * Inner class so its methods can call the outer log, formatSql and formatColumnNames and
         * read mDatabaseType; apart from the SQL-taking methods it forwards each call to
         * mStatement.
         */
        private class WrappedStatement implements Statement {

                /**
                 * The driver statement created by mConnection; this wrapper holds no other state.
                 */
                private final Statement mStatement;

                public WrappedStatement(Statement pStatement) {
                        mStatement = pStatement;
                }

                /**
                 * Methods that take SQL text log it and pass it through formatSql; the rest, such
                 * as timeouts, fetch settings, warnings and result sets, forward to mStatement
                 * unchanged.
                 */
                @Override
                public void addBatch(String sql) throws SQLException {

                        // Rewriting happens as each entry is queued, so executeBatch can send the
                        // batch as it stands; batch entries are not logged.
                        mStatement.addBatch(formatSql(sql));

                }

                @Override
                public int getQueryTimeout() throws SQLException {

                        return mStatement.getQueryTimeout();

                }

                @Override
                public void setMaxFieldSize(int max) throws SQLException {

                        mStatement.setMaxFieldSize(max);

                }

                @Override
                public int getFetchSize() throws SQLException {

                        return mStatement.getFetchSize();

                }

                @Override
                public boolean execute(String sql, int[] columnIndexes) throws SQLException {

                        log(sql);
                        // Logs the caller's text, then hands the driver the rewritten text; column
                        // indexes are positions, so they pass through unchanged, unlike the
                        // column-name overloads.
                        return mStatement.execute(formatSql(sql), columnIndexes);

                }

                @Override
                public boolean execute(String sql) throws SQLException {

                        log(sql);
                        return mStatement.execute(formatSql(sql));
                }

                @Override
                public void clearBatch() throws SQLException {

                        mStatement.clearBatch();

                }

                @Override
                public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {

                        log(sql);
                        return mStatement.executeUpdate(formatSql(sql), columnIndexes);

                }

                @Override
                public ResultSet getGeneratedKeys() throws SQLException {

                        return mStatement.getGeneratedKeys();

                }

                @Override
                public void setMaxRows(int max) throws SQLException {

                        mStatement.setMaxRows(max);

                }

                @Override
                public void cancel() throws SQLException {

                        mStatement.cancel();

                }

                @Override
                public boolean getMoreResults(int current) throws SQLException {

                        return mStatement.getMoreResults(current);

                }

                @Override
                public void setCursorName(String name) throws SQLException {

                        mStatement.setCursorName(name);

                }

                @Override
                public boolean getMoreResults() throws SQLException {

                        return mStatement.getMoreResults();

                }

                @Override
                public void setPoolable(boolean poolable) throws SQLException {

                        mStatement.setPoolable(poolable);

                }

                @Override
                public SQLWarning getWarnings() throws SQLException {

                        return mStatement.getWarnings();

                }

                @Override
                public boolean isClosed() throws SQLException {

                        return mStatement.isClosed();

                }

                @Override
                public int getUpdateCount() throws SQLException {

                        return mStatement.getUpdateCount();

                }

                @Override
                public <T> T unwrap(Class<T> iface) throws SQLException {

                        return mStatement.unwrap(iface);

                }

                @Override
                public boolean isWrapperFor(Class<?> iface) throws SQLException {

                        return mStatement.isWrapperFor(iface);

                }

                @Override
                public boolean isPoolable() throws SQLException {

                        return mStatement.isPoolable();

                }

                @Override
                public void setFetchDirection(int direction) throws SQLException {

                        mStatement.setFetchDirection(direction);

                }

                @Override
                public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {

                        log(sql);
                        return mStatement.execute(formatSql(sql), autoGeneratedKeys);

                }

                @Override
                public int getMaxFieldSize() throws SQLException {

                        return mStatement.getMaxFieldSize();

                }

                @Override
                public int getMaxRows() throws SQLException {

                        return mStatement.getMaxRows();

                }

                @Override
                public ResultSet getResultSet() throws SQLException {

                        return mStatement.getResultSet();

                }

                @Override
                public int getResultSetConcurrency() throws SQLException {

                        return mStatement.getResultSetConcurrency();

                }

                @Override
                public int[] executeBatch() throws SQLException {

                        // No rewriting here; each queued entry was already formatted by addBatch.
                        return mStatement.executeBatch();

                }

                @Override
                public boolean execute(String sql, String[] columnNames) throws SQLException {

                        log(sql);
                        // Column names go through formatColumnNames, which lower-cases them for
                        // POSTGRESQL to match the lower case that unquoted identifiers fold to
                        // there.
                        return mStatement.execute(formatSql(sql), formatColumnNames(columnNames));

                }

                @Override
                public int executeUpdate(String sql) throws SQLException {

                        log(sql);
                        return mStatement.executeUpdate(formatSql(sql));

                }

                @Override
                public void close() throws SQLException {

                        mStatement.close();

                }

                @Override
                public int executeUpdate(String sql, String[] columnNames) throws SQLException {

                        log(sql);
                        return mStatement.executeUpdate(formatSql(sql), formatColumnNames(columnNames));

                }

                @Override
                public ResultSet executeQuery(String sql) throws SQLException {

                        log(sql);
                        return mStatement.executeQuery(formatSql(sql));

                }

                @Override
                public Connection getConnection() throws SQLException {

                        // Returns what the driver statement reports; this wrapper is never handed
                        // to the driver, so the result is not this WrappedConnection and
                        // statements created from it bypass formatSql.
                        return mStatement.getConnection();

                }

                @Override
                public void setQueryTimeout(int seconds) throws SQLException {

                        mStatement.setQueryTimeout(seconds);

                }

                @Override
                public void setFetchSize(int rows) throws SQLException {

                        mStatement.setFetchSize(rows);

                }

                /**
                 * Not forwarded: the driver statement never receives closeOnCompletion, and
                 * isCloseOnCompletion below reports false regardless of any call here.
                 */
                @Override
                public void closeOnCompletion() throws SQLException {

                }

                @Override
                public boolean isCloseOnCompletion() throws SQLException {

                        return false;
                }

                @Override
                public void setEscapeProcessing(boolean enable) throws SQLException {

                        mStatement.setEscapeProcessing(enable);

                }

                @Override
                public int getResultSetType() throws SQLException {

                        return mStatement.getResultSetType();

                }

                @Override
                public void clearWarnings() throws SQLException {

                        mStatement.clearWarnings();

                }

                @Override
                public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {

                        log(sql);
                        return mStatement.executeUpdate(formatSql(sql), autoGeneratedKeys);

                }

                @Override
                public int getResultSetHoldability() throws SQLException {

                        return mStatement.getResultSetHoldability();

                }

                @Override
                public int getFetchDirection() throws SQLException {

                        return mStatement.getFetchDirection();

                }

        }

        /**
         * Adds parameter patching on top of forwarding: setString and setBoolean go through
         * patchParameterToTargetType, and the String-taking execute methods run formatAndFlagSql
         * so the text they receive can also set the IS NULL flag.
         */
        private class WrappedPreparedStatement implements PreparedStatement {

                private final PreparedStatement mPreparedStatement;
                /**
                 * The caller's unrewritten SQL, used only for logging by the no-argument execute,
                 * executeQuery and executeUpdate.
                 */
                private String mSql;
                /**
                 * Whole-string match for whitespace, IS, whitespace and NULL as a word,
                 * case-insensitive from the (?i) onward; WHERE a = ? OR ? IS NULL matches, while a
                 * IS NOT NULL and ISNULL(x) do not.
                 */
                private static final String HAS_IS_NULL_TEST = "(.*)(?i)\\sis\\s+null\\b(.*)";
                /**
                 * Bit in mFlags recording that the statement text contains an IS NULL test.
                 */
                private static final int IS_NULL_FLAG = 1;

                /**
                 * Bits are only ever ORed in, by the constructor and formatAndFlagSql, so once set
                 * the flag stays for the life of this statement.
                 */
                private int mFlags = 0;

                /*
                 * return the sql statement with fixups...
                 */
                private String formatAndFlagSql(String sql) {
                        // The check runs on the rewritten text here, whereas the constructor
                        // checks the caller's original.
                        String formatSql = formatSql(sql);
                        if (formatSql.matches(HAS_IS_NULL_TEST)) {
                                // Setting the flag affects every later setString on this
                                // statement, since patchParameterToTargetType reads it at bind
                                // time.
                                mFlags |= IS_NULL_FLAG;
                        }
                        return formatSql;
                }

                /*
                 * If we have a number that has had its type converted to String, patch it if (a) not in a (is)?null
                 * test, (b) the value is non-negative and (c) parameter type is BIGINT.
                 */
                private void patchParameterToTargetType(int idx, String s) throws SQLException {
                        // Any type but POSTGRESQL goes straight to the setString at the end.
                        switch (mDatabaseType) {
                        case POSTGRESQL:
                                // The flag covers the whole statement, so when its text contains
                                // IS NULL every string parameter, not only the one in that test,
                                // is bound as a string.
                                if ((mFlags & IS_NULL_FLAG) != 0)
                                        break;
                                try {
                                        // Parsing throws for null, blank, non-numeric or
                                        // out-of-range text such as 9223372036854775808; the catch
                                        // below then binds the original value with setString.
                                        long l = Long.parseLong(s);
                                        // Needs both a non-negative value and a BIGINT parameter
                                        // according to the driver's metadata: "42" for a BIGINT
                                        // parameter becomes setLong(idx, 42), while "-5", or "42"
                                        // for an INTEGER parameter, ends at setString.
                                        if (l >= 0 && Types.BIGINT == mPreparedStatement.getParameterMetaData().getParameterType(idx)) {
                                                mPreparedStatement.setLong(idx, l);
                                                // Returns so the setString at the end is skipped for
                                                // a value already bound as a long.
                                                return;
                                        }
                                } catch (Exception e) {
                                        // Catches parse failures and any exception from the
                                        // metadata lookup alike, then binds the text unchanged as
                                        // a string.
                                        break;
                                }
                        // A negative value or non-BIGINT parameter leaves the try normally and
                        // continues into this empty default, reaching setString.
                        default:
                        }
                        mPreparedStatement.setString(idx, s);

                }

                /*
                 * If we have a boolean (we have) we have to patch with a short for Postgres.
                 */
                private void patchParameterToTargetType(int idx, boolean bool) throws SQLException {
                        switch (mDatabaseType) {
                        case POSTGRESQL:
                                // true binds the short 1 and false binds 0; every other database
                                // type gets setBoolean with the caller's value.
                                mPreparedStatement.setShort(idx, (short) (bool ? 1 : 0));
                                break;
                        default:
                                mPreparedStatement.setBoolean(idx, bool);
                        }

                }

                /**
                 * Flags from the caller's original text; the driver already holds the statement
                 * prepared from the rewritten text, which this class does not change afterwards.
                 */
                public WrappedPreparedStatement(PreparedStatement pPreparedStatement, String sql) {
                        mPreparedStatement = pPreparedStatement;
                        mSql = sql;
                        if (sql.matches(HAS_IS_NULL_TEST)) {
                                mFlags |= IS_NULL_FLAG;
                        }
                }

                /**
                 * Parameter setters other than setString and setBoolean, and the no-argument
                 * execute methods, forward straight to mPreparedStatement; values bound through
                 * them are never inspected.
                 */
                @Override
                public void addBatch() throws SQLException {

                        mPreparedStatement.addBatch();

                }

                @Override
                public int getQueryTimeout() throws SQLException {

                        return mPreparedStatement.getQueryTimeout();

                }

                @Override
                public void clearParameters() throws SQLException {

                        mPreparedStatement.clearParameters();

                }

                @Override
                public void setNString(int parameterIndex, String value) throws SQLException {

                        mPreparedStatement.setNString(parameterIndex, value);

                }

                @Override
                public void setNClob(int parameterIndex, NClob value) throws SQLException {

                        mPreparedStatement.setNClob(parameterIndex, value);

                }

                @Override
                public void setObject(int parameterIndex, Object theObject, int targetSqlType, int scale)
                                throws SQLException {

                        mPreparedStatement.setObject(parameterIndex, theObject, targetSqlType, scale);

                }

                @Override
                public void clearBatch() throws SQLException {

                        mPreparedStatement.clearBatch();

                }

                @Override
                public void setPoolable(boolean poolable) throws SQLException {

                        mPreparedStatement.setPoolable(poolable);

                }

                @Override
                public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {

                        mPreparedStatement.setBinaryStream(parameterIndex, x, length);

                }

                @Override
                public SQLWarning getWarnings() throws SQLException {

                        return mPreparedStatement.getWarnings();

                }

                /**
                 * A null bound here keeps the caller's sqlType; setString with a null value
                 * instead reaches the string patch, where parsing fails and setString binds the
                 * null.
                 */
                @Override
                public void setNull(int parameterIndex, int sqlType) throws SQLException {

                        mPreparedStatement.setNull(parameterIndex, sqlType);

                }

                @Override
                public void setFetchDirection(int direction) throws SQLException {

                        mPreparedStatement.setFetchDirection(direction);

                }

                @Override
                public int getMaxFieldSize() throws SQLException {

                        return mPreparedStatement.getMaxFieldSize();

                }

                @Override
                public int getMaxRows() throws SQLException {

                        return mPreparedStatement.getMaxRows();

                }

                @Override
                public void setBlob(int parameterIndex, Blob theBlob) throws SQLException {

                        mPreparedStatement.setBlob(parameterIndex, theBlob);

                }

                @Override
                public ResultSet executeQuery() throws SQLException {

                        // Logs the text as given to prepareStatement; the driver runs the
                        // rewritten form it prepared earlier.
                        log(mSql);
                        return mPreparedStatement.executeQuery();

                }

                @Override
                public void setNClob(int parameterIndex, Reader reader) throws SQLException {

                        mPreparedStatement.setNClob(parameterIndex, reader);

                }

                @Override
                public boolean execute() throws SQLException {

                        log(mSql);
                        return mPreparedStatement.execute();
                }

                @Override
                public ResultSetMetaData getMetaData() throws SQLException {

                        return mPreparedStatement.getMetaData();

                }

                @Override
                public void setDate(int parameterIndex, Date theDate) throws SQLException {

                        mPreparedStatement.setDate(parameterIndex, theDate);

                }

                @Override
                public void setBinaryStream(int parameterIndex, InputStream theInputStream, int length)
                                throws SQLException {

                        mPreparedStatement.setBinaryStream(parameterIndex, theInputStream, length);

                }

                @Override
                public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {

                        mPreparedStatement.setCharacterStream(parameterIndex, reader);

                }

                @Override
                public boolean getMoreResults(int current) throws SQLException {

                        return mPreparedStatement.getMoreResults(current);

                }

                @Override
                public void setMaxRows(int max) throws SQLException {

                        mPreparedStatement.setMaxRows(max);

                }

                @Override
                public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {

                        mPreparedStatement.setNClob(parameterIndex, reader, length);

                }

                @Override
                public boolean isClosed() throws SQLException {

                        return mPreparedStatement.isClosed();

                }

                @Override
                public void setUnicodeStream(int parameterIndex, InputStream theInputStream, int length)
                                throws SQLException {

                        mPreparedStatement.setUnicodeStream(parameterIndex, theInputStream, length);

                }

                @Override
                public void setDouble(int parameterIndex, double theDouble) throws SQLException {

                        mPreparedStatement.setDouble(parameterIndex, theDouble);

                }

                @Override
                public ResultSet getResultSet() throws SQLException {

                        return mPreparedStatement.getResultSet();

                }

                @Override
                public int getResultSetConcurrency() throws SQLException {

                        return mPreparedStatement.getResultSetConcurrency();

                }

                @Override
                public void setTimestamp(int parameterIndex, Timestamp theTimestamp, Calendar cal) throws SQLException {

                        mPreparedStatement.setTimestamp(parameterIndex, theTimestamp, cal);

                }

                @Override
                public int executeUpdate(String sql) throws SQLException {

                        log(sql);
                        // Logged as given, then rewritten and flagged before the driver sees it; a
                        // flag set here also governs later setString calls on this same statement.
                        return mPreparedStatement.executeUpdate(formatAndFlagSql(sql));

                }

                @Override
                public int executeUpdate(String sql, String[] columnNames) throws SQLException {

                        log(sql);
                        return mPreparedStatement.executeUpdate(formatAndFlagSql(sql), formatColumnNames(columnNames));

                }

                @Override
                public void setObject(int parameterIndex, Object theObject, int targetSqlType) throws SQLException {

                        mPreparedStatement.setObject(parameterIndex, theObject, targetSqlType);

                }

                @Override
                public void setEscapeProcessing(boolean enable) throws SQLException {

                        mPreparedStatement.setEscapeProcessing(enable);

                }

                @Override
                public void setFetchSize(int rows) throws SQLException {

                        mPreparedStatement.setFetchSize(rows);

                }

                @Override
                public void setBigDecimal(int parameterIndex, BigDecimal theBigDecimal) throws SQLException {

                        mPreparedStatement.setBigDecimal(parameterIndex, theBigDecimal);

                }

                @Override
                public int executeUpdate() throws SQLException {

                        log(mSql);
                        return mPreparedStatement.executeUpdate();

                }

                @Override
                public ParameterMetaData getParameterMetaData() throws SQLException {

                        return mPreparedStatement.getParameterMetaData();

                }

                @Override
                public void setBoolean(int parameterIndex, boolean theBoolean) throws SQLException {

                        // Routed through the boolean patch so PostgreSQL receives 0 or 1 as a
                        // short.
                        patchParameterToTargetType(parameterIndex, theBoolean);

                }

                @Override
                public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {

                        mPreparedStatement.setSQLXML(parameterIndex, xmlObject);

                }

                @Override
                public void setBytes(int parameterIndex, byte[] theBytes) throws SQLException {

                        mPreparedStatement.setBytes(parameterIndex, theBytes);

                }

                @Override
                public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {

                        log(sql);
                        return mPreparedStatement.executeUpdate(formatAndFlagSql(sql), autoGeneratedKeys);

                }

                @Override
                public int getResultSetHoldability() throws SQLException {

                        return mPreparedStatement.getResultSetHoldability();

                }

                @Override
                public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {

                        mPreparedStatement.setCharacterStream(parameterIndex, reader, length);

                }

                @Override
                public int getFetchSize() throws SQLException {

                        return mPreparedStatement.getFetchSize();

                }

                @Override
                public boolean execute(String sql) throws SQLException {

                        log(sql);
                        return mPreparedStatement.execute(formatAndFlagSql(sql));

                }

                @Override
                public boolean execute(String sql, int[] columnIndexes) throws SQLException {

                        log(sql);
                        return mPreparedStatement.execute(formatAndFlagSql(sql), columnIndexes);

                }

                @Override
                public void setAsciiStream(int parameterIndex, InputStream theInputStream, int length)
                                throws SQLException {

                        mPreparedStatement.setAsciiStream(parameterIndex, theInputStream, length);

                }

                @Override
                public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {

                        mPreparedStatement.setNCharacterStream(parameterIndex, value, length);

                }

                @Override
                public ResultSet getGeneratedKeys() throws SQLException {

                        return mPreparedStatement.getGeneratedKeys();

                }

                @Override
                public boolean getMoreResults() throws SQLException {

                        return mPreparedStatement.getMoreResults();

                }

                @Override
                public void setCursorName(String name) throws SQLException {

                        mPreparedStatement.setCursorName(name);

                }

                @Override
                public int getUpdateCount() throws SQLException {

                        return mPreparedStatement.getUpdateCount();

                }

                @Override
                public boolean isPoolable() throws SQLException {

                        return mPreparedStatement.isPoolable();

                }

                @Override
                public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {

                        log(sql);
                        return mPreparedStatement.execute(formatAndFlagSql(sql), autoGeneratedKeys);

                }

                @Override
                public void setClob(int parameterIndex, Reader reader) throws SQLException {

                        mPreparedStatement.setClob(parameterIndex, reader);

                }

                @Override
                public boolean execute(String sql, String[] columnNames) throws SQLException {

                        log(sql);
                        return mPreparedStatement.execute(formatAndFlagSql(sql), formatColumnNames(columnNames));

                }

                @Override
                public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {

                        mPreparedStatement.setAsciiStream(parameterIndex, x);

                }

                @Override
                public void setTimestamp(int parameterIndex, Timestamp theTimestamp) throws SQLException {

                        mPreparedStatement.setTimestamp(parameterIndex, theTimestamp);

                }

                @Override
                public void close() throws SQLException {

                        mPreparedStatement.close();

                }

                @Override
                public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {

                        mPreparedStatement.setBinaryStream(parameterIndex, x);

                }

                @Override
                public void setDate(int parameterIndex, Date theDate, Calendar cal) throws SQLException {

                        mPreparedStatement.setDate(parameterIndex, theDate, cal);

                }

                @Override
                public ResultSet executeQuery(String sql) throws SQLException {

                        log(sql);
                        return mPreparedStatement.executeQuery(formatAndFlagSql(sql));

                }

                @Override
                public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {

                        mPreparedStatement.setCharacterStream(parameterIndex, reader, length);

                }

                @Override
                public void setQueryTimeout(int seconds) throws SQLException {

                        mPreparedStatement.setQueryTimeout(seconds);

                }

                @Override
                public void clearWarnings() throws SQLException {

                        mPreparedStatement.clearWarnings();

                }

                @Override
                public void setInt(int parameterIndex, int theInt) throws SQLException {

                        mPreparedStatement.setInt(parameterIndex, theInt);

                }

                @Override
                public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {

                        mPreparedStatement.setNull(paramIndex, sqlType, typeName);

                }

                @Override
                public void setMaxFieldSize(int max) throws SQLException {

                        mPreparedStatement.setMaxFieldSize(max);

                }

                @Override
                public void setShort(int parameterIndex, short theShort) throws SQLException {

                        mPreparedStatement.setShort(parameterIndex, theShort);

                }

                @Override
                public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {

                        mPreparedStatement.setBlob(parameterIndex, inputStream);

                }

                @Override
                public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {

                        log(sql);
                        return mPreparedStatement.executeUpdate(formatAndFlagSql(sql), columnIndexes);

                }

                @Override
                public void setArray(int parameterIndex, Array theArray) throws SQLException {

                        mPreparedStatement.setArray(parameterIndex, theArray);

                }

                @Override
                public void cancel() throws SQLException {

                        mPreparedStatement.cancel();

                }

                @Override
                public void setURL(int parameterIndex, URL theURL) throws SQLException {

                        mPreparedStatement.setURL(parameterIndex, theURL);

                }

                @Override
                public void setString(int parameterIndex, String theString) throws SQLException {

                        // Routed through the string patch, which may bind a long instead;
                        // setNString and setObject with a String are forwarded without that patch.
                        patchParameterToTargetType(parameterIndex, theString);

                }

                @Override
                public void addBatch(String sql) throws SQLException {

                        // Forwarded as given, without formatSql, unlike WrappedStatement.addBatch.
                        mPreparedStatement.addBatch(sql);

                }

                @Override
                public <T> T unwrap(Class<T> iface) throws SQLException {

                        return mPreparedStatement.unwrap(iface);

                }

                @Override
                public boolean isWrapperFor(Class<?> iface) throws SQLException {

                        return mPreparedStatement.isWrapperFor(iface);

                }

                @Override
                public void setByte(int parameterIndex, byte theByte) throws SQLException {

                        mPreparedStatement.setByte(parameterIndex, theByte);

                }

                @Override
                public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {

                        mPreparedStatement.setBlob(parameterIndex, inputStream, length);

                }

                @Override
                public void setFloat(int parameterIndex, float theFloat) throws SQLException {

                        mPreparedStatement.setFloat(parameterIndex, theFloat);

                }

                @Override
                public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {

                        mPreparedStatement.setNCharacterStream(parameterIndex, value);

                }

                /**
                 * Sends the batched parameter sets as bound; setString and setBoolean patches took
                 * effect at bind time, so nothing is adjusted here.
                 */
                @Override
                public int[] executeBatch() throws SQLException {

                        return mPreparedStatement.executeBatch();

                }

                @Override
                public void setTime(int parameterIndex, Time theTime, Calendar cal) throws SQLException {

                        mPreparedStatement.setTime(parameterIndex, theTime, cal);

                }

                @Override
                public void setClob(int parameterIndex, Clob theClob) throws SQLException {

                        mPreparedStatement.setClob(parameterIndex, theClob);

                }

                @Override
                public void setObject(int parameterIndex, Object theObject) throws SQLException {

                        // Forwarded directly, so a Boolean or numeric String passed here is bound
                        // by the driver without the PostgreSQL patches.
                        mPreparedStatement.setObject(parameterIndex, theObject);

                }

                @Override
                public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {

                        mPreparedStatement.setAsciiStream(parameterIndex, x, length);

                }

                @Override
                public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {

                        mPreparedStatement.setClob(parameterIndex, reader, length);

                }

                @Override
                public Connection getConnection() throws SQLException {

                        return mPreparedStatement.getConnection();

                }

                @Override
                public void setLong(int parameterIndex, long theLong) throws SQLException {

                        // A long bound directly skips the string patch; only setString can turn
                        // text into a long.
                        mPreparedStatement.setLong(parameterIndex, theLong);

                }

                @Override
                public int getResultSetType() throws SQLException {

                        return mPreparedStatement.getResultSetType();

                }

                @Override
                public void setRef(int parameterIndex, Ref theRef) throws SQLException {

                        mPreparedStatement.setRef(parameterIndex, theRef);

                }

                @Override
                public int getFetchDirection() throws SQLException {

                        return mPreparedStatement.getFetchDirection();

                }

                @Override
                public void setRowId(int parameterIndex, RowId x) throws SQLException {

                        mPreparedStatement.setRowId(parameterIndex, x);

                }

                @Override
                public void setTime(int parameterIndex, Time theTime) throws SQLException {

                        mPreparedStatement.setTime(parameterIndex, theTime);

                }

                /**
                 * Not forwarded, as in WrappedStatement; isCloseOnCompletion below reports false.
                 */
                @Override
                public void closeOnCompletion() throws SQLException {

                }

                @Override
                public boolean isCloseOnCompletion() throws SQLException {

                        return false;
                }

        }

        /**
         * Connection calls other than statement creation, prepareCall, abort, the network timeout
         * methods and the schema methods are forwarded to mConnection unchanged.
         */
        @Override
        public void clearWarnings() throws SQLException {

                mConnection.clearWarnings();

        }

        @Override
        public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
                        int resultSetHoldability) throws SQLException {

                // Callable statements get rewritten SQL but are returned unwrapped, so their
                // parameters and later execute calls bypass the patching and logging done for
                // prepared statements.
                return mConnection.prepareCall(formatSql(sql), resultSetType, resultSetConcurrency,
                                resultSetHoldability);

        }

        @Override
        public CallableStatement prepareCall(String sql) throws SQLException {

                return mConnection.prepareCall(formatSql(sql));

        }

        @Override
        public SQLWarning getWarnings() throws SQLException {

                return mConnection.getWarnings();

        }

        @Override
        public void rollback() throws SQLException {

                mConnection.rollback();

        }

        @Override
        public void setHoldability(int holdability) throws SQLException {

                mConnection.setHoldability(holdability);

        }

        @Override
        public int getTransactionIsolation() throws SQLException {

                // Reports the driver's current level, which for POSTGRESQL is read uncommitted if
                // the constructor's change succeeded and nothing has reset it since.
                return mConnection.getTransactionIsolation();

        }

        @Override
        public NClob createNClob() throws SQLException {

                return mConnection.createNClob();

        }

        @Override
        public PreparedStatement prepareStatement(String sql) throws SQLException {

                // Each prepareStatement overload follows this shape: rewrite the text, prepare it
                // on the driver, then wrap the result with the caller's original text.
                return wrap(mConnection.prepareStatement(formatSql(sql)), sql);

        }

        @Override
        public void setReadOnly(boolean readOnly) throws SQLException {

                mConnection.setReadOnly(readOnly);

        }

        @Override
        public Savepoint setSavepoint() throws SQLException {

                return mConnection.setSavepoint();

        }

        @Override
        public void commit() throws SQLException {

                mConnection.commit();

        }

        @Override
        public void setCatalog(String catalog) throws SQLException {

                mConnection.setCatalog(catalog);

        }

        @Override
        public void setTypeMap(Map<String, Class<?>> map) throws SQLException {

                mConnection.setTypeMap(map);

        }

        @Override
        public boolean getAutoCommit() throws SQLException {

                return mConnection.getAutoCommit();

        }

        @Override
        public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
                        throws SQLException {

                return wrap(mConnection.prepareStatement(formatSql(sql), resultSetType, resultSetConcurrency), sql);

        }

        @Override
        public Statement createStatement() throws SQLException {

                // Statements are wrapped before any SQL exists; rewriting happens per call inside
                // WrappedStatement.
                return wrap(mConnection.createStatement());

        }

        @Override
        public SQLXML createSQLXML() throws SQLException {

                return mConnection.createSQLXML();

        }

        @Override
        public Savepoint setSavepoint(String name) throws SQLException {

                return mConnection.setSavepoint(name);

        }

        @Override
        public void setTransactionIsolation(int level) throws SQLException {

                // Can replace the read uncommitted level the constructor may have set; the wrapper
                // does not reapply it.
                mConnection.setTransactionIsolation(level);

        }

        @Override
        public boolean isClosed() throws SQLException {

                return mConnection.isClosed();

        }

        @Override
        public Struct createStruct(String typeName, Object[] attributes) throws SQLException {

                return mConnection.createStruct(typeName, attributes);

        }

        @Override
        public String getCatalog() throws SQLException {

                return mConnection.getCatalog();

        }

        @Override
        public boolean isValid(int timeout) throws SQLException {

                return mConnection.isValid(timeout);

        }

        @Override
        public Clob createClob() throws SQLException {

                return mConnection.createClob();

        }

        @Override
        public String getClientInfo(String name) throws SQLException {

                return mConnection.getClientInfo(name);

        }

        @Override
        public String nativeSQL(String sql) throws SQLException {

                // Forwarded with the caller's text; nativeSQL does not run formatSql, so its
                // result does not show the PostgreSQL rewrites.
                return mConnection.nativeSQL(sql);

        }

        @Override
        public Array createArrayOf(String typeName, Object[] elements) throws SQLException {

                return mConnection.createArrayOf(typeName, elements);

        }

        @Override
        public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {

                // Column indexes are positions, so only the SQL text is rewritten.
                return wrap(mConnection.prepareStatement(formatSql(sql), columnIndexes), sql);

        }

        private String[] formatColumnNames(String[] columnNames) {

                // For types other than POSTGRESQL the caller's own array, possibly null, is
                // returned as is.
                String[] formatColumnNames = columnNames;
                switch (mDatabaseType) {
                case POSTGRESQL:
                        // A new array leaves the caller's array unchanged; a null columnNames
                        // throws NullPointerException on its length here.
                        formatColumnNames = new String[columnNames.length];
                        for (int i = 0; i < columnNames.length; i++) {
                                // For example {"ORDER_ID", "Name"} becomes {"order_id", "name"}.
                                formatColumnNames[i] = columnNames[i].toLowerCase();
                        }
                // The POSTGRESQL case runs on into this empty default, then the new array is
                // returned.
                default:
                }
                return formatColumnNames;
        }

        @Override
        public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {

                // Both the SQL and the generated-key column names are adjusted before the driver
                // prepares the statement.
                return wrap(mConnection.prepareStatement(formatSql(sql), formatColumnNames(columnNames)), sql);

        }

        @Override
        public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {

                return wrap(mConnection.createStatement(resultSetType, resultSetConcurrency));

        }

        @Override
        public <T> T unwrap(Class<T> iface) throws SQLException {

                // Asks the driver connection, so unwrap never yields this wrapper, and code using
                // the unwrapped object bypasses every rewrite.
                return mConnection.unwrap(iface);

        }

        @Override
        public boolean isWrapperFor(Class<?> iface) throws SQLException {

                return mConnection.isWrapperFor(iface);

        }

        @Override
        public void releaseSavepoint(Savepoint savepoint) throws SQLException {

                mConnection.releaseSavepoint(savepoint);

        }

        @Override
        public void setAutoCommit(boolean autoCommit) throws SQLException {

                mConnection.setAutoCommit(autoCommit);

        }

        @Override
        public void setClientInfo(Properties properties) throws SQLClientInfoException {

                mConnection.setClientInfo(properties);

        }

        @Override
        public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
                        int resultSetHoldability) throws SQLException {

                return wrap(mConnection.prepareStatement(formatSql(sql), resultSetType, resultSetConcurrency,
                                resultSetHoldability), sql);

        }

        @Override
        public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
                        throws SQLException {

                return wrap(mConnection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));

        }

        @Override
        public Blob createBlob() throws SQLException {

                return mConnection.createBlob();

        }

        @Override
        public DatabaseMetaData getMetaData() throws SQLException {

                return mConnection.getMetaData();

        }

        @Override
        public int getHoldability() throws SQLException {

                return mConnection.getHoldability();

        }

        @Override
        public Properties getClientInfo() throws SQLException {

                return mConnection.getClientInfo();

        }

        @Override
        public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {

                return wrap(mConnection.prepareStatement(formatSql(sql), autoGeneratedKeys), sql);

        }

        /**
         * The driver connection is not told to abort; through this wrapper only close() below
         * reaches it.
         */
        @Override
        public void abort(Executor arg0) throws SQLException {

                // no action

        }

        /**
         * Reports 0 whatever the driver's setting, and setNetworkTimeout below does not reach the
         * driver either.
         */
        @Override
        public int getNetworkTimeout() throws SQLException {

                // no action
                return 0;
        }

        @Override
        public void rollback(Savepoint savepoint) throws SQLException {

                mConnection.rollback(savepoint);

        }

        /**
         * Returns null rather than asking the driver; setSchema below is not forwarded, so schema
         * changes must go through SQL text or the unwrapped driver connection.
         */
        @Override
        public String getSchema() throws SQLException {

                // no action
                return null;

        }

        @Override
        public void setNetworkTimeout(Executor arg0, int arg1) throws SQLException {

                // no action

        }

        @Override
        public void setSchema(String arg0) throws SQLException {

                // no action

        }

        @Override
        public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
                        throws SQLException {

                // Same as the other prepareCall overloads: rewritten text, unwrapped result.
                return mConnection.prepareCall(formatSql(sql), resultSetType, resultSetConcurrency);

        }

        @Override
        public boolean isReadOnly() throws SQLException {

                return mConnection.isReadOnly();

        }

        @Override
        public void close() throws SQLException {

                // Closes the driver connection itself; the wrapper holds no other resource to
                // release.
                mConnection.close();

        }

        @Override
        public Map<String, Class<?>> getTypeMap() throws SQLException {

                return mConnection.getTypeMap();

        }

        @Override
        public void setClientInfo(String name, String value) throws SQLClientInfoException {

                mConnection.setClientInfo(name, value);

        }

}
