/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

import com.ZenmeZa.UI.UIManager;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.fom.OMUtils;
import com.ZenmeZa.i18n.BidiUtils;
import com.ZenmeZa.i18n.LocalizationManager;
import com.ZenmeZa.ifx.IFX;
import com.ZenmeZa.internal.XFDLImpl;
import com.ZenmeZa.security.SecurityManager;
import com.ZenmeZa.util.IdentifierFactory;
import com.ZenmeZa.util.VotingManager;
import com.ZenmeZa.xfdl.FunctionCallManager;
import com.ZenmeZa.xfdl.XFDL;

/**
 * The engine's managers, one of each. Each getter starts the engine first when needed (see
 * DTK.initializeWithLocale); the managers are also registered in the global IFX under their
 * interface names.
 */
public final class IFSSingleton {
	private static final XFDL XFDL_MANAGER = new XFDLImpl();
	private static final OMUtils OM_UTILS = new OMUtils();
	private static final UIManager UI_MANAGER = new UIManager();
	private static final MIMEManager MIME_MANAGER = new MIMEManager();
	private static final LocalizationManager LOCALIZATION_MANAGER = new LocalizationManager();
	private static final FunctionCallManager FUNCTION_CALL_MANAGER = new FunctionCallManager();
	private static final SecurityManager SECURITY_MANAGER = new SecurityManager();
	private static final BidiUtils BIDI_UTILS = new BidiUtils();
	private static final DictionaryManager DICTIONARY_MANAGER = new DictionaryManager();
	private static final VotingManager VOTING_MANAGER = new VotingManager();
	private static final IdentifierFactory IDENTIFIER_FACTORY = new IdentifierFactory();

	private IFSSingleton() {
	}

	static void registerManagers(IFX theIFX) throws UWIException {
		IFSObject[] managers = { XFDL_MANAGER, OM_UTILS, UI_MANAGER, MIME_MANAGER, LOCALIZATION_MANAGER,
				FUNCTION_CALL_MANAGER, SECURITY_MANAGER, BIDI_UTILS, DICTIONARY_MANAGER, VOTING_MANAGER,
				IDENTIFIER_FACTORY };
		for (IFSObject manager : managers) {
			Class<?> type = manager instanceof XFDL ? XFDL.class : manager.getClass();
			theIFX.registerInterface(manager, type.getName(), 0, 0, 0, 0, null, null);
		}
	}

	private static <T> T started(T theManager) throws UWIException {
		DTK.getGlobalIFX();
		return theManager;
	}

	public static XFDL getXFDL() throws UWIException {
		return started(XFDL_MANAGER);
	}

	public static OMUtils getOMUtils() throws UWIException {
		return started(OM_UTILS);
	}

	public static UIManager getUIManager() throws UWIException {
		return started(UI_MANAGER);
	}

	public static MIMEManager getMIMEManager() throws UWIException {
		return started(MIME_MANAGER);
	}

	public static LocalizationManager getLocalizationManager() throws UWIException {
		return started(LOCALIZATION_MANAGER);
	}

	public static FunctionCallManager getFunctionCallManager() throws UWIException {
		return started(FUNCTION_CALL_MANAGER);
	}

	public static IFX getIFX() throws UWIException {
		return DTK.getGlobalIFX();
	}

	public static SecurityManager getSecurityManager() throws UWIException {
		return started(SECURITY_MANAGER);
	}

	public static BidiUtils getBidiUtils() throws UWIException {
		return started(BIDI_UTILS);
	}

	public static DictionaryManager getDictionaryManager() throws UWIException {
		return started(DICTIONARY_MANAGER);
	}

	public static VotingManager getVotingManager() throws UWIException {
		return started(VOTING_MANAGER);
	}

	public static IdentifierFactory getIdentifierFactory() throws UWIException {
		return started(IDENTIFIER_FACTORY);
	}
}
