package com.ibm.form.api.dsig.internal.wrapper;

import com.ZenmeZa.DTK;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.error.UWIException;
import com.ibm.form.api.dsig.internal.Messages;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.MessageFormat;

/**
 * Creates IFSObject instances through the DTK, using the interface name and version
 * constants declared by the IFSObject classes.
 *
 */
public class IfsObjectFactory implements Serializable {
    
  /** The serial version UID. */
  private static final long serialVersionUID = 6070311967894754530L;

  private static final String CURRENT_VERSION_SUFFIX = "_CURRENT_VERSION";

  private static final String INTERFACE_NAME_SUFFIX = "_INTERFACE_NAME";

  /**
   * Creates a new object of the type. The class must declare the XXX_INTERFACE_NAME and
   * XXX_CURRENT_VERSION constants. 
   * @param ifsObjectClass The IfsObject class contain informations about the IFSObject object and semantic structure. 
   * @return A new IFSObject object of the provided type. 
   */
  public IFSObject newObject(Class<? extends IFSObject> ifsObjectClass) {
    // Reflection errors and an incomplete name and version pair alike become
    // ObjectInstantiationException.
    try {
      final InterfaceVersionPair pair = getInterfaceVersion(ifsObjectClass);
      return createIfsObject(pair.interfaceName, pair.currentVersion);
    } catch (final Exception e) {
      throw new ObjectInstantiationException(e.getMessage(), e);
    }
  }

  /**
   * Creates the Ifs object of the correct interface name and version through the DTK.
   * @param interfaceName The name of the object interface which is an unique key to take the correct interface version.
   * @param currentVersion The version of the interface.
   * @return The IfsObject of the provided type and version.
   * @throws UWIException
   */
  private IFSObject createIfsObject(String interfaceName, int currentVersion) throws UWIException {
    // Allocation goes by interface name and version; the cast relies on the DTK returning an
    // IFSObject.
    return DTK.IFSObject_AllocateObject(interfaceName, currentVersion);
  }
  
  /**
   * Tries to get the interface name and version from constants of the zenmeza IfsObjects.
   * 
   * @param ifsObjectClass the IFSObject classes.
   * @return The interface name and its version for the IFSObject type.
   * @throws IllegalAccessException May not occur in normal context.
   */
  private InterfaceVersionPair getInterfaceVersion(
    Class<? extends IFSObject> ifsObjectClass) throws IllegalAccessException {
    // Example: class StringDictionary gives STRINGDICTIONARY, so STRINGDICTIONARY_INTERFACE_NAME
    // and STRINGDICTIONARY_CURRENT_VERSION are searched for.
    final String classNameUpper = getClassNameUpper(ifsObjectClass);
    final InterfaceVersionPair pair = new InterfaceVersionPair();
    // getFields sees only public fields, inherited ones included, and get(null) reads them as
    // static constants.
    final Field[] fields = ifsObjectClass.getFields();
    for (int i = 0; i < fields.length; i++) {
      final Field field = fields[i];
      if (isFieldInterfaceName(field, classNameUpper)) {
        pair.interfaceName = (String) field.get(null);
      } else if (isFieldCurrentVersion(field, classNameUpper)) {
        pair.currentVersion = field.getInt(null);
      }
    }
    if (!pair.isValid()) {
      // set exception format argument
      throw new ObjectInstantiationException(MessageFormat.format(Messages.getString("INTERNAL_ERROR"), "")); //$NON-NLS-1$
    }
    return pair;
  }

  /**
   * Helper method to get the class name in upper case.
   * @param ifsObjectClass The class to get the name.
   * @return The class name without package in upper case.
   */
  private String getClassNameUpper(Class<? extends IFSObject> ifsObjectClass) {
    final String fullQName = ifsObjectClass.getName();
    final String packageName = ifsObjectClass.getPackage().getName();
    // Strips the package and its dot; a nested class keeps its $ separator, so Outer$Inner becomes
    // OUTER$INNER.
    return fullQName.substring(packageName.length() + 1).toUpperCase();
  }

  /**
   * Checks if the field is an XXX_INTERFACE_NAME field.
   * 
   * @param field
   *          The field to check.
   * @param classNameUpper
   *          The classname in upper case (without package).
   * @return True if the field is a XXX_INTERFACE_NAME field otherwise false.
   */
  private boolean isFieldInterfaceName(Field field, String classNameUpper) {
    return field.getName().equals(classNameUpper + INTERFACE_NAME_SUFFIX);
  }

  /**
   * Checks if the field is an XXX_CURRENT_VERSION field.
   * 
   * @param field
   *          The field to check.
   * @param classNameUpper
   *          The classname in upper case (without package).
   * @return True if the field is a XXX_CURRENT_VERSION field otherwise false.
   */
  private boolean isFieldCurrentVersion(Field field, String classNameUpper) {
    return field.getName().equals(classNameUpper + CURRENT_VERSION_SUFFIX);
  }
  
  /** 
   * Helper pair class to get the interface name and the required version. 
   */
  private static class InterfaceVersionPair {

    /**
     * Empty name and -1 mark a constant that was not found; isValid rejects the pair unless both
     * were set.
     */
    public String interfaceName = "";

    public int currentVersion = -1;

    public InterfaceVersionPair() {
      super();
    }

    public boolean isValid() {
      return interfaceName.length() > 0 && currentVersion != -1;
    }
  }
}
