package com.ibm.form.platform.service.common.util;

import com.ibm.form.platform.service.common.nl.Messages;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class loading routines.
 */
public class ClassUtils
{
    /** 
     * Map of all classes loaded with this routine. 
     * Contains key=class name, value=class
     */
    static Map<String, Class> classes = Collections.synchronizedMap(new HashMap<String, Class>());
    static Log logger = LogFactory.getLog(ClassUtils.class);
    
    /**
     * Create a new object instance for the specified class.
     * @param classname the class to create an object for
     * @return an object of classname or null if unable to create it
     */
    public static Object newInstance(String classname)
    {
        return newInstance(classname, false);
    }
    
    /**
     * Create a new object instance for the specified class.
     * <p>Optionally, log errors as being for application use
     * @param classname the class to create an object for
     * @param showErrors Should exceptions be logged as errors
     * @return an object of classname or null if unable to create it
     */
    public static Object newInstance(String classname, boolean showErrors)
    {
        // A class that fails to load yields null, and the overload below turns that into a null
        // result without a second log entry.
        return newInstance(loadClass(classname, showErrors), showErrors);
    }

    /**
     * Create a new object instance for the specified class.
     * @return an object of the specified class or null if unable to create it
     */
    public static Object newInstance(Class clazz)
    {
        return newInstance(clazz, false);
    }

    /**
     * Create a new object instance for the specified class.
     * @param clazz the class to create an object for
     * @param showErrors Should exceptions be logged as errors or debugs
     * @return an object of clazz or null if unable to create it
     */
    public static Object newInstance(Class clazz, boolean showErrors)
    {
        Object instance = null;
        
        if (clazz != null)
        {
            try
            {
                // Class.newInstance needs an accessible no-argument constructor. Anything it
                // throws, including a checked exception from the constructor, is caught and the
                // result is null.
                instance = clazz.newInstance();
            }
            catch (Exception ex)
            {
                // showErrors only picks the log level. The stack trace is logged only at error
                // level.
                if (showErrors)
                {
                    logger.error(LocalizedStringFormat.bindAsApp(Messages.ClassUtils_CannotCreateError, clazz), ex);
                }
                else
                {
                    logger.debug(LocalizedStringFormat.bindAsApp(Messages.ClassUtils_CannotCreateError, clazz));                   
                }
            }
        }
        
        return instance;
    }

    /**
     * Creates a new object of the specified class, passing in the value as a constructor parameter.
     * The same as the more detailed version of this call, but without specifying the constructor parameter
     * type; the runtime class of the value is used instead.
     * @param classname the class to create an object for
     * @param value value to pass as the single constructor param
     * @return an object of classname or null if unable to create it
     */
    public static Object newInstance(String classname, Object value)
    {
    	return newInstance(loadClass(classname), null, value);
    }
    
    /**
     * Creates a new object of the specified class, passing in the value as a constructor parameter.
     * @param classname the class to create an object for
     * @param constructor constructor param type
     * @param value value to pass as the single constructor param
     * @return an object of classname or null if unable to create it
     */
    public static Object newInstance(String classname, Class constructor, Object value)
    {
    	return newInstance(loadClass(classname), constructor, value);
    }

    /**
     * Creates a new object of the specified class, passing in the value as a constructor parameter.
     * @param clazz class to create an object for
     * @param constructor constructor param type
     * @param value value to pass as the single constructor param
     * @return an object of classname or null if unable to create it
     */
    public static Object newInstance(Class clazz, Class constructor, Object value)
    {
    	Object instance = null;
    	
        if (clazz != null)
        {
        	// Without an explicit type, the value's runtime class is used, and getConstructor
        	// matches types exactly. An ArrayList value does not find a constructor declared with
        	// List. A null value with no type falls back to the no-argument constructor.
        	if (constructor == null && value != null)
        	{
        		constructor = value.getClass();
        	}
        	
        	if (constructor != null)
        	{
        		Class[] contrs = { constructor };
        		Object[] vals = { value };
        		instance = newInstance(clazz, contrs, vals);
        	}
        	else
        	{
                // we have to use the default constructor
                instance = newInstance(clazz);
        	}
        }
  
        return instance;        
    }

    /**
     * Create a new object instance for the specified class.
     * @param clazz the class to create an object for
     * @param v1 value to set for the given constructor
     * @return an object of clazz or null if unable to create it
     */
    public static Object newInstance(Class clazz, Object v1)
    {
        Object[] values = {v1};
        return newInstance(clazz, values);
    }

    /**
     * Create a new object instance for the specified class.
     * @param clazz the class to create an object for
     * @param v1 value to set for the first parameter
     * @param v2 value to set for the second parameter
     * @return an object of clazz or null if unable to create it
     */
    public static Object newInstance(Class clazz, Object v1, Object v2)
    {
        Object[] values = {v1, v2};
        return newInstance(clazz, values);
    }

    /**
     * Create a new object instance for the specified class.
     * @param clazz the class to create an object for
     * @param v1 value to set for the first parameter
     * @param v2 value to set for the second parameter
     * @param v3 value to set for the third parameter
     * @return an object of clazz or null if unable to create it
     */
    public static Object newInstance(Class clazz, Object v1, Object v2, Object v3)
    {
        Object[] values = {v1, v2, v3};
        return newInstance(clazz, values);
    }

    /**
     * Create a new object instance for the specified class.
     * @param clazz the class to create an object for
     * @param v1 value to set for the first parameter
     * @param v2 value to set for the second parameter
     * @param v3 value to set for the third parameter
     * @param v4 value to set for the fourth parameter
     * @return an object of clazz or null if unable to create it
     */
    public static Object newInstance(Class clazz, Object v1, Object v2, Object v3, Object v4)
    {
        Object[] values = {v1, v2, v3, v4};
        return newInstance(clazz, values);
    }
    
    /**
     * Create a new object instance for the specified class.
     * @param clazz the class to create an object for
     * @param values array of values corresponding to the different constructor
     *               parameters
     * @return an object of clazz or null if unable to create it
     */
    public static Object newInstance(Class clazz, Object[] values)
    {
        // build the initial constructor parameters
        Class[] contrs = new Class[values.length];
        // Parameter types come from the values. A Boolean maps to primitive boolean, so a
        // constructor taking Boolean is not found. Other wrappers keep their class, so Integer
        // does not match int. A null value is typed as String. An empty array selects the public
        // no-argument constructor, and a null array throws NullPointerException.
        for (int i = 0; i < values.length; i++)
        {
            if (values[i] != null)
            {
                if (values[i] instanceof Boolean)
                {
                    // we have to use the true primitives
                    contrs[i] = Boolean.TYPE; 
                }
                else
                {
                    contrs[i] = values[i].getClass();
                }
            }
            else
            {
                contrs[i] = String.class;
            }
        }
        return newInstance(clazz, contrs, values);
    }

    /**
     * Create a new object instance for the specified class and set of parameters.
     * @param clazz the class to create an object for
     * @param constructors array of constructor values the match up with the values array.
     * @param values array of values corresponding to the different constructor
     *               parameters
     * @return an object of clazz or null if unable to create it
     */
    public static Object newInstance(Class clazz, Class[] constructors, Object[] values)
    {
        Object instance = null;
        
        try
        {
            // Only public constructors are found. Any failure, including a null clazz, is logged
            // at error level whatever the caller asked, and null is returned.
            Constructor constructor = clazz.getConstructor(constructors);
            instance = constructor.newInstance(values);
        }
        catch (Exception ex)
        {
            logger.error(LocalizedStringFormat.bindAsApp(Messages.ClassUtils_CannotCreateError, clazz), ex);
        }
        
        return instance;
    }

    /**
     * Load a class for a set of given packages.
     * <p>Each package in the list is prefixed to the class name in turn,
     * and the first class that can be loaded is returned.
     * @param classname the base class name to load
     * @param packages a comma separated list of package names
     * @return the loaded class.  null if this class could not be found using any of the packages
     */
    public static Class loadClass(String classname, String packages)
    {
        Class clazz = null;
        
        // now, check each package
        StringTokenizer st = new StringTokenizer(packages, ","); //$NON-NLS-1$
        // Packages are tried in list order and the first that loads wins. Tokens are not trimmed,
        // so "a, b" tries " b.Name". Empty tokens between commas are skipped. Failures here are
        // not logged.
        while (st.hasMoreElements() && clazz == null)
        {
            // build the rest of the name
            clazz = loadClass(st.nextToken() + "." + classname, false); //$NON-NLS-1$
        }
        
        return clazz;
    }

    /**
     * Load a class from the classloader of this class.
     * @param classname class name to load
     * @return the loaded class or null if it could not be found
     */
    public static Class loadClass(String classname)
    {
        return loadClass(ClassUtils.class.getClassLoader(), classname, false);
    }

    /**
     * Load a class from the given classloader.
     * @param classname class name to load
     * @return the loaded class or null if it could not be found
     */
    public static Class loadClass(ClassLoader classLoader, String classname)
    {
        return loadClass(classLoader, classname, false);
    }

    /**
     * Load a class from the classloader of this class, optionally showing errors when
     * the load fails.
     * @param classname class name to load
     * @param showErrors Should load failures be logged as errors
     * @return the loaded class or null if it could not be found
     */
    public static Class loadClass(String classname, boolean showErrors)
    {
        return loadClass(ClassUtils.class.getClassLoader(), classname, showErrors);
    }

    /**
     * Load a class from the given classloader, optionally showing errors when
     * the load fails.
     * @param classname class name to load
     * @param showErrors Should load failures be logged as errors
     * @return the loaded class or null if it could not be found
     */
    public static Class loadClass(ClassLoader classLoader, String classname, boolean showErrors)
    {
        Class c = null;
        
        // A null name returns null. The cache is keyed by name alone, so a cached class that
        // another class loader defined is loaded again from the given one. Failed loads are not
        // cached and are retried on every call.
        if (classname != null)
        {
            // do we already have this class?
            c = classes.get(classname);
            if (c != null && c.getClassLoader() != classLoader)
                c = null;
            if (c == null)
            {
                try
                {
                    // get the class from the given loader
                    c = classLoader.loadClass(classname);
                }
                catch (Exception ex)
                {
                	// Only unqualified names get the java.lang retry. "String" resolves to
                	// java.lang.String and is cached under "String".
                	if ( classname.indexOf(".") == -1 ) //$NON-NLS-1$
                	{
                		// an unqualified name is probably a class in the java.lang package
                		try
                		{
                			// get the class from the given loader, but add java.lang package
                            c = classLoader.loadClass("java.lang." + classname); //$NON-NLS-1$
                		}
                		catch (Exception e)
                		{
                			// ignore, won't throw up the java.lang. one
                		}
                	}
                	if (c == null)
                	{
	                    if (showErrors)
	                    {
	                        // The new Throwable records the caller's stack in the log, since the
	                        // original load exception is not kept.
	                        logger.error(LocalizedStringFormat.bindAsApp(Messages.ClassUtils_CannotLoadError, classname), new Throwable());
	                    }
                	}

                }
                
                if (c != null)
                {
                    // add this class to the class list
                    classes.put(classname, c);
                }
            }
        }
        
        return c;
    }
    
    /**
     * Returns hierarchical distance between candidateClass and targetClass
     * H Distance:
     *     The hierarchical distance between two types is the number of their inheritance 
     *     generations separating them. If they are the same type the H Distance is 0, if they 
     *     are immediate inheritance neighbors — one extends or implements the other — 
     *     then the H Distance is 1, and so on. If the target is not reachable,
     *     Integer.MAX_VALUE is returned.
     * @param candidateClass
     * @param targetClass
     * @return Smallest distance
     */
    public static int getHierarcicalDistance (Class candidateClass, Class targetClass)
    {
        // Starts at distance 0. An unrelated candidate, including a primitive type, yields
        // Integer.MAX_VALUE.
        return getHierarchicalDistanceRecursive(candidateClass, targetClass, 0);
    }    
    
    /**
     * Returns hierarchical distance between currClass and targetClass,
     * walking up through interfaces and superclasses.
     * @param currClass the class or interface used to walk up the inheritance hierarchy
     * @param targetClass the class that is the end target
     * @return the min H distance found before reaching the target class
     */
    private static int getHierarchicalDistanceRecursive (Class currClass, Class targetClass, int currDistance)
    {
        // Classes are compared by name, so same-named classes from different loaders count as the
        // same type.
        if (targetClass.getName().equals(currClass.getName()))
        {
            return currDistance;
        }
        else
        {
            // Interfaces have no superclass, so they climb only through getInterfaces. Every path
            // is explored and the shortest is kept. From ArrayList to Collection, the List path
            // gives 2 and the AbstractList, AbstractCollection path gives 3, so 2 is returned.
            Class[] interfaces = currClass.getInterfaces();
            Class superclass = currClass.getSuperclass();
            // Distance is added before recursing, never to a returned value, so an unreachable
            // branch stays at Integer.MAX_VALUE without overflowing.
            int minD = Integer.MAX_VALUE;        
            for (int i=0; i<interfaces.length; i++)
            {
                int d = getHierarchicalDistanceRecursive(interfaces[i], targetClass, currDistance + 1);
                minD = Math.min(d, minD);
            }
            
            if (superclass != null)
            {
                int d = getHierarchicalDistanceRecursive(superclass, targetClass, currDistance + 1);
                minD = Math.min(d, minD);
            }
            
            return minD;
        }
    }
}
