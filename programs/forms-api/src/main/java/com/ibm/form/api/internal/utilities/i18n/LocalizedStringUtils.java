package com.ibm.form.api.internal.utilities.i18n;

import com.ibm.form.api.internal.utilities.FormLogger;
import com.ibm.form.api.internal.utilities.i18n.nl.Messages;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.logging.Logger;

/**
 * This class is for sharing LocalizedStringutilities.
 *
 */
public class LocalizedStringUtils {

    /**
     * Logger used 
     */
    private static Logger logger = FormLogger.getLogger();
    
    /**
     * Initializes the LocalizedString objects within a utility class.
     * @param bundleName
     * @param clazz - the class containing the LocalizedString objects
     */
    public static void initialize(String bundleName, Class<?> clazz){
        
        Field fields[] = clazz.getDeclaredFields();
        
        for (int i = 0; i < fields.length; i++){
            Field f = fields[i];
            try{
                if (0 != (f.getModifiers() & Modifier.PUBLIC)){
                    //initialize the public field to a new instance of LocalizedString
                    if (LocalizedString.class.getName().equals(f.getType().getName())){
                        f.set(null, new LocalizedString(bundleName, f.getName(), clazz.getClassLoader()));
                    }else {
                        logger.fine(LocalizedStringFormat.bindAsApp(Messages.LocalizedStringUtils_WrongTypeError , new Object[]{f.getName(), clazz}));
                    }
                }
            }catch(IllegalArgumentException ex){
                logger.fine(LocalizedStringFormat.bindAsApp(Messages.LocalizedStringUtils_ErrorInitializingField , new Object[]{f, clazz}));
                logger.fine(ex.getStackTrace().toString());
            }catch (IllegalAccessException ex) {
                logger.fine(LocalizedStringFormat.bindAsApp(Messages.LocalizedStringUtils_ErrorInitializingField , new Object[]{f, clazz}));
                logger.fine(ex.getStackTrace().toString());
            }
        }
    }
}
