/*
 * Resolves the concrete classes that a class supplies for the type parameters of a given generic
 * superclass or interface, by walking up its type hierarchy. findTypesFor starts a recursive
 * search with no known arguments. Each level maps the searched class's type variable names to
 * classes, then checks its direct superclass and direct interfaces for the target before
 * descending into them, superclass first. convertTypeToClass turns reflected type arguments into
 * classes through that per-level map.
 */
package com.ibm.form.nitro.util.generics;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public class GenericsUtil {

  /**
   * Example: for class Foo extends Base<String>, findTypesFor(Base.class, Foo.class) yields
   * [String.class]. The result is null when no path reaches the target.
   */
  public static Class<?>[] findTypesFor(Class<?> pBaseClass, Class<?> pSearchClass) {
    return recursiveFindTypesFor(pBaseClass, pSearchClass, null);
  }

  private static Class<?>[] recursiveFindTypesFor(Class<?> pBaseClass, Class<?> pSearchClass, Class<?>[] pVarClasses) {
    Class<?>[] results;

    final Map<String, Class<?>> variables = new HashMap<String, Class<?>>();

    // === Add the class parameters to the map ===
    
    final TypeVariable<?>[] typeParameters = pSearchClass.getTypeParameters();
    if (typeParameters.length > 0) {      
      for (int i=0; i<typeParameters.length; i++) {
        Class<?> bounds;
        // A null pVarClasses (the top-level call), a short array or a null entry falls back to the
        // variable's first bound, so T extends Number maps to Number and an unbounded T maps to
        // Object.
        if (pVarClasses == null || !(pVarClasses.length >= i+1) || pVarClasses[i]==null) {
          // We are dealing with a raw class
          bounds = convertTypeToClass(typeParameters[i].getBounds(), variables)[0];
        }
        else {
          // Parameter class will be used
          bounds = pVarClasses[i];
        }
        // A fresh map is built on every call, so same-named variables in different classes of the
        // hierarchy never collide.
        variables.put(typeParameters[i].getName(), bounds);
      }
    }    
    
    // === Check if the super class is a match ===

    if (pBaseClass.equals(pSearchClass.getSuperclass())) {
      // A raw extends clause gives no arguments to read, so this case throws instead of returning.
      final Type genericSuperclass = pSearchClass.getGenericSuperclass();
      if (genericSuperclass instanceof ParameterizedType) {
        final Type[] actualTypeArguments = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
        results = convertTypeToClass(actualTypeArguments, variables);
        return results;
      } else {
        // The class does not declare its superclass types
        throw new IllegalStateException();
      }
    }
    
    // === Check if one of the interfaces is a match ===
    
    Type[] genericInterfaces = pSearchClass.getGenericInterfaces();
    for (Type t: genericInterfaces) {
      if (t instanceof ParameterizedType) {
        // Only parameterized interface references match here; a raw implementation falls through
        // to the recursion below.
        if (pBaseClass.equals(((ParameterizedType) t).getRawType())) {
          final Type[] actualTypeArguments = ((ParameterizedType) t).getActualTypeArguments();
          results = convertTypeToClass(actualTypeArguments, variables);
          return results;
        }
      }
    }
    
    // If we get here, then neither the class, nor any of its immediate parents match
    // our class declaration we are searching for
    
    // === Check the super class first ===
    
    Type genericSuperclass = pSearchClass.getGenericSuperclass();
    if (genericSuperclass instanceof Class) {
      results = recursiveFindTypesFor(pBaseClass, (Class) genericSuperclass, null);
      if (results != null) {
        return results;
      }
    } else if (genericSuperclass instanceof ParameterizedType) {
      // Re-expresses the superclass's arguments in this level's variables before descending, e.g.
      // A<X> extends B<X> with X mapped to String passes String down as B's first argument.
      Class<?>[] classVars = convertTypeToClass(((ParameterizedType) genericSuperclass).getActualTypeArguments(), 
          variables);
      Class<?> actualSuperClass = (Class<?>) ((ParameterizedType) genericSuperclass).getRawType();
      results = recursiveFindTypesFor(pBaseClass, actualSuperClass, classVars);
      
      if (results != null) {
        return results;
      }
    }
    
    // === Check the interfaces ===
    
    genericInterfaces = pSearchClass.getGenericInterfaces();
    for (Type genericInterface: genericInterfaces) {
      if (genericInterface instanceof Class) {
        results = recursiveFindTypesFor(pBaseClass, (Class) genericInterface, null);
        if (results != null) {
          return results;
        }
      } else if (genericInterface instanceof ParameterizedType) {
        Class<?>[] classVars = convertTypeToClass(((ParameterizedType) genericInterface).getActualTypeArguments(), variables);
        Class<?> actualSuperClass = (Class<?>) ((ParameterizedType) genericInterface).getRawType();
        results = recursiveFindTypesFor(pBaseClass, actualSuperClass, classVars);
        if (results != null) {
          return results;
        }
      }
    }
    // Null makes the caller one level up try its next branch.
    return null;
  }
  
  /**
   * The output always has the same length as the input. Classes are kept, parameterized types
   * become their raw class (List<String> gives List), and type variables are looked up by name.
   * Wildcards, unmapped variables and arrays of non-class components stay null.
   */
  private static Class<?>[] convertTypeToClass(Type[] pTypeArguments, Map<String, Class<?>> pVariables) {
    Class<?>[] results = new Class<?>[pTypeArguments.length];
    for (int i=0; i<pTypeArguments.length; i++) {
      if (pTypeArguments[i] instanceof Class) {
        results[i] = (Class) pTypeArguments[i];
      } else if (pTypeArguments[i] instanceof ParameterizedType) {
        results[i] = (Class) ((ParameterizedType) pTypeArguments[i]).getRawType();
      } else if (pTypeArguments[i] instanceof TypeVariable) {
        String varName = ((TypeVariable) pTypeArguments[i]).getName();
        Class<?> varClasses = pVariables.get(varName);
        if (varClasses == null) {
          // Nothing found, leave the entry as null in the array            
        } else {
          results[i] = varClasses;
        }
      } else if (pTypeArguments[i] instanceof GenericArrayType) {
        GenericArrayType gat = (GenericArrayType) pTypeArguments[i];
        Type componentType = gat.getGenericComponentType();
        if (componentType instanceof Class) {
          // A zero-length array is created only to obtain its runtime class, e.g. String[].class
          // for String[].
          results[i] = Array.newInstance((Class) componentType, 0).getClass();
        }
      }
    }
    return results;
  }
}
