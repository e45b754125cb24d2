package com.ibm.form.platform.service.framework.i18n;

import com.ibm.form.platform.service.framework.i18n.nl.Messages;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Support class for localizing classes supporting the LocalizedString field.
 */
public class LocalizedStringUtils {

    private static Log _log = LogFactory.getLog(LocalizedStringUtils.class);

    /**
     * Initialize all public LocalizedString fields in the specified class using the specified bundle name and
     * the classloader of that class.
     */
    public static void initialize(final String bundleName, final Class clazz) {
        // Reflective access to the declared fields runs as a privileged operation.
        AccessController.doPrivileged(new PrivilegedAction<Object>() {
            public Object run() {
                // Returns only fields declared in this class, both public and non-public.
                // Inherited fields, such as those of NLS, are never set here.
                Field[] fields = clazz.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    Field f = fields[i];

                    try {

                        // We only care about fields that are public.
                        if ((f.getModifiers() & Modifier.PUBLIC) == 0)
                            continue;

                        // Types are compared by class name, so a LocalizedString type with the
                        // same name from another class loader also matches.
                        if (LocalizedString.class.getName().equals(f.getType().getName())) {
                            // using (Object)null for first arg here can result in NullPointerException thrown if field
                            // isn't static.
                            f.set(null, new LocalizedString(bundleName, f.getName(), clazz.getClassLoader()));
                        }
                        else {
                            // Public fields of any other type are left unset. Only a warning is
                            // logged, and the loop goes on to the next field.
                            _log.warn(LocalizedStringFormat.bindAsApp(Messages.LocalizedStringUtils_WrongTypeError,
                                            new Object[] { f.getName(), clazz }));
                        }
                    }
                    catch (IllegalArgumentException ex) {
                        // A field that fails to set is logged, and the loop goes on, so later
                        // fields are still set.
                        _log.error(LocalizedStringFormat.bindAsApp(Messages.LocalizedStringUtils_ErrorInitializingField,
                                        new Object[] { f, clazz }), ex);
                    }
                    catch (IllegalAccessException ex) {
                        _log.error(LocalizedStringFormat.bindAsApp(Messages.LocalizedStringUtils_ErrorInitializingField,
                                        new Object[] { f, clazz }), ex);
                    }
                }
                return null;
            }
        });
    }

}
