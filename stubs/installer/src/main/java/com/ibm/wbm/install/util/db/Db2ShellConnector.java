// Stand-in for the installer library's Db2ShellConnector (not served by any registry): finds an
// installed DB2 through the DB2 shell command that lists the installed copies (db2ls, or db2level
// on Windows), looked up on the PATH.
package com.ibm.wbm.install.util.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

public class Db2ShellConnector {

	/** True when the command runs, exits with 0 and prints something. */
	public boolean findProduct() throws InterruptedException {
		boolean windows = System.getProperty("os.name").toLowerCase().contains("windows"); //$NON-NLS-1$ //$NON-NLS-2$
		Process process;
		try {
			process = new ProcessBuilder(windows ? "db2level" : "db2ls").redirectErrorStream(true).start(); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
			return false; // no DB2 command on the PATH
		}
		boolean printed = false;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			for (String line; (line = reader.readLine()) != null;)
				printed |= !line.trim().isEmpty();
		} catch (IOException e) {
			return false;
		}
		if (!process.waitFor(30, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			return false;
		}
		return printed && process.exitValue() == 0;
	}
}
