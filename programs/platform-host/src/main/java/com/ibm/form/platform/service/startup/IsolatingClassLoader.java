/*
 * Loads classes and resources from its own set of jars rather than asking the parent first, and
 * consults the parent only for names in an exact passthrough list, names matching a passthrough
 * regular expression, or class names it has already found there. The sources are fixed at
 * construction: if the temp directory property names a folder holding an fspjars subdirectory,
 * every file in it is tried as a jar and then the exploded-jar directories are searched (the A
 * methods); otherwise the wildcard-expanded jar list is searched (the B methods). Misses are
 * stored in _notFoundResources, so later lookups for that name fail at once until a passthrough
 * change clears it. Classes defined here get a ProtectionDomain with AllPermission, cached per jar
 * path or exploded directory.
 */
package com.ibm.form.platform.service.startup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public class IsolatingClassLoader 
	extends ClassLoader
{
	
	/**
	 * Debug state codes, used only as indexes into STATESTRINGLIST, so values 0 to 6 must keep
	 * matching that array's order.
	 */
	protected static final int STATE_NO_MATCH_IN_EXACT_PASSTHROUGH	= 0;
	protected static final int STATE_MATCH_IN_EXACT_PASSTHROUGH			= 1;
	protected static final int STATE_NO_MATCH_IN_REGEX_PASSTHROUGH	= 2;
	protected static final int STATE_MATCH_IN_REGEX_PASSTHROUGH			= 3;
	protected static final int STATE_CHECKING_JAR											= 4;
	protected static final int STATE_FOUND_IN_JAR											= 5;
	protected static final int STATE_NO_MATCH													= 6;
	
	
	
	/**
	 * Labels printed by debugLoad; entry n describes state code n.
	 */
	private static final String[] STATESTRINGLIST = {
		"No match in exact passthrough",
		"Match in exact passthrough",
		"No match in regex passthrough",
		"Match in regex passthrough",
		"Checking JAR",
		"Found in JAR",
		"No Match"
	};
	
	
	
	/**
	 * Names that may be looked up through the parent. A CopyOnWriteArrayList lets the add and
	 * remove methods change it while lookups are iterating over it.
	 */
	private Collection<String>	_exactClassPassthrough;
	/**
	 * Compiled passthrough patterns, tested with matches(), so a pattern must cover the whole
	 * class or resource name.
	 */
	private Collection<Pattern>	_regExClassPassthrough;
	/**
	 * Jar paths whose last segment may hold '*'. Read only when the fspjars directory was absent
	 * at construction. A non-null argument is stored as given.
	 */
	Collection<String>						_jarList;
	boolean												_debug = false;
	/**
	 * Domain cache keyed by a jar's absolute path or an exploded directory's canonical path, so
	 * all classes from one source share one domain. It is read and written only inside the
	 * synchronized loadClassFromJarA/B.
	 */
	private Map<String, ProtectionDomain>	theDomainList = new HashMap<String, ProtectionDomain>();
	/**
	 * Existence is checked once in the constructor, so creating the fspjars directory later does
	 * not switch this loader to the A methods.
	 */
	private File	_fspJars;
	private boolean		_fspJarsExist = false;
	/**
	 * Stays null unless the exploded-dirs property names at least one directory that exists.
	 */
	private Collection<File>	_fspExplodedJarDirs;
	/**
	 * Miss cache keyed by class names and resource names alike. Every lookup checks it first, so a
	 * name that failed once fails again without touching disk, until a passthrough change clears
	 * it.
	 */
	private final ConcurrentHashMap<String, Boolean>	_notFoundResources =
		new ConcurrentHashMap<String, Boolean>();
	// STORE NON-FSP CLASS RESOURCES ONCE FOUND IN LOADER, USED IN PASSTHROUGH LOGIC
	private final ConcurrentHashMap<String, Boolean>	_outsideClasses =
		new ConcurrentHashMap<String, Boolean>();
	
	public IsolatingClassLoader(
		Map<String, Boolean>							exactClassPassthrough,
		Collection<String>								regExClassPassthrough,
		Properties												theProperties,
		Collection<String>								jarList,
		ClassLoader												parent
	) {
		super(parent);
		// Only the keys of the exact passthrough map are used; its Boolean values are ignored.
		_exactClassPassthrough =
			exactClassPassthrough == null ?
				new CopyOnWriteArrayList<String>()
: new CopyOnWriteArrayList<String>(exactClassPassthrough.keySet())
;
		_jarList = jarList == null ? new ArrayList<String>() : jarList;
		_regExClassPassthrough = new CopyOnWriteArrayList<Pattern>();
		// Patterns are compiled here, so an invalid expression throws PatternSyntaxException from
		// the constructor.
		if ( regExClassPassthrough != null ) {
			Iterator<String>	i = regExClassPassthrough.iterator();
			while ( i.hasNext() )  {
				String	aValue = i.next();
				_regExClassPassthrough.add(Pattern.compile(aValue));
			}
		}
		if (theProperties != null) {
			// next look to see if the fspdir exits.
			String	fspDir = theProperties.getProperty("ibm.fsp.temp");
			if (fspDir != null) {
				_fspJars = new File(fspDir, "fspjars");
				_fspJarsExist = _fspJars.exists();
			}
			// next see if we are doing debugging.
			String	debugProp =
				theProperties.getProperty("ibm.fsp.debug.classloader");
			// Boolean.valueOf ignores case, so "TRUE" or "True" also turns debug output on.
			if (
				debugProp != null && Boolean.valueOf(debugProp).equals(Boolean.TRUE)
			) {
				_debug = true;
			}
			// next see if there are exploded jar directories to search.
			String	explodedJarDirs =
				theProperties.getProperty("ibm.fsp.fspexplodedjardirs");
			if (explodedJarDirs != null) {
				// The value is comma separated. Each entry is trimmed, and empty or missing
				// entries are skipped: " /a , ,/b" adds /a and /b only if both exist, in that
				// order.
				Enumeration<Object> e = new StringTokenizer(explodedJarDirs, ",");
				while (e.hasMoreElements()) {
					String explodedJarDir = (String) e.nextElement();
					explodedJarDir = explodedJarDir.trim();
					if (explodedJarDir.length() > 0) {
						File explodedJarDirFile = new File(explodedJarDir);
						if (explodedJarDirFile.exists()) {
							if (_fspExplodedJarDirs == null) {
								_fspExplodedJarDirs = new ArrayList<File>();
							}
							_fspExplodedJarDirs.add(explodedJarDirFile);
						}
					}
				}
			}
		}
	}
	
	void debugClassLoad(String className, int state, String path) {
		debugLoad("Class", className, state, path);
	}
	
	
	void debugResourceLoad(String className, int state, String path) {
		debugLoad("Resource", className, state, path);
	}
	
	/**
	 * Writes one line to System.err, e.g. "Class: com.x.Y Checking JAR /tmp/t/fspjars/a.jar". A
	 * state outside 0..6 would throw ArrayIndexOutOfBoundsException.
	 */
	private void debugLoad(String type, String className, int state, String path) {
		System.err.println(
			type
+ ": "
+ (className == null ? "(null)" : className)
+ " "
+ STATESTRINGLIST[state]
+ (path == null ? "" : " " + path)
		);
	}
	
	
	
// ****	JAVADOC IN API	**** //
	public synchronized void clearAssertionStatus() {
		super.clearAssertionStatus();
	}



// ****	JAVADOC IN API	**** //
	@SuppressWarnings("deprecation")
	protected Package definePackage(
		String	name,
		String	specTitle,
		String	specVersion,
		String	specVendor,
		String	implTitle,
		String	implVersion,
		String	implVendor,
		URL			sealBase
	) throws IllegalArgumentException {
		return super.definePackage(
			name,
			specTitle,
			specVersion,
			specVendor,
			implTitle,
			implVersion,
			implVendor,
			sealBase
		);
	}



// ****	JAVADOC IN API	**** //
	protected synchronized Class<?> findClass(String name) throws ClassNotFoundException {
		// With an fspjars directory, every file in it is searched, then the exploded directories.
		// Otherwise only the configured jar list, with wildcards, is searched. A class another
		// thread defined since loadClass looked is not defined twice.
		Class<?> loaded = findLoadedClass(name);
		if ( loaded != null ) {
			return loaded;
		}
		// The choice between the two search strategies is made by the flag set in the constructor.
		if ( _fspJarsExist ) {
			return loadClassFromJarA(name);
		}
		return loadClassFromJarB(name);
	}



// ****	JAVADOC IN API	**** //
	protected String findLibrary(String libname) {
		return super.findLibrary(libname);
	}



// ****	JAVADOC IN API	**** //
	protected URL findResource(String name) {
		// A cached miss returns null without any file access.
		if ( _notFoundResources.containsKey(name) ) {
			return null;
		}
		if ( _fspJarsExist ) {
			return findResourceA(name);
		}
		return findResourceB(name);
	}



// ****	JAVADOC IN API	**** //
	protected Enumeration<URL> findResources(String name) throws IOException {
		// A cached miss yields an empty enumeration rather than null, which keeps callers that
		// iterate the result working.
		if ( _notFoundResources.containsKey(name) ) {
			return new Vector<URL>().elements();
		}
		if ( _fspJarsExist ) {
			return findResourcesA(name);
		}
		return findResourcesB(name);
	}



	/**
	 * Not an override of ClassLoader; getResourceAsStream calls it as the last step after the
	 * passthrough checks.
	 */
	protected InputStream findResourceAsStream(String name) {
		if ( _notFoundResources.containsKey(name) ) {
			return null;
		}
		if ( _fspJarsExist ) {
			return findResourceAsStreamA(name);
		}
		return findResourceAsStreamB(name);
	}



	
// ****	FIND RESOURCE METHODS	**** //

	protected synchronized URL findResourceA(final String name) {
		// Returns the first hit. Each file in fspjars is opened as a jar and checked for the
		// entry, and only then is each exploded directory checked for a plain file at the same
		// relative path. A miss in both is cached.
		URL theResult = null;
		theResult =
			AccessController.doPrivileged(new PrivilegedAction<URL>() {
				public URL run() {
					JarFile	aFile = null;
					// getFileList throws RuntimeException if the folder cannot be listed; that
					// exception is not caught here and reaches the caller.
					File[]	fileList = getFileList(_fspJars);
					// Jars are tried in listFiles order, which the platform does not define, so
					// when two jars hold the same entry, which one wins is not fixed.
					for (int i = 0; i < fileList.length; i++) {
						File fi = fileList[i];
						String	aPath = fi.getAbsolutePath();
						if ( _debug ) {
							debugResourceLoad(name, STATE_CHECKING_JAR, aPath);
						}
						try {
							// Files that are not jars, and subdirectories, make the JarFile
							// constructor throw IOException, which is swallowed, so such files are
							// skipped.
							aFile = new JarFile(aPath);
							if ( aFile.getJarEntry(name) == null ) {
								continue;
							}
							// For aPath "/t/fspjars/a.jar" and name "conf/x.xml" this gives
							// "jar:file:/t/fspjars/a.jar!/conf/x.xml"; a path without a leading
							// slash, such as a drive path, gets "jar:file:/" instead.
							String urlStr =
								(aPath.startsWith("/") ? "jar:file:" : "jar:file:/")
+ aPath
+ "!/"
+ name;
							if ( _debug ) {
								debugResourceLoad(name, STATE_FOUND_IN_JAR, urlStr);
							}
							// The jar is closed in finally before the URL is returned; opening the
							// URL later reopens the jar through the URL handler.
							return new URL(urlStr);
						}
						catch (IOException ex) {
						}
						finally {
							if (aFile != null) {
								try{ aFile.close(); }catch (IOException ex) {}
							}
						}
					}
					if (_fspExplodedJarDirs != null) {
						Iterator<File>	i = _fspExplodedJarDirs.iterator();
						while (i.hasNext()) {
							File	dir = i.next();
							if (_debug) {
								debugResourceLoad(
									name,
									STATE_CHECKING_JAR,
									dir.getPath()
								);
							}
							// The resource name is resolved as a path below each directory, so
							// "conf/x.xml" is looked for at dir/conf/x.xml.
							File possibleMatch = new File(dir, name);
							if (possibleMatch.exists()) {
								try {
									String urlStr =
										possibleMatch.toURL().toString();
									if (_debug) {
										debugResourceLoad(
											name,
											STATE_FOUND_IN_JAR,
											urlStr
										);
									}
									return new URL(urlStr);
								}
								catch (MalformedURLException ex) {
									continue;
								}
							}
						}
					}
					return null;
				}
			});
		// Caching the miss here means a later getResource, findResources or findResourceAsStream
		// call for this name also returns nothing.
		if ( theResult == null ) {
			_notFoundResources.put(name, Boolean.TRUE);
		}
		return theResult;
	}
	
	
	/**
	 * Same search as findResourceA, but over the jar list. Each entry is expanded by resolvePath,
	 * and the first jar holding the entry wins. There is no exploded-directory step.
	 */
	protected URL findResourceB(final String name) {
		URL theResult =
			 AccessController.doPrivileged(new PrivilegedAction<URL>() {
				public URL run() {
					Iterator<String>	i = _jarList.iterator();
					while ( i.hasNext() ) {
						String	aWildPath = i.next();
						JarFile	aFile = null;
						Iterator<String>	i2 = resolvePath(aWildPath).iterator();
						while ( i2.hasNext() ) {
							String	aPath = i2.next();
							if ( _debug ) {
								debugResourceLoad(name, STATE_CHECKING_JAR, aPath);
							}
							try {
								aFile = new JarFile(aPath);
								if ( aFile.getJarEntry(name) == null ) {
									continue;
								}
								String urlStr =
									(aPath.startsWith("/") ? "jar:file:" : "jar:file:/")
+ aPath
+ "!/"
+ name;
								if ( _debug ) {
									debugResourceLoad(name, STATE_FOUND_IN_JAR, urlStr);
								}
								return new URL(urlStr);
							}
							catch (IOException ex) {
							}
							finally {
								if (aFile != null) {
									try{ aFile.close(); }catch (IOException ex) {}
								}
							}
						}
					}
					return null;
				}
			});
		if ( theResult == null ) {
			_notFoundResources.put(name, Boolean.TRUE);
		}
		return theResult;
	}
	
	
	protected InputStream findResourceAsStreamA(final String name) {
		// Returns the first hit, searched in the same order as findResourceA. A jar entry is
		// copied fully into memory so the jar can be closed in finally, while an
		// exploded-directory hit is returned as an open FileInputStream that the caller must
		// close.
		InputStream	theResult = null;
		theResult =
			AccessController.doPrivileged(new PrivilegedAction<InputStream>() {
				public InputStream run() {
					JarFile	aFile = null;
					File[]	fileList = getFileList(_fspJars);
					for (int i = 0; i < fileList.length; i++) {
						File fi = fileList[i];
						String	aPath = fi.getAbsolutePath();
						if ( _debug ) {
							debugResourceLoad(name, STATE_CHECKING_JAR, aPath);
						}
						try {
							JarEntry	theEntry = null;
							aFile = new JarFile(aPath);
							if ( (theEntry = aFile.getJarEntry(name)) == null ) {
								continue;
							}
							if ( _debug ) {
								debugResourceLoad(
									name,
									STATE_FOUND_IN_JAR,
									"jar:file:/" + aPath + "!/" + name
								);
							}
							InputStream	inputStream = aFile.getInputStream(theEntry);
							ByteArrayOutputStream	theBAOS = new ByteArrayOutputStream();
							int	bytesRead = 0;
							// The entry is copied in chunks of up to 32000 bytes until read
							// returns -1, so entries of any size are read whole.
							byte[]	theBuffer = new byte[32000];
							while ( (bytesRead = inputStream.read(theBuffer)) != -1 ) {
								theBAOS.write(theBuffer, 0, bytesRead);
							}
							inputStream.close();
							theBAOS.close();
							return new ByteArrayInputStream(theBAOS.toByteArray());
						}
						catch (IOException ex) {
						}
						finally {
							if (aFile != null) {
								try{ aFile.close(); }catch (IOException ex) {}
							}
						}
					}
					if (_fspExplodedJarDirs != null) {
						Iterator<File>	i = _fspExplodedJarDirs.iterator();
						while (i.hasNext()) {
							File	dir = i.next();
							if (_debug) {
								debugResourceLoad(
									name,
									STATE_CHECKING_JAR,
									dir.getPath()
								);
							}
							File possibleMatch = new File(dir, name);
							if (possibleMatch.exists()) {
								try {
									String urlStr =
										possibleMatch.toURL().toString();
									if (_debug) {
										debugResourceLoad(
											name,
											STATE_FOUND_IN_JAR,
											urlStr
										);
									}
									// FileNotFoundException here, for example for an unreadable
									// file, moves on to the next directory instead of failing.
									return new FileInputStream(possibleMatch);
								}
								catch (MalformedURLException ex) {
									continue;
								}
								catch (FileNotFoundException ex) {
									continue;
								}
							}
						}
					}
					return null;
				}
			});
		if ( theResult == null ) {
			_notFoundResources.put(name, Boolean.TRUE);
		}
		return theResult;
	}
	
	
	/**
	 * Jar-list variant of findResourceAsStreamA. The first jar, in list and wildcard order, that
	 * holds the entry supplies a fully buffered copy.
	 */
	protected InputStream findResourceAsStreamB(final String name) {
		InputStream	theResult =
			 AccessController.doPrivileged(new PrivilegedAction<InputStream>() {
				public InputStream run() {
					Iterator<String>	i = _jarList.iterator();
					while ( i.hasNext() ) {
						String	aWildPath = i.next();
						JarFile	aFile = null;
						Iterator<String>	i2 = resolvePath(aWildPath).iterator();
						while ( i2.hasNext() ) {
							String	aPath = i2.next();
							if ( _debug ) {
								debugResourceLoad(name, STATE_CHECKING_JAR, aPath);
							}
							try {
								JarEntry	theEntry = null;
								aFile = new JarFile(aPath);
								if ( (theEntry = aFile.getJarEntry(name)) == null ) {
									continue;
								}
								if ( _debug ) {
									debugResourceLoad(
										name,
										STATE_FOUND_IN_JAR,
										"jar:file:/" + aPath + "!/" + name
									);
								}
								InputStream	inputStream = aFile.getInputStream(theEntry);
								ByteArrayOutputStream	theBAOS = new ByteArrayOutputStream();
								int	bytesRead = 0;
								byte[]	theBuffer = new byte[32000];
								while ( (bytesRead = inputStream.read(theBuffer)) != -1 ) {
									theBAOS.write(theBuffer, 0, bytesRead);
								}
								inputStream.close();
								theBAOS.close();
								return new ByteArrayInputStream(theBAOS.toByteArray());
							}
							catch (IOException ex) {
							}
							finally {
								if (aFile != null) {
									try{ aFile.close(); }catch (IOException ex) {}
								}
							}
						}
					}
					return null;
				}
			});
		if ( theResult == null ) {
			_notFoundResources.put(name, Boolean.TRUE);
		}
		return theResult;
	}
	
	/**
	 * Expands a jar-list entry. A path with no '*' is returned as is, even if it does not exist;
	 * the later JarFile open then fails and is skipped. With a '*', only the last path segment is
	 * treated as a pattern and matched against the names in its parent directory.
	 */
	Collection<String> resolvePath(String wildPath) {
		Collection<String> theResults = new ArrayList<String>();
		if ( wildPath.indexOf('*') == -1 ) {
			theResults.add(wildPath);
			return theResults;
		}
		Pattern thePattern;
		File theDir;
		// Splitting uses the platform separator, so a '*' before the last separator stays part of
		// the directory name as a literal character.
		int	lastSlash = wildPath.lastIndexOf(File.separatorChar);
		if ( lastSlash == -1 ) {
			thePattern = Pattern.compile(escapeForPattern(wildPath));
			theDir = new File("");
		}
		else  {
			// For "/opt/lib/app-*.jar" the directory is /opt/lib and the regex is "app-.*\.jar",
			// which matches app-1.jar and app-core.jar but not app-1.jar.bak.
			thePattern =
				Pattern.compile(escapeForPattern(wildPath.substring(lastSlash + 1)));
			theDir = new File(wildPath.substring(0, lastSlash));
		}
		String[] names = theDir.list();
		// list() yields null when the directory is missing or unreadable
		if ( names == null ) {
			return theResults;
		}
		for (int i = 0; i < names.length; i++) {
			if ( thePattern.matcher(names[i]).matches() ) {
				// Matches are returned as absolute paths in the order list() yields them, which is
				// not sorted.
				theResults.add(new File(theDir, names[i]).getAbsolutePath());
			}
		}
		return theResults;
	}
	
	/**
	 * Turns a '*' wildcard into a regex: '*' becomes ".*", and backslash and the characters [ . ^
	 * $ ? + { | ( are escaped. '?' is therefore a literal character, not a single-character
	 * wildcard. Any other character, including ] } and ), is copied unchanged.
	 */
	private String escapeForPattern(String aWild) {
		StringBuffer	aBuffer = new StringBuffer();
		char[] cs = aWild.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			if ( cs[i] == '\\' ) {
				aBuffer.append("\\\\");
			}
			else if ( cs[i] == '*' ) {
				aBuffer.append(".*");
			}
			else if ( cs[i] == '[' ) {
				aBuffer.append("\\[");
			}
			else if ( cs[i] == '.' ) {
				aBuffer.append("\\.");
			}
			else if ( cs[i] == '^' ) {
				aBuffer.append("\\^");
			}
			else if ( cs[i] == '$' ) {
				aBuffer.append("\\$");
			}
			else if ( cs[i] == '?' ) {
				aBuffer.append("\\?");
			}
			else if ( cs[i] == '+' ) {
				aBuffer.append("\\+");
			}
			else if ( cs[i] == '{' ) {
				aBuffer.append("\\{");
			}
			else if ( cs[i] == '|' ) {
				aBuffer.append("\\|");
			}
			else if ( cs[i] == '(' ) {
				aBuffer.append("\\(");
			}
			else {
				aBuffer.append(cs[i]);
			}
		}
		return aBuffer.toString();
	}
	
	/**
	 * Unlike findResourceA, this collects every hit, so the jars come first and then the exploded
	 * directories. An empty result is cached as a miss.
	 */
	protected Enumeration<URL> findResourcesA(final String name)
		throws IOException
	{
		Vector<URL>	theResults =
			AccessController.doPrivileged(new PrivilegedAction<Vector<URL>>() {
				public Vector<URL> run() {
					Vector<URL> theData = new Vector<URL>();
					JarFile	aFile = null;
					File[]	fileList = getFileList(_fspJars);
					for (int i = 0; i < fileList.length; i++) {
						File fi = fileList[i];
						String	aPath = fi.getAbsolutePath();
						if ( _debug ) {
							debugResourceLoad(name, STATE_CHECKING_JAR, aPath);
						}
						try {
							aFile = new JarFile(aPath);
							if ( aFile.getJarEntry(name) == null ) {
								continue;
							}
							String urlStr =
								(aPath.startsWith("/") ? "jar:file:" : "jar:file:/")
+ aPath
+ "!/"
+ name;
							if ( _debug ) {
								debugResourceLoad(name, STATE_FOUND_IN_JAR, urlStr);
							}
							theData.addElement(new URL(urlStr));
						}
						catch (IOException ex) {
						}
						finally {
							if (aFile != null) {
								try{ aFile.close(); }catch (IOException ex) {}
							}
						}
					}
					if (_fspExplodedJarDirs != null) {
						Iterator<File>	i = _fspExplodedJarDirs.iterator();
						while (i.hasNext()) {
							File	dir = i.next();
							if (_debug) {
								debugResourceLoad(
									name,
									STATE_CHECKING_JAR,
									dir.getPath()
								);
							}
							File possibleMatch = new File(dir, name);
							if (possibleMatch.exists()) {
								try {
									if (_debug) {
										debugResourceLoad(
											name,
											STATE_FOUND_IN_JAR,
											possibleMatch.toURL().toString()
										);
									}
									// A hit in an exploded directory is returned as a plain file:
									// URL, not a jar: URL.
									theData.add(possibleMatch.toURL());
								}
								catch (MalformedURLException ex) {
									continue;
								}
							}
						}
					}
					return theData;
				}
			});
		if ( theResults.size() == 0 ) {
			_notFoundResources.put(name, Boolean.TRUE);
		}
		return theResults.elements();
	}
	
	/**
	 * Collects every jar in the expanded jar list that holds the entry, in list order. An empty
	 * result is cached as a miss.
	 */
	protected synchronized Enumeration<URL> findResourcesB(final String name)
		throws IOException
	{
		Vector<URL>	theResults =
			 AccessController.doPrivileged(new PrivilegedAction<Vector<URL>>() {
				public Vector<URL> run() {
					Vector<URL> theData = new Vector<URL>();
					Iterator<String>	i = _jarList.iterator();
					while ( i.hasNext() ) {
						String	aWildPath = i.next();
						JarFile	aFile = null;
						Iterator<String>	i2 = resolvePath(aWildPath).iterator();
						while ( i2.hasNext() ) {
							String	aPath = i2.next();
							if ( _debug ) {
								debugResourceLoad(name, STATE_CHECKING_JAR, aPath);
							}
							try {
								aFile = new JarFile(aPath);
								if ( aFile.getJarEntry(name) == null ) {
									continue;
								}
								String urlStr =
									(aPath.startsWith("/") ? "jar:file:" : "jar:file:/")
+ aPath
+ "!/"
+ name;
								if ( _debug ) {
									debugResourceLoad(name, STATE_FOUND_IN_JAR, urlStr);
								}
								theData.addElement(new URL(urlStr));
							}
							catch (IOException ex) {
							}
							finally {
								if (aFile != null) {
									try{ aFile.close(); }catch (IOException ex) {}
								}
							}
						}
					}
					return theData;
				}
			});
		if ( theResults.size() == 0 ) {
			_notFoundResources.put(name, Boolean.TRUE);
		}
		return theResults.elements();
	}



// ****	JAVADOC IN API	**** //
	protected Package getPackage(String name) {
		return super.getPackage(name);
	}



// ****	JAVADOC IN API	**** //
	protected Package[] getPackages() {
		return super.getPackages();
	}



// ****	JAVADOC IN API	**** //
	public URL getResource(String name) {
		// Order of search: cached miss, exact passthrough, each matching regex, then this loader's
		// own sources. ClassLoader.getResource asks the parent and then calls findResource, so a
		// passthrough lookup can also reach this loader's jars. Only a final null is cached.
		URL theResult = null;
		if ( _notFoundResources.containsKey(name) ) {
			return null;
		}
		if ( _exactClassPassthrough.contains(name) ) {
			theResult = super.getResource(name);
			if ( _debug ) {
				if ( theResult == null ) {
					debugResourceLoad(name, STATE_NO_MATCH_IN_EXACT_PASSTHROUGH, null);
				}
				else {
					debugResourceLoad(name, STATE_MATCH_IN_EXACT_PASSTHROUGH, null);
				}
			}
			if ( theResult != null ) {
				return theResult;
			}
		}
		// Every matching pattern triggers another parent lookup until one returns a URL. A name
		// outside all patterns never reaches the parent here.
		Iterator<Pattern>	i = _regExClassPassthrough.iterator();
		while ( i.hasNext() ) {
			Pattern	aPattern = i.next();
			if ( aPattern.matcher(name).matches() ) {
				theResult = super.getResource(name);
				if ( _debug ) {
					if ( theResult == null ) {
						debugResourceLoad(
							name,
							STATE_NO_MATCH_IN_REGEX_PASSTHROUGH,
							aPattern.pattern()
						);
					}
					else  {
						debugResourceLoad(
							name,
							STATE_MATCH_IN_REGEX_PASSTHROUGH,
							aPattern.pattern()
						);
					}
				}
				if ( theResult != null ) {
					return theResult;
				}
			}
		}
		theResult = findResource(name);
		if ( _debug && theResult == null ) {
			debugResourceLoad(name, STATE_NO_MATCH, null);
		}
		if ( theResult == null ) {
			_notFoundResources.put(name, Boolean.TRUE);
		}
		return theResult;
	}



// ****	JAVADOC IN API	**** //
	public InputStream getResourceAsStream(String name) {
		// Same order as getResource. ClassLoader.getResourceAsStream resolves through getResource,
		// which this class overrides, so a passthrough stream may come from a URL this loader
		// found itself.
		InputStream theResult = null;
		if ( _notFoundResources.containsKey(name) ) {
			return null;
		}
		if ( _exactClassPassthrough.contains(name) ) {
			theResult = super.getResourceAsStream(name);
			if ( _debug ) {
				if ( theResult == null ) {
					debugResourceLoad(name, STATE_NO_MATCH_IN_EXACT_PASSTHROUGH, null);
				}
				else {
					debugResourceLoad(name, STATE_MATCH_IN_EXACT_PASSTHROUGH, null);
				}
			}
			if ( theResult != null ) {
				return theResult;
			}
		}
		Iterator<Pattern>	i = _regExClassPassthrough.iterator();
		while ( i.hasNext() ) {
			Pattern	aPattern = i.next();
			if ( aPattern.matcher(name).matches() ) {
				theResult = super.getResourceAsStream(name);
				if ( _debug ) {
					if ( theResult == null ) {
						debugResourceLoad(
							name,
							STATE_NO_MATCH_IN_REGEX_PASSTHROUGH,
							aPattern.pattern()
						);
					}
					else  {
						debugResourceLoad(
							name,
							STATE_MATCH_IN_REGEX_PASSTHROUGH,
							aPattern.pattern()
						);
					}
				}
				if ( theResult != null ) {
					return theResult;
				}
			}
		}
		theResult = findResourceAsStream(name);
		if ( theResult == null ) {
			_notFoundResources.put(name, Boolean.TRUE);
		}
		if ( _debug && theResult == null ) {
			debugResourceLoad(name, STATE_NO_MATCH, null);
		}
		return theResult;
	}



// ****	JAVADOC IN API	**** //
	public Class<?> loadClass(String name, boolean resolve)
		throws ClassNotFoundException
	{
		// Unlike the default parent-first order, this loader searches its own jars first and asks
		// the parent only for passthrough names or names it found there before.
		Class theClass = findLoadedClass(name);
		if ( theClass == null ) {
			// A name cached as missing fails at once, even if the jars or the parent could now
			// supply it, until a passthrough method clears the cache.
			if ( _notFoundResources.containsKey(name) ) {
				throw new ClassNotFoundException(name);
			}
			// A class found earlier through the parent goes straight back to the parent. If the
			// parent no longer finds it, the mark is dropped and the normal search follows.
			if ( _outsideClasses.containsKey(name) ) {
				try {
					theClass = getParent().loadClass(name);
					if ( theClass != null) {
						// This early return skips resolveClass even when resolve is true.
						return theClass;
					}
				}
				catch (ClassNotFoundException ex1) {
					_outsideClasses.remove(name);
				}
			}
			try {
				// findClass throws ClassNotFoundException when no source holds the class, which
				// sends control to the passthrough checks below.
				theClass = findClass(name);
			}
			catch (ClassNotFoundException ex) {
				// A parent failure for an exact passthrough name caches the miss and rethrows the
				// parent's exception, so the regex patterns are not tried for that name.
				if ( _exactClassPassthrough.contains(name) ) {
					try {
						theClass = getParent().loadClass(name);
						if ( theClass != null ) {
							// Remembering the name lets the next call reach the parent directly,
							// without searching the jars again.
							_outsideClasses.put(name, Boolean.TRUE);
						}
						if ( _debug ) {
							debugClassLoad(name, STATE_MATCH_IN_EXACT_PASSTHROUGH, null);
						}
					}
					catch (ClassNotFoundException ex1) {
						if ( _debug ) {
							debugClassLoad(
								name,
								STATE_NO_MATCH_IN_EXACT_PASSTHROUGH,
								null
							);
						}
						_notFoundResources.put(name, Boolean.TRUE);
						throw ex1;
					}
				}
				
				if ( theClass == null ) {
					Iterator<Pattern>	i = _regExClassPassthrough.iterator();
					while ( i.hasNext() ) {
						Pattern	aPattern = i.next();
						// A parent failure for the first matching pattern caches the miss and
						// throws; later patterns are not tried after that failure.
						if ( aPattern.matcher(name).matches() ) {
							try {
								theClass = getParent().loadClass(name);
								if ( theClass != null ) {
									_outsideClasses.put(name, Boolean.TRUE);
								}
								if ( _debug ) {
									debugClassLoad(
										name,
										STATE_MATCH_IN_REGEX_PASSTHROUGH,
										aPattern.pattern()
									);
								}
							}
							catch (ClassNotFoundException ex1) {
								if ( _debug ) {
									debugClassLoad(
										name,
										STATE_NO_MATCH_IN_REGEX_PASSTHROUGH,
										aPattern.pattern()
									);
								}
								_notFoundResources.put(name, Boolean.TRUE);
								throw ex1;
							}
						}
					}
				}
				if ( theClass == null ) {
					if ( _debug ) {
						debugClassLoad(name, STATE_NO_MATCH, null);
					}
					// The name is neither in the jars nor allowed through to the parent, so the
					// miss is cached and ClassNotFoundException is thrown.
					_notFoundResources.put(name, Boolean.TRUE);
					throw new ClassNotFoundException(name);
				}
			}
		}
		if ( resolve ) {
			resolveClass(theClass);
		}
		return theClass;
	}
	
	
	/**
	 * Loads without linking; linking then happens when the JVM needs it.
	 */
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		return loadClass(name, false);
	}



// ****	JAVADOC IN API	**** //
	public void setClassAssertionStatus(String className, boolean enabled) {
		super.setClassAssertionStatus(className, enabled);
	}



// ****	JAVADOC IN API	**** //
	public void setDefaultAssertionStatus(boolean enabled) {
		super.setDefaultAssertionStatus(enabled);
	}



// ****	JAVADOC IN API	**** //
	public void setPackageAssertionStatus(String packageName, boolean enabled) {
		super.setPackageAssertionStatus(packageName, enabled);
	}



	
// ****	CLASS LOADING METHODS	**** //

	protected synchronized Class loadClassFromJarA(final String name)
		throws ClassNotFoundException
	{
		// Reads the class bytes from the first fspjars file holding the entry, or failing that
		// from the first exploded directory that holds the .class file, and defines the class with
		// that source's cached AllPermission domain. A miss returns null, which becomes
		// ClassNotFoundException.
		Class	resultClass = AccessController.doPrivileged(new PrivilegedAction<Class>() {
			public Class run() {
				Class aClass = null;
				// "com.a.B" becomes "com/a/B.class", the path of the class inside a jar or under
				// an exploded directory.
				String convertedName = name.replace( '.', '/' ) + ".class";
				byte[] classData = null;
				ProtectionDomain	theDomain = null;
				File[]	fileList = getFileList(_fspJars);
				for (int i = 0; i < fileList.length; i++) {
					File fi = fileList[i];
					String	aPath = fi.getAbsolutePath();
					if ( _debug ) {
						debugClassLoad(name, STATE_CHECKING_JAR, aPath);
					}
					JarFile aFile = null;
					byte[] theData = null;
					try {
						aFile = new JarFile(aPath);
						JarEntry theEntry = aFile.getJarEntry(convertedName);
						if ( theEntry == null ) {
							continue;
						}
						int	dataSize = (int)theEntry.getSize();
						theData = new byte[dataSize];
						int	dataRead = 0;
						int	actualRead = 0;
						InputStream	aStream = aFile.getInputStream(theEntry);
						// read may return fewer bytes than asked, so the loop continues until the
						// declared entry size is filled or the stream ends.
						while ( dataRead < dataSize ) {
							actualRead = aStream.read(theData, dataRead, dataSize - dataRead);
							if ( actualRead == -1 ) {
								break;
							}
							dataRead += actualRead;
						}
						if ( dataRead < dataSize ) {
							// IN THEORY THIS SHOULD NEVER HAPPEN, BUT IF IT DOES, TRIM OFF SPURIOUS DATA
							byte[] smallerData = new byte[dataRead];
							System.arraycopy(theData, 0, smallerData, 0, dataRead);
							theData = smallerData;
						}
					}
					catch (IOException ex) {
						// An unreadable or non-jar file is skipped rather than failing the whole
						// load.
						continue;
					}
					finally {
						if (aFile != null) {
							try{ aFile.close(); }catch (IOException ex) {}
						}
					}
					if ( _debug ) {
						debugClassLoad(name, STATE_FOUND_IN_JAR, aPath);
					}
					classData = theData;
					if ( classData != null ) {
						if (
							(theDomain = theDomainList.get(aPath)) == null
						) {
							try {
								// The code source is the jar's own file: URL with no certificates,
								// e.g. "file:/t/fspjars/a.jar", and the domain grants
								// AllPermission to every class from that jar.
								CodeSource theCodeSource =
									new CodeSource(
										new URL(
											(aPath.startsWith("/") ? "file:" : "file:/")
+ aPath
										),
										(Certificate[])null
									);
								PermissionCollection	thePermissions = new Permissions();
								thePermissions.add(new AllPermission());
								theDomain =
									new ProtectionDomain(theCodeSource, thePermissions);
								theDomainList.put(aPath, theDomain);
							}
							catch (MalformedURLException ex) {
								 throw new RuntimeException(ex);
							}
						}
						// The first jar holding the class ends the search, so the exploded
						// directories are only consulted when no jar had it.
						break;
					}
				}
				if (classData == null && _fspExplodedJarDirs != null) {
						Iterator<File>	i = _fspExplodedJarDirs.iterator();
						while (i.hasNext()) {
							File	dir = i.next();
							if (_debug) {
								debugResourceLoad(
									name,
									STATE_CHECKING_JAR,
									dir.getPath()
								);
							}
							File possibleMatch = new File(dir, convertedName);
							if (possibleMatch.exists()) {
								try {
									if (_debug) {
										debugResourceLoad(
											name,
											STATE_FOUND_IN_JAR,
											possibleMatch.toURL().toString()
										);
									}
									// The whole .class file is read into memory; a read failure
									// leaves classData null and moves on to the next directory.
									classData = FileUtils.readFileToByteArray(possibleMatch);
								}
								catch (IOException ex) {
									classData = null;
								}
								if (classData != null) {
									try {
										// Domains for exploded classes are keyed and located by
										// the directory's canonical path, so one domain serves
										// every class loaded from that directory.
										if (
											(theDomain = theDomainList.get(dir.getCanonicalPath())) == null
										) {
											CodeSource theCodeSource =
												new CodeSource(
													new URL(
														(dir.getCanonicalPath().startsWith("/") ? "file:" : "file:/")
														+ dir.getCanonicalPath()
													),
													(Certificate[])null
												);
											PermissionCollection	thePermissions = new Permissions();
											thePermissions.add(new AllPermission());
											theDomain =
												new ProtectionDomain(theCodeSource, thePermissions);
											theDomainList.put(dir.getCanonicalPath(), theDomain);
										}
									}
									catch (MalformedURLException ex) {
										 // A bad URL or an IOException while building the domain
										 // is wrapped in RuntimeException and ends the load.
										 throw new RuntimeException(ex);
									}
									catch (IOException ex) {
										  throw new RuntimeException(ex);
									}
									break;
								}
							}
						}
					}
				if ( classData != null ) {
					try {
						// Bytes that fail to define raise the ClassFormatError to the caller;
						// no further jar is tried.
						aClass = defineClass(name, classData, 0, classData.length, theDomain);
					}
					catch ( ClassFormatError ex ) {
						throw ex;
					}
					return aClass;
				}
				return null;
			}
		});
		// The exception has no message; loadClass catches it and moves on to its passthrough
		// checks.
		if ( resultClass == null ) {
			throw new ClassNotFoundException();
		}
		return resultClass;
	}
	
	/**
	 * Walks the jar list in order. For each entry, the first expanded jar that holds the class
	 * supplies its bytes, which are defined with that jar's domain. If defining throws
	 * ClassFormatError, the error is swallowed and the next jar-list entry is tried. A full miss
	 * becomes ClassNotFoundException.
	 */
	protected synchronized Class loadClassFromJarB(final String name)
		throws ClassNotFoundException
	{
		Class	resultClass = AccessController.doPrivileged(new PrivilegedAction<Class>() {
			public Class run() {
				String convertedName = name.replace( '.', '/' ) + ".class";
				Iterator<String>	i = _jarList.iterator();
				while ( i.hasNext() ) {
					String	aWildPath = i.next();
					byte[] classData = null;
					ProtectionDomain	theDomain = null;
					Iterator<String>	i2 = resolvePath(aWildPath).iterator();
					while ( i2.hasNext() ) {
						String	aPath = i2.next();
						// Reset on every path so that a skipped jar cannot carry bytes into the
						// define step below.
						classData = null;
						if ( _debug ) {
							debugClassLoad(name, STATE_CHECKING_JAR, aPath);
						}
						JarFile aFile = null;
						byte[] theData = null;
						try {
							aFile = new JarFile(aPath);
							JarEntry theEntry = aFile.getJarEntry(convertedName);
							if ( theEntry == null ) {
								continue;
							}
							int	dataSize = (int)theEntry.getSize();
							theData = new byte[dataSize];
							int	dataRead = 0;
							int	actualRead = 0;
							InputStream	aStream = aFile.getInputStream(theEntry);
							while ( dataRead < dataSize ) {
								actualRead = aStream.read(theData, dataRead, dataSize - dataRead);
								if ( actualRead == -1 ) {
									break;
								}
								dataRead += actualRead;
							}
							if ( dataRead < dataSize ) {
								// IN THEORY THIS SHOULD NEVER HAPPEN, BUT IF IT DOES, TRIM OFF SPURIOUS DATA
								byte[] smallerData = new byte[dataRead];
								System.arraycopy(theData, 0, smallerData, 0, dataRead);
								theData = smallerData;
							}
						}
						catch (IOException ex) {
							continue;
						}
						finally {
							if (aFile != null) {
								try{ aFile.close(); }catch (IOException ex) {}
							}
						}
						if ( _debug ) {
							debugClassLoad(name, STATE_FOUND_IN_JAR, aPath);
						}
						classData = theData;
						if ( classData == null ) {
							continue;
						}
						if ( (theDomain = theDomainList.get(aPath)) == null ) {
							try {
							CodeSource theCodeSource =
								new CodeSource(
									new URL(
										(aPath.startsWith("/") ? "file:" : "file:/")
+ aPath
									),
									(Certificate[])null
								);
							PermissionCollection	thePermissions = new Permissions();
							thePermissions.add(new AllPermission());
							theDomain =
								new ProtectionDomain(theCodeSource, thePermissions);
							theDomainList.put(aPath, theDomain);
							}
							catch (MalformedURLException ex) {
								 throw new RuntimeException(ex);
							}
						}
						// Stops at the first jar holding the class among the files matched by this
						// wildcard entry; other entries are only tried if defining fails.
						break;
					}
					if ( classData != null ) {
						try {
							Class aClass = defineClass(name, classData, 0, classData.length, theDomain);
							return aClass;
						}
						catch ( ClassFormatError ex ) {
						}
					}
				}
				return null;
			}
		});
		if ( resultClass == null ) {
			throw new ClassNotFoundException();
		}
		return resultClass;
	}
	
	/**
	 * Adds names not already present, then clears the whole miss cache, because names that failed
	 * before may now resolve through the parent. _outsideClasses is left as is.
	 */
	public void addExactClassPassthrough(Collection<String> exactClassPassthrough) {
		Iterator<String>	i = exactClassPassthrough.iterator();
		while ( i.hasNext() ) {
			String	aValue = i.next();
			if ( !_exactClassPassthrough.contains(aValue) ) {
				_exactClassPassthrough.add(aValue);
			}
		}
		_notFoundResources.clear();
	}
	
	/**
	 * Removes the names, then clears the miss cache. Names already in _outsideClasses still go to
	 * the parent in loadClass.
	 */
	public void removeExactClassPassthrough(Collection<String> exactClassPassthrough) {
		Iterator<String>	i = exactClassPassthrough.iterator();
		while ( i.hasNext() ) {
			String	aValue = i.next();
			_exactClassPassthrough.remove(aValue);
		}
		_notFoundResources.clear();
	}
	
	/**
	 * Patterns are compiled one by one; an invalid one throws PatternSyntaxException, leaving
	 * earlier patterns added and the miss cache uncleared.
	 */
	public void addRegexClassPassthrough(Collection<String> regexClassPassthrough) {
		Iterator<String>	i = regexClassPassthrough.iterator();
		while ( i.hasNext() ) {
			String	aValue = i.next();
			_regExClassPassthrough.add(Pattern.compile(aValue));
		}
		_notFoundResources.clear();
	}
	
	/**
	 * Removes every pattern whose source text equals a given string. Iterating a
	 * CopyOnWriteArrayList walks a snapshot, so removing inside the loop is allowed.
	 */
	public void removeRegExClassPassthrough(Collection<String> regexClassPassthrough) {
		Iterator<String>	i = regexClassPassthrough.iterator();
		while ( i.hasNext() ) {
			String	aValue = i.next();
			for (Pattern aPattern : _regExClassPassthrough) {
				if ( aPattern.pattern().equals(aValue) ) {
					_regExClassPassthrough.remove(aPattern);
				}
			}
		}
		_notFoundResources.clear();
	}
	
	
	
	/**
	 * The argument is ignored; the searched sources come only from the constructor arguments and
	 * properties.
	 */
	public void addURL(URL aURL) {
		// NOOP
	}
	
	/**
	 * A null folder gives an empty array. A folder that cannot be listed raises RuntimeException
	 * with its directory, existence and readability flags. Subdirectories are included and later
	 * fail to open as jars.
	 */
	private File[] getFileList(File pFolder) {
		File[] fileList = null;
		if (pFolder != null) {
			fileList = pFolder.listFiles();
			if ( fileList == null ) {
				StringBuffer msg = new StringBuffer("Error reading from ");
				msg.append(pFolder.getAbsolutePath());
				try {
					msg.append(", isDirectory = " + pFolder.isDirectory());
					msg.append(", exists = " + pFolder.exists());
					msg.append(", canRead = " + pFolder.canRead());
				}
				catch (Exception e) {
				}
				throw new RuntimeException(msg.toString());
			}
		}
		if (fileList == null) {
			fileList = new File[0];
		}
		return fileList;
	}

}
