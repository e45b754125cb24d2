/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.ifx.IFX;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Engine start-up and debug services. initializeWithLocale sets up the global IFX, registers the
 * engine's managers in it and loads the extensions found on the class path
 * (META-INF/services/com.ZenmeZa.ifx.Extension); the IFX getters start the engine on first use.
 */
public final class DTK {
	private static final Logger LOG = Logger.getLogger("com.ZenmeZa"); //$NON-NLS-1$

	/** Version of this stand-in as the engine reports it: 0xMmmmbbbb, here 7.0.0 build 0. */
	private static final int DTK_VERSION = 0x7000000;

	private static IFX globalIFX;
	private static boolean hardGC = true;

	private DTK() {
	}

	/**
	 * Starts the engine once; later calls do nothing. theLocale, when given, becomes the current
	 * thread's locale for the localization manager.
	 */
	public static synchronized void initializeWithLocale(String theApplicationName, String theCoreVersion,
			String theAPIVersion, String theLocale) throws UWIException {
		if (globalIFX == null) {
			globalIFX = new IFX();
			LOG.fine("Engine started for " + theApplicationName + " " + theCoreVersion + "/" + theAPIVersion); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			IFSSingleton.registerManagers(globalIFX);
			globalIFX.loadClassPathExtensions();
		}
		if (theLocale != null) {
			IFSSingleton.getLocalizationManager().setCurrentThreadLocale(theLocale);
		}
	}

	/** Whether the engine should collect garbage eagerly; kept, with nothing else hanging on it. */
	public static void setHardGCFlag(boolean theFlag) {
		hardGC = theFlag;
	}

	/** The global IFX, starting the engine when that has not happened yet. */
	public static IFX getGlobalIFX() throws UWIException {
		synchronized (DTK.class) {
			if (globalIFX != null) {
				return globalIFX;
			}
		}
		initializeWithLocale("engine", null, null, null); //$NON-NLS-1$
		return globalIFX;
	}

	/** Creates an engine object by its interface name ("com.uwi.IFSUserData", ...). */
	public static IFSObject IFSObject_AllocateObject(String theInterfaceName, int theVersion) throws UWIException {
		String simple = theInterfaceName == null ? "" : theInterfaceName.substring(theInterfaceName.lastIndexOf('.') + 1); //$NON-NLS-1$
		if ("IFSUserData".equals(simple)) { //$NON-NLS-1$
			return new IFSUserData();
		}
		if ("StringDictionary".equals(simple)) { //$NON-NLS-1$
			return new StringDictionary();
		}
		throw new UWIException("Unknown interface: " + theInterfaceName); //$NON-NLS-1$
	}

	/** Writes a debug message to the engine's log (java.util.logging, logger "com.ZenmeZa", FINE). */
	public static void OnDebugStringf(String theMessage) {
		LOG.fine(theMessage);
	}

	/** 1000 and above when the engine's debug log is on (logger "com.ZenmeZa" at FINE or finer). */
	public static int getDebugLoggingLevel() {
		return LOG.isLoggable(Level.FINE) ? 1000 : 0;
	}

	/** Logs the bytes of a message being signed, as hex, to the debug log. */
	public static void onDebugSignMessage(String theMessage, byte[] theBytes) {
		if (LOG.isLoggable(Level.FINE)) {
			StringBuilder hex = new StringBuilder();
			for (byte b : theBytes) {
				hex.append(String.format("%02x", b & 0xff)); //$NON-NLS-1$
			}
			LOG.fine(theMessage + hex);
		}
	}

	public static int getDTKVersion() {
		return DTK_VERSION;
	}

	/**
	 * The RGB value (0xRRGGBB) of a colour name, matched without regard to case against the named
	 * colours of java.awt.Color ("red", "lightGray", ...) and a few common web names.
	 */
	public static int findRGB(String theColorName) throws UWIException {
		if (theColorName != null) {
			String name = theColorName.trim().toLowerCase(Locale.ROOT);
			String[][] web = { { "grey", "808080" }, { "silver", "c0c0c0" }, { "maroon", "800000" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					{ "purple", "800080" }, { "fuchsia", "ff00ff" }, { "lime", "00ff00" }, { "olive", "808000" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
					{ "navy", "000080" }, { "teal", "008080" }, { "aqua", "00ffff" }, { "brown", "a52a2a" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			for (String[] pair : web) {
				if (pair[0].equals(name)) {
					return Integer.parseInt(pair[1], 16);
				}
			}
			for (Field field : Color.class.getFields()) {
				if (field.getType() == Color.class && field.getName().toLowerCase(Locale.ROOT).replace("_", "").equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$
					try {
						return ((Color) field.get(null)).getRGB() & 0xffffff;
					} catch (IllegalAccessException e) {
						throw new UWIException(e);
					}
				}
			}
		}
		throw new UWIException("Unknown colour: " + theColorName); //$NON-NLS-1$
	}
}
