/*
 * Configures and creates a database-backed JCR repository whose default is an embedded Derby
 * database. An empty Derby folder is seeded from a bundled empty repository archive. Settings held
 * in fields are turned into JCR properties by setJcrRepoProps. createJCRRepository first prepares
 * the Derby folder when needed and then builds the repository. The first repository created in the
 * class loader uses the global ICM properties, and each later one gets its own Properties.
 * checkForDuplicateRepo rejects a second repository pointing at the same data, and sessions are
 * JCRLotusSession objects, with special handling for the JCR admin id.
 */
package com.ibm.form.platform.impl.repository.content.jcr.lotus;

import com.ibm.form.platform.impl.repository.content.jcr.jsr170.JCRRepository;
import com.ibm.form.platform.impl.repository.content.jcr.jsr170.JCRSession;
import com.ibm.form.platform.impl.repository.content.jcr.lotus.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.repository.content.RepositoryService;
import com.ibm.form.platform.service.repository.content.Session;
import com.ibm.icm.ICMProperties;
import com.ibm.icm.jcr.RepositoryFactory;
import com.ibm.icm.jcr.RepositoryImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.jcr.Credentials;
import javax.jcr.Repository;
import javax.jcr.RepositoryException;
import javax.jcr.SimpleCredentials;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.sql.DataSource;

import org.apache.commons.io.IOUtils;
import org.osgi.service.cm.ManagedService;
import org.osgi.service.useradmin.User;

public class JCRLotusRepository extends JCRRepository implements ManagedService {

	/**
	 * Name returned by getName when the superclass reports none; it is also written as the
	 * repository name property.
	 */
	private static final String DEFAULT_REPO_NAME = "fspRepo";
	private static final String DEFAULT_JCR_DATABASE_TYPE = "DERBY";
	private static final String DEFAULT_JCR_DATABASE_NAME = "JCRDERBY";
	private static final String JCR_ADMIN_ID = "jcrAdmin";
	private static final String DEFAULT_DB_USERID = "icmadmin";
	private static final String DEFAULT_DB_PWD = "dummyPassword";
	private static final String DEFAULT_DB_DRIVER = "UNIVERSAL";
	private static final String DEFAULT_DB_DRIVER_TYPE = "4";
	private static final String DEFAULT_DB_HOST_NAME = "127.0.0.1";
	private static final String DEFAULT_DB_PORT = "50000";
	private static final String DEFAULT_DB_SCHEMA = "icmadmin";
	/**
	 * Resolves to the JVM temp directory plus jcr and binary, joined with the platform separator.
	 */
	private static final String DEFAULT_BINARY_VALUE_FILE_DIRECTORY = new StringBuffer().append(
			System.getProperty("java.io.tmpdir")).append(File.separator).append("jcr").append(File.separator).append(
			"binary").toString();

	/**
	 * Static, so it is shared by every instance in this class loader. Only the first creation uses
	 * RepositoryFactory.getRepository with the global ICM properties, and every later creation
	 * calls addRepository.
	 */
	private static boolean _firstRepoCreated = false;

	private String _binaryValueFileDirectory = DEFAULT_BINARY_VALUE_FILE_DIRECTORY;
	private String _databaseName = DEFAULT_JCR_DATABASE_NAME;
	private String _databaseType = DEFAULT_JCR_DATABASE_TYPE;
	private String _databaseUserId = DEFAULT_DB_USERID;
	private String _databasePassword = DEFAULT_DB_PWD;
	private String _databaseDriver = DEFAULT_DB_DRIVER;
	private String _databaseDriverType = DEFAULT_DB_DRIVER_TYPE;
	private String _databaseHostName = DEFAULT_DB_HOST_NAME;
	private String _databasePort = DEFAULT_DB_PORT;
	private String _databaseSchema = DEFAULT_DB_SCHEMA;
	/**
	 * When non-blank, this JNDI data source name replaces the direct connection settings in
	 * setJcrRepoProps and changes how isDerby and the duplicate check decide.
	 */
	private String _databaseDataSource = null;
	/**
	 * Left out of the JCR properties while null, as is the recursive SQL capability below.
	 */
	private String _databasePoolDriver = null;
	private String _databaseCapabilityRecursiveSQL = null;

	public JCRLotusRepository() {
	}

	public JCRLotusRepository(Repository jcrRepository) {
		super(jcrRepository);
	}

	/**
	 * Throws ServicesPlatformException naming both repositories when another JCRLotusRepository
	 * known to the repository service points at the same data. It returns quietly when that
	 * service is not available, and only the first match found is reported.
	 */
	protected void checkForDuplicateRepo() {

		com.ibm.form.platform.service.repository.content.Repository duplicateRepo = null;

		RepositoryService repoService = (RepositoryService) getService(RepositoryService.class);

		if (repoService == null) {
			return;
		}

		Iterator iter = repoService.getRepositories().iterator();
		while (iter.hasNext()) {
			com.ibm.form.platform.service.repository.content.Repository repo = (com.ibm.form.platform.service.repository.content.Repository) iter
					.next();
			// The service's list can include this repository itself, which would otherwise always
			// match.
			if (repo.equals(this)) {
				continue;
			}

			if (!(repo instanceof JCRLotusRepository)) {
				// I am a JCRLotusRepo and they are not. Don't care.
				continue;
			}

			JCRLotusRepository that = (JCRLotusRepository) repo;

			String thisContentRootPath = getContentRootPath();
			String thatContentRootPath = that.getContentRootPath();

			String thisDBDataSource = this.getDatabaseDataSource();
			String thatDBDataSource = that.getDatabaseDataSource();
			// Null, empty or whitespace-only data source names all count as absent.
			boolean thisHasDataSource = thisDBDataSource != null && thisDBDataSource.trim().length() > 0;
			boolean thatHasDataSource = thatDBDataSource != null && thatDBDataSource.trim().length() > 0;

			/*
			 * If both have datasources, and they are all the same, then we
			 * really don't need to compare the individual database properties
			 * because these aren't used.
			 * 
			 * However, if there is an overlap in one and not the other, I really
			 * don't know what the data over lap is, so just warn, and let the
			 * user figure it out.
			 */

			if (thisHasDataSource && thatHasDataSource && thisContentRootPath.equals(thatContentRootPath)
					&& thisDBDataSource.equals(thatDBDataSource)) {
				// Both use data sources, with an identical content root and data source name,
				// compared case-sensitively.
				duplicateRepo = that;
				break;
			} else if (thisHasDataSource && !thatHasDataSource || !thisHasDataSource && thatHasDataSource) {
				// Some repos pointed to a datasource and the other didn't.
				getLog().warn(
						LocalizedStringFormat.bind(Messages.JCRLotusRepository_UnknownOverlap, new Object[]{getName()}));
			} else {
				// Compare all of the relevant properties.

				String[][] values = new String[][]{{thisContentRootPath, thatContentRootPath},
						{getDatabaseName(), that.getDatabaseName()}, {getDatabaseType(), that.getDatabaseType()},
						{getDatabaseHostName(), that.getDatabaseHostName()},
						{getDatabasePort(), that.getDatabasePort()}};
				// Reached when neither uses a data source, or when both do but the root or data
				// source name differs. Values are compared pair by pair, ignoring case; two nulls
				// match, one null does not, and the loop stops at the first mismatch. For example,
				// JCRDERBY and jcrderby with equal root, type, host and port count as duplicates.
				boolean same = true;
				for (int i = 0; i < values.length && same; i++) {
					String s1 = values[i][0];
					String s2 = values[i][1];
					same = (s1 == null && s2 == null) || (s1 != null && s1.equalsIgnoreCase(s2));
				}

				/*
				 * If exactly the same, then this one is the duplicate -- break
				 * out of the loop.
				 */
				if (same) {
					duplicateRepo = that;
					break;
				}
			}
		}

		// The exception is built after the loop so the message can name both this repository and
		// the one it duplicates.
		if (duplicateRepo != null) {
			throw new ServicesPlatformException(Messages.JCRLotusRepository_ReposPointToSameData, new Object[]{
					getName(), duplicateRepo.getName()});
		}
	}

	/**
	 * Writes the repository settings into props. For the first repository props is the global ICM
	 * properties object, and for later ones it is a fresh Properties. Because props may already
	 * hold connection keys, the data source branch removes them explicitly.
	 */
	private void setJcrRepoProps(Properties props) {
		props.setProperty("jcr.repository.name", getName());
		props.setProperty("jcr.admin.uniqueName", JCR_ADMIN_ID);
		props.setProperty("jcr.workmanager.name", "NONE");
		props.setProperty("ci.workmanager.name", "NONE");
		props.setProperty("jcr.useLazyInitBinaryValue", "true");
		props.setProperty("jcr.useBinaryValueFile", "true");
		props.setProperty("jcr.binaryValueFileDir", getBinaryValueFileDirectory());

		// Each key is this prefix plus a JCR service interface name, and its value is the
		// implementing class; the access manager is the platform's own class.
		String prefix = "jcr.repository.servicemanager.service.";
		props.setProperty(prefix + "com.ibm.icm.jcr.service.repository.RepositoryService",
				"com.ibm.icm.jcr.service.repository.RepositoryServiceImpl");
		props.setProperty(prefix + "com.ibm.icm.jcr.service.datastore.DataStoreService",
				"com.ibm.icm.jcr.service.datastore.DataStoreServiceImpl");
		props.setProperty(prefix + "com.ibm.icm.jcr.service.member.MemberManagerService",
				"com.ibm.icm.jcr.service.member.MemberManagerServiceImpl");
		props.setProperty(prefix + "com.ibm.icm.jcr.service.access.AccessManagerService",
				"com.ibm.form.platform.impl.repository.content.jcr.lotus.service.SimpleAccessManagerService");
		props.setProperty(prefix + "com.ibm.icm.jcr.service.lock.LockService",
				"com.ibm.icm.jcr.service.lock.LockServiceImpl");
		props.setProperty(prefix + "com.ibm.icm.jcr.service.version.VersionService",
				"com.ibm.icm.jcr.service.version.VersionServiceImpl");
		props.setProperty(prefix + "com.ibm.icm.jcr.service.workflow.WorkflowService",
				"com.ibm.icm.jcr.service.workflow.LiteWorkflowServiceImpl");

		// Name and schema are written on both the direct-connection and the data source path.
		props.setProperty("jcr.database.name", getDatabaseName());
		props.setProperty("jcr.database.schema", getDatabaseSchema());
		// A blank data source means a direct connection, so all direct connection settings,
		// including the password, are written.
		String dataSource = getDatabaseDataSource();
		if (dataSource == null || dataSource.trim().length() <= 0) {
			props.setProperty("jcr.database.type", getDatabaseType());
			props.setProperty("jcr.database.hostname", getDatabaseHostName());
			props.setProperty("jcr.database.userid", getDatabaseUserId());
			props.setProperty("jcr.database.password", getDatbasePassword());
			props.setProperty("jcr.database.driver", getDatabaseDriver());
			props.setProperty("jcr.database.drivertype", getDatabaseDriverType());
			props.setProperty("jcr.database.port", getDatabasePort());
		} else {
			props.setProperty("jcr.database.datasource", dataSource);

			/*
			 * With a datasource, drop any direct connection settings from the
			 * Properties object.
			 */
			props.remove("jcr.database.type");
			props.remove("jcr.database.userid");
			props.remove("jcr.database.password");
			props.remove("jcr.database.driver");
			props.remove("jcr.database.drivertype");
			props.remove("jcr.database.hostname");
			props.remove("jcr.database.port");
		}

		// These two optional settings are written only when they have been set.
		if (getDatabaseCapabilityRecursiveSQL() != null) {
			props.setProperty("jcr.database.capability.recursivesql.enabled", getDatabaseCapabilityRecursiveSQL());
		}
		if (getDatabasePoolDriver() != null) {
			props.setProperty("jcr.database.pool.driver", getDatabasePoolDriver());
		}

		// The remaining values are fixed here and are not configurable through this class's
		// fields.
		props.setProperty("jcr.zos.database.prefix", "ICM");
		props.setProperty("jcr.zos.database.maxTables", "100");
		props.setProperty("jcr.textsearch.enabled", "false");
		props.setProperty("jcr.textsearch.indexdirectory", "D:/temp/jcr/JSR170_indexes");
		props.setProperty("jcr.query.collation.db2.enabled", "false");
		props.setProperty("jcr.internal.cache.enabled", "true");
		props.setProperty("jcr.observation.enabled", "false");
		props.setProperty("jcr.observation.deepObservationEnabled", "false");
	}

	/**
	 * Prepares the Derby database folder before the repository is built. A SecurityException is
	 * wrapped directly, while a RepositoryException goes through handleRepositoryException, which
	 * prefers its cause.
	 */
	protected javax.jcr.Repository createJCRRepository() {

		if (isDerby()) {
			createDerbyRepoDB();
		}

		try {
			javax.jcr.Repository jcrRepo = null;

			// The first repository is built from the global ICM properties. The flag is set only
			// after getRepository returns, so a failure there leaves the next call on this same
			// path.
			if (!_firstRepoCreated) {
				ICMProperties icmProps = ICMProperties.getICMProperties();
				setJcrRepoProps(icmProps);
				dumpJcrRepoProps(icmProps);
				jcrRepo = RepositoryFactory.getRepository();
				_firstRepoCreated = true;
			} else {
				Properties jcrRepoProps = new Properties();
				setJcrRepoProps(jcrRepoProps);
				dumpJcrRepoProps(jcrRepoProps);
				jcrRepo = RepositoryFactory.addRepository(jcrRepoProps);
			}

			return jcrRepo;

		} catch (SecurityException ex) {
			throw new ServicesPlatformException(ex);
		} catch (RepositoryException ex) {
			throw handleRepositoryException(ex);
		}
	}

	/**
	 * Decides Derby from the JNDI data source when one is named, and from the database type
	 * otherwise. A Reference counts as Derby when its factory class name contains derby in any
	 * case, and a DataSource counts when its class lies in the org.apache.derby.jdbc package. Any
	 * other looked-up object, or a NamingException, falls back to the type, compared
	 * case-sensitively with DERBY.
	 */
	private boolean isDerby() {
		boolean isDerby = true;

		boolean foundByDataSource = false;

		/*
		 * If there is a data source, try to look it up in JNDI and see if it is
		 * a derby data source.
		 */
		if (getDatabaseDataSource() != null && getDatabaseDataSource().trim().length() > 0) {
			try {
				Context ctx = new InitialContext();
				Object dataSource = ctx.lookup(getDatabaseDataSource());
				if (dataSource instanceof Reference) {
					isDerby = ((Reference) dataSource).getFactoryClassName().toLowerCase().indexOf("derby") != -1;
					foundByDataSource = true;
				} else if (dataSource instanceof DataSource) {
					isDerby = dataSource.getClass().getName().startsWith("org.apache.derby.jdbc");
					foundByDataSource = true;
				}
			} catch (NamingException ex) {
				// Not found; fall back to the database type below.
			}
		}

		/*
		 * Alternatively, if the JNDI datasource lookup failed, we'll check the
		 * database type.
		 */
		if (!foundByDataSource) {
			isDerby = getDatabaseType().equals("DERBY");
		}
		return isDerby;
	}

	/**
	 * Builds the listing only when debug logging is on. Keys are sorted so the output is stable,
	 * and the database password value is masked.
	 */
	private void dumpJcrRepoProps(Properties props) {
		if (getLog().isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append("A Lotus JCR repository is being created with the following properties:\n");
			List propNames = Collections.list(props.propertyNames());
			Collections.sort(propNames);
			for (Iterator iter = propNames.iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				String value = props.getProperty(key);
				if (key.equals("jcr.database.password")) {
					value = "******";
				}
				sb.append("\t").append(key).append(" = ").append(value).append("\n");
			}
			getLog().debug(sb.toString());
		}
	}

	/**
	 * Builds the folder path as derby.system.home, a slash, and the database name when that
	 * property is set. For example, home /opt/derby and name JCRDERBY give /opt/derby/JCRDERBY;
	 * without the property the name alone is a path relative to the working directory.
	 */
	private void createDerbyRepoDB() {
		try {

			/*
			 * If there is a derby.system.home property, that is supposed to be
			 * prepended to our database name in case the database name is not
			 * to be created in the root of the derby.system.home folder.
			 */

			String derbyHome = System.getProperty("derby.system.home");

			File dbFolder = new File(
					new StringBuffer().append(derbyHome != null ? new StringBuffer().append(derbyHome).append("/")
							.toString() : "").append(getDatabaseName()).toString());
			// A mkdirs failure is reported as ServicesPlatformException with the absolute folder
			// path.
			if (!dbFolder.exists()) {
				boolean created = dbFolder.mkdirs();
				if (!created) {
					throw new ServicesPlatformException(LocalizedStringFormat.bind(
							Messages.JCRLotusRepository_CouldNotCreateFolder, dbFolder.getAbsolutePath()));
				}
			}

			/*
			 * An empty database folder is filled from the bundled empty
			 * repository archive.
			 */

			if (dbFolder.list().length == 0) {

				// The archive is unpacked only into an empty folder, so an existing database is
				// never overwritten. The archive is looked up next to this class first, then
				// through the system class loader.
				InputStream is = getClass().getResourceAsStream("emptyFspDerbyRepo.zip");
				if (is == null) {
					is = ClassLoader.getSystemResourceAsStream("emptyFspDerbyRepo.zip");
				}

				ZipInputStream zis = new ZipInputStream(is);
				try {
				ZipEntry entry = null;
				// Each entry name is resolved under the database folder, keeping the archive's
				// relative layout.
				while ((entry = zis.getNextEntry()) != null) {

					if (entry.isDirectory()) {

						/*
						 * Entries that are folders are created immediately so
						 * that files can be written into them.
						 */

						File dir = new File(new StringBuffer().append(dbFolder).append(File.separator).append(
								entry.getName()).toString());

						// A folder that already exists is accepted; an error is raised only when
						// the folder is missing and cannot be created.
						if (!dir.exists() && !dir.mkdirs()) {
							throw new ServicesPlatformException(LocalizedStringFormat.bind(
									Messages.JCRLotusRepository_CouldNotCreateFolder, dir.getAbsolutePath()));
						}
					} else {

						File f = new File(new StringBuffer().append(dbFolder).append(File.separator).append(
								entry.getName()).toString());

						/*
						 * Ensure the parent folder exists, in case its folder
						 * entry comes later in the archive.
						 */

						if (!f.getParentFile().exists() && !f.getParentFile().mkdirs()) {
							throw new ServicesPlatformException(LocalizedStringFormat.bind(
									Messages.JCRLotusRepository_CouldNotCreateFolder, f.getParentFile()
											.getAbsolutePath()));
						}

						// createNewFile returns false for an existing file; since the folder
						// started empty, only a name repeated in the archive reaches this error.
						if (!f.createNewFile()) {
							throw new ServicesPlatformException(LocalizedStringFormat.bind(
									Messages.JCRLotusRepository_CouldNotCreateFile, f.getAbsolutePath()));
						}

						getLog().debug((new StringBuffer()).append("unzipping ").append(f.getAbsolutePath()).toString());
						FileOutputStream fos = new FileOutputStream(f);
						try {
							// ZipInputStream reports end of stream at the end of the current
							// entry, so copy writes exactly this entry's bytes. The explicit close
							// runs on success, and closeQuietly in finally still closes the stream
							// when copy fails.
							IOUtils.copy(zis, fos);
							fos.flush();
							fos.close();
						} finally {
							IOUtils.closeQuietly(fos);
						}
					}

					// Closing the entry positions the stream for the following getNextEntry call.
					zis.closeEntry();
				}
				// Normal close; closeQuietly in finally covers the exception paths, and a second
				// close is harmless.
				zis.close();
				} finally {
					IOUtils.closeQuietly(zis);
				}
			}
		} catch (IOException ex) {

			// Any IOException, from directory listing through unzipping, surfaces as
			// ServicesPlatformException.
			throw new ServicesPlatformException(ex);
		}
	}

	/**
	 * Opens a short-lived session with system credentials only to create the content root folder,
	 * and logs it off even when creation fails. The repository must be a RepositoryImpl to supply
	 * those credentials. The flag is set only when creation succeeded.
	 */
	protected void ensureContentRootExists() {
		Repository jcrRepo = getJCRRepository();
		Credentials sysCreds = null;
		try {
			sysCreds = ((RepositoryImpl) jcrRepo).createSystemCredentials();
		} catch (RepositoryException ex) {
			throw handleRepositoryException(ex);
		}
		JCRSession jcrSession = null;
		try {
			jcrSession = createJCRSession(sysCreds);
			jcrSession.createContentRootFolder();
		} finally {
			if (jcrSession != null) {
				jcrSession.logoff();
			}
		}
		_contentRootPathCreated = true;
	}

	protected boolean isJCRAdminUser(Object credentials) {
		// True for system credentials, or when the resolved user name equals jcrAdmin exactly,
		// case-sensitively.
		return credentials instanceof RepositoryImpl.SystemCredentialsImpl
				|| getUserName(credentials) != null && getUserName(credentials).equals(JCR_ADMIN_ID);
	}

	protected void informRepoInitServices(Object credentials) {
		// Sessions opened as the JCR admin, including the system-credential session in
		// ensureContentRootExists, skip the init services.
		if (isJCRAdminUser(credentials)) {
			// Sessions of the JCR admin don't inform the init services.
			return;
		}
		super.informRepoInitServices(credentials);
	}

	public Session createSession(Object credentials) {
		// Only User credentials that resolve to jcrAdmin are refused; system credentials are not
		// Users and pass through to the superclass.
		if (credentials instanceof User && isJCRAdminUser(credentials)) {

			/*
			 * A client user may not map to the JCR admin; platform code uses
			 * the system credentials instead.
			 */

			throw new ServicesPlatformException();
		}
		return super.createSession(credentials);
	}

	protected JCRSession createJCRSession(Credentials jcrCredentials) {
		// Every session this repository creates is bound to the configured workspace name and
		// content root path.
		return new JCRLotusSession(this, getJCRRepository(), jcrCredentials, getWorkspaceName(), getContentRootPath());
	}

	protected String getUserName(SimpleCredentials credentials) {
		return credentials.getUserID();
	}

	public String getName() {
		String name = super.getName();
		if (name == null) {
			name = DEFAULT_REPO_NAME;
		}
		return name;
	}

	public String getDatabasePassword() {
		return _databasePassword;
	}

	public void setDatabasePassword(String databasePassword) {
		this._databasePassword = databasePassword;
	}

	public void setBinaryValueFileDirectory(String binaryValueFileDirectory) {
		this._binaryValueFileDirectory = binaryValueFileDirectory;
	}

	public void setDatabaseCapabilityRecursiveSQL(String databaseCapabilityRecursiveSQL) {
		this._databaseCapabilityRecursiveSQL = databaseCapabilityRecursiveSQL;
	}

	public void setDatabaseDataSource(String databaseDataSource) {
		this._databaseDataSource = databaseDataSource;
	}

	public void setDatabaseDriver(String databaseDriver) {
		this._databaseDriver = databaseDriver;
	}

	public void setDatabaseDriverType(String databaseDriverType) {
		this._databaseDriverType = databaseDriverType;
	}

	public void setDatabaseHostName(String databaseHostName) {
		this._databaseHostName = databaseHostName;
	}

	public void setDatabasePoolDriver(String databasePoolDriver) {
		this._databasePoolDriver = databasePoolDriver;
	}

	public void setDatabasePort(String databasePort) {
		this._databasePort = databasePort;
	}

	public void setDatabaseSchema(String databaseSchema) {
		this._databaseSchema = databaseSchema;
	}

	public void setDatabaseUserId(String databaseUserId) {
		this._databaseUserId = databaseUserId;
	}

	private String getDatabaseCapabilityRecursiveSQL() {
		return _databaseCapabilityRecursiveSQL;
	}

	private String getDatabasePoolDriver() {
		return _databasePoolDriver;
	}

	private String getDatabaseDataSource() {
		return _databaseDataSource;
	}

	private String getDatabasePort() {
		return _databasePort;
	}

	private String getDatabaseDriverType() {
		return _databaseDriverType;
	}

	private String getDatbasePassword() {
		return _databasePassword;
	}

	private String getDatabaseHostName() {
		return _databaseHostName;
	}

	private String getDatabaseDriver() {
		return _databaseDriver;
	}

	private String getDatabaseSchema() {
		return _databaseSchema;
	}

	private String getDatabaseUserId() {
		return _databaseUserId;
	}

	private String getBinaryValueFileDirectory() {
		return _binaryValueFileDirectory;
	}

	public String getDatabaseName() {
		return _databaseName;
	}

	public void setDatabaseName(String databaseName) {
		_databaseName = databaseName;
	}

	public String getDatabaseType() {
		return _databaseType;
	}

	public void setDatabaseType(String databaseType) {
		_databaseType = databaseType;
	}

	/**
	 * Returns rather than throws, so callers write throw handleRepositoryException(ex). The cause
	 * is preferred when present, so the wrapped exception carries the underlying error instead of
	 * the JCR wrapper.
	 */
	public static ServicesPlatformException handleRepositoryException(RepositoryException ex) {
		Throwable rootEx = ex.getCause();
		if (rootEx != null) {
			return new ServicesPlatformException(rootEx);
		}
		return new ServicesPlatformException(ex);
	}

}
