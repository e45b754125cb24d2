package com.ibm.freedom;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;

/**
 * Checked exception that can carry two optional extras: a LocalizedString, and an
 * ApplicationFailure for rendering to the client. Both stay null unless a constructor that takes
 * them is used.
 */
public class FreedomException extends Exception
{
    private static final long serialVersionUID = 1L;
    private LocalizedString mLocalizedString;
    /**
     * Only the two constructors that take an ApplicationFailure set this field.
     */
    private ApplicationFailure mApplicationFailure = null;

    public FreedomException() 
    {
        super();
    }

    public FreedomException(String pMsg, Throwable pExc) 
    {
        super(pMsg, pExc);
    }

    public FreedomException(String pMsg) 
    {
        super(pMsg);
    }

    public FreedomException(Throwable pExc) 
    {
        super(pExc);
    }

    /**
     * Construct a new exception with a localized message.  The message 
     * is also supplied in the default locale during creation of the base 
     * Exception class.
     * @param localizedMessage The localized message to associate with this exception.
     */
    public FreedomException(LocalizedString localizedMessage) 
    {
        // A null localized message gives a null base message rather than a NullPointerException,
        // and getLocalizedString then returns null.
        super((localizedMessage == null) ? null : localizedMessage.toString());

        mLocalizedString = localizedMessage;
    }

    /**
     * Construct a new exception with a localized message with 
     * parameterized values.  The message is also supplied in the
     * default locale during creation of the base Exception class.
     * @param localizedMessage The localized message to associate with this exception.
     * @param messageBindings The values to use as replacements within the localized message.
     */
    public FreedomException(LocalizedString localizedMessage, Object[] messageBindings) 
    {
        // The bindings are applied only to the base message. getLocalizedString still returns the
        // unbound LocalizedString.
        super((localizedMessage == null) ? null : 
              LocalizedStringFormat.bind(localizedMessage, messageBindings));
        
        mLocalizedString = localizedMessage;
    }

    /**
     * Construct a new exception with a localized message and nested 
     * cause exception.  The message is also supplied in the default 
     * locale during creation of the base Exception class.  The 
     * cause exception is also supplied to the base class for tracking.
     * @param localizedMessage The localized message to associate with this exception.
     * @param cause Nested exception that should be part of this exception.
     */
    public FreedomException(LocalizedString localizedMessage, Throwable cause) 
    {
        super((localizedMessage == null) ? null : localizedMessage.toString(), 
              cause);

        mLocalizedString = localizedMessage;
    }

    /**
     * Construct a new exception with a localized message  with
     * parameterized values and nested cause exception.  The message 
     * is also supplied in the default locale during creation of the 
     * base Exception class.  The cause exception is also supplied
     * to the base class for tracking.
     * @param localizedMessage The localized message to associate with this exception.
     * @param messageBindings The values to use as replacements within the localized message.
     * @param cause Nested exception that should be part of this exception.
     */
    public FreedomException(LocalizedString localizedMessage, 
                            Object[]        messageBindings, 
                            Throwable       cause)
    {
        super((localizedMessage == null) ? null : 
              LocalizedStringFormat.bind(localizedMessage, messageBindings),
              cause);
        
        mLocalizedString = localizedMessage;
    }
    
    /**
     * Get the LocalizedString object for this Exception
     */
    public LocalizedString getLocalizedString()
    {
        // Null when the exception was built from a plain String or Throwable.
        return mLocalizedString;
    }

    /**
     * Construct a new exception with a localized message  with
     * parameterized values and nested cause exception.  The message
     * is also supplied in the default locale during creation of the
     * base Exception class.  The cause exception is also supplied
     * to the base class for tracking.
     * @param localizedMessage The localized message to associate with this exception.
     * @param messageBindings The values to use as replacements within the localized message.
     * @param cause Nested exception that should be part of this exception.
     * @param pApplicationFailure The application failure attached to this exception.
     */
    public FreedomException(LocalizedString  localizedMessage,
                             Object[]        messageBindings,
                             Throwable       cause,
                             ApplicationFailure pApplicationFailure)
    {
        super((localizedMessage == null) ? null :
                LocalizedStringFormat.bind(localizedMessage, messageBindings),
                cause);

        mLocalizedString = localizedMessage;
        mApplicationFailure = pApplicationFailure;
    }
    
    /**
     * Construct a new exception with an error message, a cause and an
     * application failure.
     * 
     * @param pMsg message to attach to this exception
     * @param pExc the cause as a <code>Throwable</code>
     * @param pApplicationFailure The application failure attached to this exception.
     */
    public FreedomException(String pMsg, Throwable pExc, ApplicationFailure pApplicationFailure)
    {
        // Delegates so the base message and cause are set. The failure is set afterwards and may
        // be null.
        this(pMsg, pExc);
        mApplicationFailure = pApplicationFailure;
    }
    
    public ApplicationFailure getApplicationFailure()
    {
        // Null unless a constructor taking an ApplicationFailure was given a non-null one.
        return mApplicationFailure;
    }

}
