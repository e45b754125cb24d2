package com.ibm.wpbs.panel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * Checks of the DB2 values entered on DB2InfoInputPage or passed to DB2CredentialsValidation in a
 * silent install. Each check returns OK_STATUS or an ERROR status carrying the message to show.
 */
public class DB2CredentialsValidationUtils {

	private static final String PLUGIN_ID = "com.ibm.wpbs.panel"; //$NON-NLS-1$

	/** Longest user name and password the page accepts (its text limit). */
	private static final int MAX_LENGTH = 20;

	/** Windows account names: no control characters and none of " / \ [ ] : ; | = , + * ? < > @ */
	private static final Pattern WINDOWS_USER = Pattern.compile("[^\\p{Cntrl}\"/\\\\\\[\\]:;|=,+*?<>@]+"); //$NON-NLS-1$

	/** Linux user names: a lower-case letter, then lower-case letters, digits, '_' or '-'. */
	private static final Pattern LINUX_USER = Pattern.compile("[a-z][a-z0-9_-]*"); //$NON-NLS-1$

	/** Passwords go on to the DB2 installer's response file: no blanks or quotes. */
	private static final Pattern PASSWORD = Pattern.compile("[^\\s\"']+"); //$NON-NLS-1$

	private static final Pattern WINDOWS_PATH_CHARS = Pattern.compile("[^<>\"|?*]+"); //$NON-NLS-1$

	public static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().contains("windows"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Linux on a 32-bit x86 machine (the Turbo platform). */
	public static boolean isLinuxX32bitOS() {
		return System.getProperty("os.name").toLowerCase().contains("linux") //$NON-NLS-1$ //$NON-NLS-2$
				&& System.getProperty("os.arch").matches("i[3-6]86|x86"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** On Windows the path gets a trailing backslash when it has none; elsewhere it is unchanged. */
	public static String addBackSlash(String path) {
		if (path != null && isWindows() && !path.endsWith("\\")) //$NON-NLS-1$
			return path + "\\"; //$NON-NLS-1$
		return path;
	}

	/** Outside Windows, DB2 can only be installed by root. */
	public static IStatus validateUser() {
		if (isWindows() || "root".equals(System.getProperty("user.name"))) //$NON-NLS-1$ //$NON-NLS-2$
			return Status.OK_STATUS;
		return error(Messages.error_userNotRoot);
	}

	/**
	 * The location must be given and be an absolute path to a folder (or to nothing yet); on
	 * Windows it may not hold &lt;&gt;"|?*, elsewhere no blanks.
	 */
	public static IStatus validateInstallLoc(String location) {
		boolean linux64 = !isWindows() && !isLinuxX32bitOS();
		if (isEmpty(location))
			return error(linux64 ? Messages.error_invalidDB2InstallLocation_linux64 : Messages.error_invalidDB2InstallLocation);
		String path = location.trim();
		File file = new File(path);
		boolean badChars = isWindows() ? !WINDOWS_PATH_CHARS.matcher(path.substring(Math.min(2, path.length()))).matches()
				: path.contains(" "); //$NON-NLS-1$
		if (!file.isAbsolute() || badChars || (file.exists() && !file.isDirectory()))
			return error(NLS.bind(linux64 ? Messages.error_invalidDB2InstallLocation1_linux64 : Messages.error_invalidDB2InstallLocation1, path));
		return Status.OK_STATUS;
	}

	public static IStatus validateDB2AdminUserName(String name) {
		if (isEmpty(name))
			return error(Messages.error_missingAdminUsername);
		if (name.trim().length() > MAX_LENGTH)
			return error(NLS.bind(Messages.error_AdminUsernameLength, String.valueOf(MAX_LENGTH)));
		if (!WINDOWS_USER.matcher(name.trim()).matches())
			return error(Messages.error_invalidAdminUsername);
		return Status.OK_STATUS;
	}

	public static IStatus validateDB2AdminPwd(String password) {
		if (isEmpty(password))
			return error(Messages.error_missingAdminPassword);
		if (password.trim().length() > MAX_LENGTH)
			return error(NLS.bind(Messages.error_AdminpasswordLength, String.valueOf(MAX_LENGTH)));
		if (!PASSWORD.matcher(password.trim()).matches())
			return error(Messages.error_invalidAdminpassword);
		return Status.OK_STATUS;
	}

	public static IStatus validateDB2AdminConfirmPwd(String confirm) {
		return isEmpty(confirm) ? error(Messages.error_missingAdminConfirmPassword) : Status.OK_STATUS;
	}

	public static IStatus validateDB2AdminPwdConfirmPwdMatch(String password, String confirm) {
		return match(password, confirm, Messages.error_AdminpasswordNotMatch);
	}

	public static IStatus validateDB2InstanceUserName(String name) {
		return linuxUser(name, Messages.error_missingInstanceUsername, Messages.error_invalidInstanceUsername);
	}

	public static IStatus validateDB2InstancePwd(String password) {
		return password(password, Messages.error_missingInstancePassword, Messages.error_invalidInstancePassword);
	}

	public static IStatus validateDB2InstanceConfirmPwd(String confirm) {
		return isEmpty(confirm) ? error(Messages.error_missingInstanceConfirmPassword) : Status.OK_STATUS;
	}

	public static IStatus validateDB2InstancePwdConfirmPwdMatch(String password, String confirm) {
		return match(password, confirm, Messages.error_InstancepasswordNotMatch);
	}

	/** The fenced user must differ from the instance user. */
	public static IStatus validateDB2FencedUserName(String name, String instanceName) {
		IStatus status = linuxUser(name, Messages.error_missingFencedUsername, Messages.error_invalidFencedUsername);
		if (status.isOK() && name.trim().equals(instanceName == null ? null : instanceName.trim()))
			return error(Messages.error_sameInstanceFencedUsername);
		return status;
	}

	public static IStatus validateDB2FencedPwd(String password) {
		return password(password, Messages.error_missingFencedPassword, Messages.error_invalidFencedPassword);
	}

	public static IStatus validateDB2FencedConfirmPwd(String confirm) {
		return isEmpty(confirm) ? error(Messages.error_missingFencedConfirmPassword) : Status.OK_STATUS;
	}

	public static IStatus validateDB2FencedPwdConfirmPwdMatch(String password, String confirm) {
		return match(password, confirm, Messages.error_FencedpasswordNotMatch);
	}

	/** The DAS user must differ from the instance user. */
	public static IStatus validateDB2DASUserName(String name, String instanceName) {
		IStatus status = linuxUser(name, Messages.error_missingDASUsername, Messages.error_invalidDASUsername);
		if (status.isOK() && name.trim().equals(instanceName == null ? null : instanceName.trim()))
			return error(Messages.error_sameInstanceDASUsername);
		return status;
	}

	public static IStatus validateDB2DASPwd(String password) {
		return password(password, Messages.error_missingDASPassword, Messages.error_invalidDASPassword);
	}

	public static IStatus validateDB2DASConfirmPwd(String confirm) {
		return isEmpty(confirm) ? error(Messages.error_missingDASConfirmPassword) : Status.OK_STATUS;
	}

	public static IStatus validateDB2DASPwdConfirmPwdMatch(String password, String confirm) {
		return match(password, confirm, Messages.error_DASpasswordNotMatch);
	}

	/**
	 * The Turbo installer takes the home folder, uid and group of the instance and DAS users as
	 * the system properties user.db2.(instance|das).(userhome|uid|group): an existing user's come
	 * from /etc/passwd and /etc/group; a new user gets /home/name and no uid or group. The
	 * passwords have been checked by the password validators already.
	 */
	public static IStatus validateTurboSpecificParams(String instanceName, String instancePassword, String dasName,
			String dasPassword) {
		try {
			List<String> passwd = Files.readAllLines(Paths.get("/etc/passwd")); //$NON-NLS-1$
			Path groupFile = Paths.get("/etc/group"); //$NON-NLS-1$
			List<String> groups = Files.exists(groupFile) ? Files.readAllLines(groupFile) : List.of();
			setUserProperties("instance", instanceName.trim(), passwd, groups); //$NON-NLS-1$
			setUserProperties("das", dasName.trim(), passwd, groups); //$NON-NLS-1$
			return Status.OK_STATUS;
		} catch (IOException e) {
			return error(NLS.bind(Messages.error_Major, e.getMessage()));
		}
	}

	private static void setUserProperties(String role, String name, List<String> passwd, List<String> groups) {
		String prefix = "user.db2." + role + "."; //$NON-NLS-1$ //$NON-NLS-2$
		System.setProperty(prefix + "userhome", "/home/" + name); //$NON-NLS-1$ //$NON-NLS-2$
		System.clearProperty(prefix + "uid"); //$NON-NLS-1$
		System.clearProperty(prefix + "group"); //$NON-NLS-1$
		for (String line : passwd) {
			String[] user = line.split(":"); // name:password:uid:gid:comment:home:shell //$NON-NLS-1$
			if (user.length > 5 && user[0].equals(name)) {
				System.setProperty(prefix + "userhome", user[5]); //$NON-NLS-1$
				System.setProperty(prefix + "uid", user[2]); //$NON-NLS-1$
				for (String groupLine : groups) {
					String[] group = groupLine.split(":"); // name:password:gid:members //$NON-NLS-1$
					if (group.length > 2 && group[2].equals(user[3]))
						System.setProperty(prefix + "group", group[0]); //$NON-NLS-1$
				}
			}
		}
	}

	private static IStatus linuxUser(String name, String missing, String invalid) {
		if (isEmpty(name))
			return error(missing);
		if (name.trim().length() > MAX_LENGTH || !LINUX_USER.matcher(name.trim()).matches())
			return error(invalid);
		return Status.OK_STATUS;
	}

	private static IStatus password(String password, String missing, String invalid) {
		if (isEmpty(password))
			return error(missing);
		if (password.trim().length() > MAX_LENGTH || !PASSWORD.matcher(password.trim()).matches())
			return error(invalid);
		return Status.OK_STATUS;
	}

	private static IStatus match(String password, String confirm, String notMatch) {
		return String.valueOf(password).equals(confirm) ? Status.OK_STATUS : error(notMatch);
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	private static IStatus error(String message) {
		return new Status(IStatus.ERROR, PLUGIN_ID, message);
	}
}
