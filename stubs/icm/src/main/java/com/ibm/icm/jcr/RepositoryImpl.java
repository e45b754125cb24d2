// Stand-in for com.ibm.icm.jcr.RepositoryImpl of the content repository com.ibm.icm (not served by
// any registry): the members the platform's JCRLotusRepository calls. The content is stored by an
// Apache Jackrabbit repository built from the "jcr.*" settings.
package com.ibm.icm.jcr;

import java.io.File;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Properties;

import javax.jcr.Credentials;
import javax.jcr.LoginException;
import javax.jcr.NoSuchWorkspaceException;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.SimpleCredentials;
import javax.jcr.Value;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.jackrabbit.core.config.RepositoryConfig;
import org.xml.sax.InputSource;

/**
 * A JCR repository. Settings read (all optional unless said):
 * <ul>
 * <li>jcr.repository.name: the repository's name (default "default")</li>
 * <li>jcr.admin.uniqueName: the administrator's user id (default "admin")</li>
 * <li>jcr.database.datasource: JNDI name of a DataSource holding the content; else</li>
 * <li>jcr.database.type DERBY (default): an embedded Derby store in the folder
 * [derby.system.home/]jcr.database.name; DB2: jcr.database.hostname, port, name, userid, password</li>
 * <li>jcr.useBinaryValueFile / jcr.binaryValueFileDir: keep binary values as files in that folder</li>
 * <li>jcr.textsearch.enabled / jcr.textsearch.indexdirectory: where the search index lives</li>
 * <li>jcr.repository.home: the folder for the repository's own files, when the store is not an
 * embedded Derby</li>
 * </ul>
 * Users are not checked against a registry: any user id logs in, the administrator id gets full
 * rights (the platform authenticates its users itself). Missing workspaces are created on login.
 */
public class RepositoryImpl implements javax.jcr.Repository {

	private final org.apache.jackrabbit.core.RepositoryImpl delegate;
	private final String name;
	private final String adminId;

	RepositoryImpl(Properties props) throws RepositoryException {
		name = props.getProperty("jcr.repository.name", "default");
		adminId = props.getProperty("jcr.admin.uniqueName", "admin");
		File home = homeOf(props);
		if (!home.isDirectory() && !home.mkdirs()) {
			throw new RepositoryException("cannot create repository folder " + home);
		}
		Properties variables = new Properties();
		variables.setProperty(org.apache.jackrabbit.core.config.RepositoryConfigurationParser.REPOSITORY_HOME_VARIABLE, home.getAbsolutePath());
		RepositoryConfig config = RepositoryConfig.create(new InputSource(new StringReader(configXml(props))), variables);
		delegate = org.apache.jackrabbit.core.RepositoryImpl.create(config);
	}

	public String getName() {
		return name;
	}

	/**
	 * Credentials that log in with the administrator's rights, valid for this repository only.
	 */
	public Credentials createSystemCredentials() throws RepositoryException {
		return new SystemCredentialsImpl(this);
	}

	/** Credentials made by createSystemCredentials. */
	public static final class SystemCredentialsImpl implements Credentials {
		private static final long serialVersionUID = 1L;
		private final transient RepositoryImpl repository;

		SystemCredentialsImpl(RepositoryImpl repository) {
			this.repository = repository;
		}
	}

	public Session login(Credentials credentials, String workspaceName) throws LoginException,
			NoSuchWorkspaceException, RepositoryException {
		Credentials effective = credentials;
		if (credentials instanceof SystemCredentialsImpl) {
			if (((SystemCredentialsImpl) credentials).repository != this) {
				throw new LoginException("system credentials of another repository");
			}
			effective = new SimpleCredentials(adminId, new char[0]);
		}
		Session session;
		try {
			session = delegate.login(effective, workspaceName);
		}
		catch (NoSuchWorkspaceException e) {
			// Unlike the javax.jcr.Repository contract, where login throws
			// NoSuchWorkspaceException for a workspace name it does not know, this stub creates
			// the missing workspace under the administrator id and then logs in again with the
			// same credentials.
			createWorkspace(workspaceName);
			session = delegate.login(effective, workspaceName);
		}
		return Wrappers.session(session, this);
	}

	public Session login(Credentials credentials) throws LoginException, RepositoryException {
		return login(credentials, null);
	}

	public Session login(String workspaceName) throws LoginException, NoSuchWorkspaceException, RepositoryException {
		return login(null, workspaceName);
	}

	public Session login() throws LoginException, RepositoryException {
		return login(null, null);
	}

	private synchronized void createWorkspace(String workspaceName) throws RepositoryException {
		Session admin = delegate.login(new SimpleCredentials(adminId, new char[0]));
		try {
			for (String existing : admin.getWorkspace().getAccessibleWorkspaceNames()) {
				if (existing.equals(workspaceName)) {
					return;
				}
			}
			admin.getWorkspace().createWorkspace(workspaceName);
		}
		finally {
			admin.logout();
		}
	}

	public String[] getDescriptorKeys() {
		return delegate.getDescriptorKeys();
	}

	public boolean isStandardDescriptor(String key) {
		return delegate.isStandardDescriptor(key);
	}

	public boolean isSingleValueDescriptor(String key) {
		return delegate.isSingleValueDescriptor(key);
	}

	public Value getDescriptorValue(String key) {
		return delegate.getDescriptorValue(key);
	}

	public Value[] getDescriptorValues(String key) {
		return delegate.getDescriptorValues(key);
	}

	public String getDescriptor(String key) {
		return delegate.getDescriptor(key);
	}

	/** Closes the repository and its store; sessions still open end with it. */
	public void shutdown() {
		delegate.shutdown();
	}

	private static boolean isEmbeddedDerby(Properties props) {
		return blank(props.getProperty("jcr.database.datasource"))
				&& "DERBY".equalsIgnoreCase(props.getProperty("jcr.database.type", "DERBY"));
	}

	private static File homeOf(Properties props) {
		String home = props.getProperty("jcr.repository.home");
		if (!blank(home)) {
			return new File(home);
		}
		if (isEmbeddedDerby(props)) {
			String derbyHome = System.getProperty("derby.system.home");
			String db = props.getProperty("jcr.database.name", "JCRDERBY");
			return derbyHome != null ? new File(derbyHome, db) : new File(db);
		}
		return new File(new File(System.getProperty("java.io.tmpdir"), "jcr"),
				props.getProperty("jcr.repository.name", "default"));
	}

	/** The Jackrabbit configuration for the settings. */
	private static String configXml(Properties p) throws RepositoryException {
		String name = p.getProperty("jcr.repository.name", "default");
		StringBuilder x = new StringBuilder();
		x.append("<?xml version=\"1.0\"?>\n<Repository>\n");
		String dataSource = p.getProperty("jcr.database.datasource");
		String dbType = null;
		String pmClass = null;
		if (!blank(dataSource)) {
			dbType = databaseTypeOf(dataSource);
			x.append("<DataSources><DataSource name=\"icm\">");
			param(x, "driver", "javax.naming.InitialContext");
			param(x, "url", dataSource);
			param(x, "databaseType", dbType);
			x.append("</DataSource></DataSources>\n");
			pmClass = "org.apache.jackrabbit.core.persistence.pool.BundleDbPersistenceManager";
		}
		else if (!isEmbeddedDerby(p)) {
			String type = p.getProperty("jcr.database.type", "").toUpperCase(Locale.ENGLISH);
			if (!"DB2".equals(type)) {
				throw new RepositoryException("unsupported jcr.database.type " + type);
			}
			dbType = "db2";
			pmClass = "org.apache.jackrabbit.core.persistence.pool.BundleDbPersistenceManager";
		}
		x.append("<FileSystem class=\"org.apache.jackrabbit.core.fs.local.LocalFileSystem\">");
		param(x, "path", "${rep.home}/repository");
		x.append("</FileSystem>\n");
		if (Boolean.parseBoolean(p.getProperty("jcr.useBinaryValueFile", "false"))) {
			String dir = p.getProperty("jcr.binaryValueFileDir");
			x.append("<DataStore class=\"org.apache.jackrabbit.core.data.FileDataStore\">");
			param(x, "path", blank(dir) ? "${rep.home}/binary" : new File(dir, name).getAbsolutePath());
			x.append("</DataStore>\n");
		}
		x.append("<Security appName=\"Jackrabbit\">");
		x.append("<SecurityManager class=\"org.apache.jackrabbit.core.security.simple.SimpleSecurityManager\" workspaceName=\"security\"/>");
		x.append("<AccessManager class=\"org.apache.jackrabbit.core.security.simple.SimpleAccessManager\"/>");
		x.append("<LoginModule class=\"org.apache.jackrabbit.core.security.simple.SimpleLoginModule\">");
		param(x, "anonymousId", "anonymous");
		param(x, "adminId", p.getProperty("jcr.admin.uniqueName", "admin"));
		x.append("</LoginModule></Security>\n");
		x.append("<Workspaces rootPath=\"${rep.home}/workspaces\" defaultWorkspace=\"default\"/>\n");
		x.append("<Workspace name=\"${wsp.name}\">");
		x.append("<FileSystem class=\"org.apache.jackrabbit.core.fs.local.LocalFileSystem\">");
		param(x, "path", "${wsp.home}");
		x.append("</FileSystem>");
		persistence(x, p, pmClass, dbType, "${wsp.home}/db", "${wsp.name}_");
		String indexDir = p.getProperty("jcr.textsearch.indexdirectory");
		boolean textSearch = Boolean.parseBoolean(p.getProperty("jcr.textsearch.enabled", "false"));
		x.append("<SearchIndex class=\"org.apache.jackrabbit.core.query.lucene.SearchIndex\">");
		param(x, "path", textSearch && !blank(indexDir) ? indexDir + "/" + name + "/${wsp.name}" : "${wsp.home}/index");
		x.append("</SearchIndex></Workspace>\n");
		x.append("<Versioning rootPath=\"${rep.home}/version\">");
		x.append("<FileSystem class=\"org.apache.jackrabbit.core.fs.local.LocalFileSystem\">");
		param(x, "path", "${rep.home}/version");
		x.append("</FileSystem>");
		persistence(x, p, pmClass, dbType, "${rep.home}/version/db", "version_");
		x.append("</Versioning>\n");
		x.append("</Repository>\n");
		return x.toString();
	}

	private static void persistence(StringBuilder x, Properties p, String pmClass, String dbType, String derbyPath,
			String prefix) {
		if (pmClass == null) {
			x.append("<PersistenceManager class=\"org.apache.jackrabbit.core.persistence.pool.DerbyPersistenceManager\">");
			param(x, "url", "jdbc:derby:" + derbyPath + ";create=true");
			param(x, "schemaObjectPrefix", prefix);
			x.append("</PersistenceManager>");
			return;
		}
		String schema = p.getProperty("jcr.database.schema");
		x.append("<PersistenceManager class=\"").append(pmClass).append("\">");
		if (!blank(p.getProperty("jcr.database.datasource"))) {
			param(x, "dataSourceName", "icm");
		}
		else {
			param(x, "driver", "com.ibm.db2.jcc.DB2Driver");
			param(x, "url", "jdbc:db2://" + p.getProperty("jcr.database.hostname", "localhost") + ":"
					+ p.getProperty("jcr.database.port", "50000") + "/" + p.getProperty("jcr.database.name"));
			param(x, "user", p.getProperty("jcr.database.userid", ""));
			param(x, "password", p.getProperty("jcr.database.password", ""));
		}
		param(x, "databaseType", dbType);
		param(x, "schemaObjectPrefix", (blank(schema) ? "" : schema + ".") + prefix);
		x.append("</PersistenceManager>");
	}

	/** The store's kind as Jackrabbit names its table layouts, found from the DataSource's metadata. */
	private static String databaseTypeOf(String jndiName) throws RepositoryException {
		Object found;
		try {
			found = new InitialContext().lookup(jndiName);
		}
		catch (NamingException e) {
			throw new RepositoryException("data source " + jndiName + " not found", e);
		}
		if (!(found instanceof DataSource)) {
			throw new RepositoryException(jndiName + " is not a DataSource");
		}
		try (Connection c = ((DataSource) found).getConnection()) {
			String product = c.getMetaData().getDatabaseProductName().toLowerCase(Locale.ENGLISH);
			String[][] kinds = {{"derby", "derby"}, {"db2", "db2"}, {"oracle", "oracle"}, {"mysql", "mysql"},
					{"postgres", "postgresql"}, {"h2", "h2"}, {"microsoft", "mssql"}};
			for (String[] k : kinds) {
				if (product.contains(k[0])) {
					return k[1];
				}
			}
			return "default";
		}
		catch (SQLException e) {
			throw new RepositoryException("data source " + jndiName + " cannot be reached", e);
		}
	}

	private static void param(StringBuilder x, String name, String value) {
		x.append("<param name=\"").append(name).append("\" value=\"").append(escape(value)).append("\"/>");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
