// Stand-in for com.ibm.icm.jcr.RepositoryFactory of the content repository com.ibm.icm (not served
// by any registry): the members the platform's JCRLotusRepository calls.
package com.ibm.icm.jcr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jcr.RepositoryException;

import com.ibm.icm.ICMProperties;

/**
 * Builds the process's repositories, one per jcr.repository.name, and closes them all when the
 * JVM exits.
 */
public final class RepositoryFactory {

	private static final Map<String, RepositoryImpl> REPOSITORIES = new LinkedHashMap<String, RepositoryImpl>();
	private static RepositoryImpl defaultRepository;
	private static boolean hookAdded;

	private RepositoryFactory() {
	}

	/** The repository of the shared ICMProperties, built on first call. */
	public static synchronized RepositoryImpl getRepository() throws RepositoryException {
		if (defaultRepository == null) {
			Properties copy = new Properties();
			copy.putAll(ICMProperties.getICMProperties());
			defaultRepository = addRepository(copy);
		}
		return defaultRepository;
	}

	/**
	 * The repository for the settings: a repository already built under the same
	 * jcr.repository.name is returned as it is, else a new one is built.
	 */
	public static synchronized RepositoryImpl addRepository(Properties props) throws RepositoryException {
		String name = props.getProperty("jcr.repository.name", "default");
		RepositoryImpl repository = REPOSITORIES.get(name);
		if (repository == null) {
			repository = new RepositoryImpl(props);
			REPOSITORIES.put(name, repository);
			addShutdownHook();
		}
		return repository;
	}

	private static void addShutdownHook() {
		if (hookAdded) {
			return;
		}
		hookAdded = true;
		Runtime.getRuntime().addShutdownHook(new Thread("icm-repository-shutdown") {
			public void run() {
				List<RepositoryImpl> all;
				synchronized (RepositoryFactory.class) {
					all = new ArrayList<RepositoryImpl>(REPOSITORIES.values());
					REPOSITORIES.clear();
					defaultRepository = null;
				}
				for (RepositoryImpl r : all) {
					r.shutdown();
				}
			}
		});
	}
}
