/*
 * Registers a set of functions in the "viewer" package with the form engine so that forms calling
 * them can be computed on the server, where each call does nothing or returns a fixed value. The
 * constructor fetches the shared IFX instance and calls extensionInit, which builds an
 * InternalViewerFunctionCall. That nested class registers itself first as a function call
 * interface and then under eleven function names, each bound to one of the ID constants. When a
 * form computes one of these functions, evaluate switches on the command and then on the function
 * ID to set a literal result, and help supplies no text at all.
 */
package com.ibm.form.webform.translator;

import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.IFSUserDataHolder;
import com.ZenmeZa.ShortHolder;
import com.ZenmeZa.ShortListHolder;
import com.ZenmeZa.StringHolder;
import com.ZenmeZa.StringListHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.ifx.ExtensionImplBase;
import com.ZenmeZa.ifx.IFX;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xfdl.FunctionCallImplBase;
import com.ZenmeZa.xfdl.FunctionCallManager;
import com.ibm.form.webform.resources.ResourceManager;

/**
 * Class for initialising the internal viewer extensions.
 */
public class InternalViewerExtensions extends ExtensionImplBase {
    /**
     * Package name that every function is registered under and that evaluate demands; a call
     * arriving with any other package name is refused with an exception.
     */
    private static final String INTERNALVIEWER_PACKAGE_NAME        = "viewer";
    /**
     * IDs 1 to 4 serve the capitalised names and 5 to 8 the lower-case names of the same four
     * functions, while 9 to 11 exist only in lower case; the evaluate switch needs all eleven
     * values to be distinct.
     */
    private static final int    INTERNALVIEWER_MEASUREHEIGHT       = 1;
    private static final int    INTERNALVIEWER_GETHEIGHT           = 2;
    private static final int    INTERNALVIEWER_GETDEFAULTFILENAME  = 3;
    private static final int    INTERNALVIEWER_SETDEFAULTFILENAME  = 4;
    private static final int    INTERNALVIEWER_measureHeight       = 5;
    private static final int    INTERNALVIEWER_getHeight           = 6;
    private static final int    INTERNALVIEWER_getDefaultFilename  = 7;
    private static final int    INTERNALVIEWER_setDefaultFilename  = 8;
    private static final int    INTERNALVIEWER_getHelpMode         = 9;
    private static final int    INTERNALVIEWER_setHelpMode         = 10;
    private static final int    INTERNALVIEWER_setLogo             = 11;
    
    /**
     * Creates the extension initalising the custom extension into the extension mechanism. 
     * @param extensionPath The absolute path in which the extension was found.
     * @throws UWIException If anything goes wrong.
     */
    public InternalViewerExtensions(String extensionPath) throws UWIException {
        // The extensionPath argument is not used; the IFX instance comes from the shared singleton
        // and the extension initialises itself at once.
        IFX ifx = IFSSingleton.getIFX();
        extensionInit(ifx);
    }

    /**
     * Initialises this extension.
     * @param ifx the ifx instance
     */
    public void extensionInit(IFX ifx) throws UWIException {
        // The new object is not kept here; its constructor registers it with the function call
        // manager, and that registration is what lets the engine reach it.
        new InternalViewerFunctionCall(ifx);
    }

    private static class InternalViewerFunctionCall extends FunctionCallImplBase {
        public InternalViewerFunctionCall(IFX ifx) throws UWIException {
            FunctionCallManager fcm;
            
            // The manager supplies both the default listener and the registration calls below, so
            // a null manager stops construction with a localized error before anything is
            // registered.
            fcm = IFSSingleton.getFunctionCallManager();
            if (fcm == null) {
                throw new UWIException(
                        ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_FUNCTION_CALL_MANAGER_NOT_AVAILABE"));
            }

            // Registers this object as an implementation of the named function call interface with
            // the manager's default listener; this happens before any function name is registered.
            ifx.registerInterface(
                this,
                "com.uwi.xfdl.FunctionCall",
                16843520,
                16843520,
                16777984,
                0,
                null,
                fcm.getDefaultListener());
    
            // Both spellings of a function get the same description key, so MeasureHeight (ID 1)
            // and measureHeight (ID 5) show identical text and differ only in the ID that reaches
            // evaluate.
            fcm.registerFunctionCall(this, INTERNALVIEWER_PACKAGE_NAME, "MeasureHeight", INTERNALVIEWER_MEASUREHEIGHT, 32, "S,SO,SO", 16777216, ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/MSG_RETURN_HEIGHT_IN_PIXELS"));                    
            fcm.registerFunctionCall(this, INTERNALVIEWER_PACKAGE_NAME, "GetHeight", INTERNALVIEWER_GETHEIGHT, 32, "S,SO", 16777216, ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/MSG_CURRENT_HIEGHT_IN_PIXELS"));
            fcm.registerFunctionCall(this, INTERNALVIEWER_PACKAGE_NAME, "GetDefaultFilename", INTERNALVIEWER_GETDEFAULTFILENAME, 32, "", 16777216, ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/MSG_RETURNS_DEFAULT_NAME"));
            fcm.registerFunctionCall(this, INTERNALVIEWER_PACKAGE_NAME, "SetDefaultFilename", INTERNALVIEWER_SETDEFAULTFILENAME, 32, "S", 16777216, ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/MSG_SAVE_MAIL_DEFAULT_NAME"));
            fcm.registerFunctionCall(this, INTERNALVIEWER_PACKAGE_NAME, "measureHeight", INTERNALVIEWER_measureHeight, 32, "S,SO,SO", 16777216, ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/MSG_RETURN_HEIGHT_IN_PIXELS"));                    
            fcm.registerFunctionCall(this, INTERNALVIEWER_PACKAGE_NAME, "getHeight", INTERNALVIEWER_getHeight, 32, "S,SO", 16777216, ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/MSG_CURRENT_HIEGHT_IN_PIXELS"));
            fcm.registerFunctionCall(this, INTERNALVIEWER_PACKAGE_NAME, "getDefaultFilename", INTERNALVIEWER_getDefaultFilename, 32, "", 16777216, ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/MSG_RETURNS_DEFAULT_NAME"));
            fcm.registerFunctionCall(this, INTERNALVIEWER_PACKAGE_NAME, "setDefaultFilename", INTERNALVIEWER_setDefaultFilename, 32, "S", 16777216, ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/MSG_SAVE_MAIL_DEFAULT_NAME"));
            fcm.registerFunctionCall(this, INTERNALVIEWER_PACKAGE_NAME, "getHelpMode", INTERNALVIEWER_getHelpMode, 32, "", 16777216, ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/MSG_RETURN_CURRENT_VIEWER_HELP_MODE"));
            fcm.registerFunctionCall(this, INTERNALVIEWER_PACKAGE_NAME, "setHelpMode", INTERNALVIEWER_setHelpMode, 32, "S", 16777216, ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/MSG_CLEARS_VIEWER_HELP_MODE"));
            fcm.registerFunctionCall(this, INTERNALVIEWER_PACKAGE_NAME, "setLogo", INTERNALVIEWER_setLogo, 32, "S", 16777216, ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/MSG_OPTION_EQUAL_TO_BINARY_LOGO"));
        }
    
        public void evaluate(String pkg, String function, int funcID, int funcInstance, short command, FormNodeP formNode, FormNodeP computeNode, IFSUserDataHolder funcData, IFSUserDataHolder funcInstanceData, FormNodeP [] args, FormNodeP result) throws UWIException {
            // The package check runs before the command is looked at, so a wrong package throws
            // whatever the command is.
            if (!INTERNALVIEWER_PACKAGE_NAME.equals(pkg)) {
                throw new UWIException(13701, pkg);
            }
            
            // Only command 1 computes a result; commands 2 to 5 are accepted with no action, and
            // any other command throws.
            switch (command) {
                case 1:    // need to pick up server evaluate in order to ignore all internal viewer extension.
                    // write implementation if necessary and break.
                    switch(funcID) {
                        // The height and get-default-filename cases leave the result node as it
                        // was, so the form sees whatever value the node already held.
                        case INTERNALVIEWER_MEASUREHEIGHT:
                            break;
                        case INTERNALVIEWER_GETHEIGHT:
                            break;
                        case INTERNALVIEWER_GETDEFAULTFILENAME:
                            break;
                        case INTERNALVIEWER_SETDEFAULTFILENAME:
                            // Setter calls always yield an empty string, so on the server setting
                            // the default filename changes nothing and only returns "".
                            result.setLiteralEx(null, "");
                            break;
                        case INTERNALVIEWER_measureHeight:
                            break;
                        case INTERNALVIEWER_getHeight:
                            break;
                        case INTERNALVIEWER_getDefaultFilename:
                            break;
                        case INTERNALVIEWER_setDefaultFilename:
                            result.setLiteralEx(null, "");
                            break;
                        case INTERNALVIEWER_getHelpMode:
                            // Help mode always reads as "off", whatever was passed earlier to
                            // setHelpMode.
                            result.setLiteralEx(null, "off");
                            break;
                        case INTERNALVIEWER_setHelpMode:
                            result.setLiteralEx(null, "");
                            break;
                        case INTERNALVIEWER_setLogo:
                            result.setLiteralEx(null, "");
                            break;
                        default:
                            // Only an ID not covered by the cases above reaches this point, and it
                            // raises an exception with no message.
                            throw new UWIException();                            
                    }
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    // Allow these.
                    break;
                default:
                    throw new UWIException();                            
            }
        }
        
        /**
         * None of the holders is filled in, so a caller asking for help on these functions gets
         * back the holders unchanged.
         */
        public void help(String pkg, String function, int funcID, IFSUserDataHolder funcData, StringHolder quickDesc, StringHolder funcDesc, StringHolder sampleCode, StringListHolder argNames, StringListHolder argDescs, ShortListHolder argFlags, StringHolder retValDescs, ShortHolder retValFlag) throws UWIException {
            //No help is provided for these functions.
            return;
        }
    }
}
