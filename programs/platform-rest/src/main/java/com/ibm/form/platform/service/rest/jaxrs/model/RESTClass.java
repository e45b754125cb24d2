package com.ibm.form.platform.service.rest.jaxrs.model;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.rest.jaxrs.impl.RESTApplicationImpl;
import com.ibm.form.platform.service.rest.jaxrs.impl.RESTImplUtils;
import com.ibm.form.platform.service.rest.jaxrs.impl.RESTUriInfo;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.SecurityContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.security.DenyAll;
import javax.annotation.security.PermitAll;
import javax.annotation.security.RolesAllowed;

import org.apache.commons.collections.set.ListOrderedSet;

/**
 * A model construct which encapsulates a {@link Class} which has been annotated with
 * JAX-RS annotations.
 */
public class RESTClass
{
  /**
   * A map of sub-resource paths which are relative to this class' path, to the
   * sub-resource method instances of {@link RESTMethod}.
   */
  private final Map<RESTPathMatch, Collection<RESTMethod>> _subResourceMethodMatches;

  /**
   * A map of sub-resource paths which are relative to this class' path, to the
   * sub-resource locator instances of {@link RESTMethod}.
   **/
  private final Map<RESTPathMatch, Collection<RESTMethod>> _subResourceLocatorMatches;

  /**
  * Resource methods, which are implicitly relative to the sub-resource path of the class.
  * Therefore do not need to be mapped
  */
  private final Collection<RESTMethod> _resourceMethods;

  /**
   * Every method passed to the three add methods, in the order they were added. A method appears
   * once per add call.
   */
  private final Collection<RESTMethod> _allMethods;

  /**
  * The path which the class matches against
  */
  private final RESTPathMatch _classLevelMatch;

  /**
  * An ordered collection of {@link MediaType}s
  */
  private final Collection<MediaType> _produces;

  /**
  * True if the {@link MediaType} was explicitly annotated against the class.
  */
  private final boolean _isProducesAnnotated;

  /**
  * The {@link Class} being encapsulated
  */
  private final Class<?> _class;

  /**
   * The chosen constructor to call when constructing an instance of
   * {@link #_class}.
   */
  private final RESTMethod _constructor;

  private final Collection<String> _classRoles;

  /**
   * The result of checkRoles when none of the class roles match.
   */
  private final boolean _defaultAllowed;

  /**
   * Fields of the class that receive context values in injectContext.
   */
  private final RESTParam[] _contextFields;

  /**
  * Creates a new instance of this class, which corresponds to the supplied {@link Class}.
  *
  * @param objClass The class to encapsulate.
  */
  public RESTClass(final Class<?> objClass)
  {
    _class = objClass;
    _subResourceMethodMatches = new HashMap<RESTPathMatch, Collection<RESTMethod>>();
    _subResourceLocatorMatches = new HashMap<RESTPathMatch, Collection<RESTMethod>>();
    _resourceMethods = new ArrayList<RESTMethod>();
    _allMethods = new ArrayList<RESTMethod>();

    _produces = new ArrayList<MediaType>();
    _classRoles = new ArrayList<String>();

    boolean isProducesAnnotated = false;

    final Path pathAnno = RESTImplUtils.getAnnotation(_class, Path.class);
    final Produces producesAnno = RESTImplUtils.getAnnotation(_class, Produces.class);

    final RolesAllowed rolesAnno = RESTImplUtils.getAnnotation(_class, RolesAllowed.class);
    final PermitAll permitAnno = RESTImplUtils.getAnnotation(_class, PermitAll.class);
    final DenyAll denyAnno = RESTImplUtils.getAnnotation(_class, DenyAll.class);

    if(pathAnno != null)
    {
      // Keeps variable names in the order the template declares them. RESTPathMatch maps group
      // positions to names by this order.
      final Set<String> variableNames = new ListOrderedSet();
      // Single-element arrays let constructPattern hand back the two counts.
      final Integer literalCharactersCount[] = new Integer[] { 0 };
      final Integer nonDefaultCapturingGroupsCount[] = new Integer[] { 0 };

      literalCharactersCount[0] = 0;
      nonDefaultCapturingGroupsCount[0] = 0;

      final Pattern pattern = RESTImplUtils.constructPattern(pathAnno.value(), variableNames, literalCharactersCount, nonDefaultCapturingGroupsCount);

      _classLevelMatch = new RESTPathMatch(this,
                                           false,
                                           pattern,
                                           variableNames,
                                           literalCharactersCount[0],
                                           nonDefaultCapturingGroupsCount[0]);
    }
    else
    {
      // A class without @Path has no class-level match, so getClassLevelMatch returns null.
      _classLevelMatch = null;
    }

    if(producesAnno != null)
    {
      final String produces[] = producesAnno.value();

      for(final String produce : produces)
      {
        // This is set only inside the loop, so an empty @Produces leaves the class treated as not
        // annotated.
        isProducesAnnotated = true;
        _produces.add(MediaType.valueOf(produce));
      }
    }

    _isProducesAnnotated = isProducesAnnotated;

    // Precedence is PermitAll, then DenyAll, then RolesAllowed. With none of these annotations,
    // every caller is allowed.
    if(permitAnno != null)
    {
      _defaultAllowed = true;
    }
    else if(denyAnno != null)
    {
      _defaultAllowed = false;
    }
    else if(rolesAnno != null)
    {
      for(final String roles : rolesAnno.value())
      {
        _classRoles.add(roles);
      }

      _defaultAllowed = false;
    }
    else
    {
      _defaultAllowed = true;
    }

    _contextFields = RESTImplUtils.getContextFieldParams(objClass);

    // getMethods returns public methods only, including inherited ones.
    final Method methods[] = _class.getMethods();

    for(final Method method : methods)
    {
      // The result is not kept here. It is retained only if RESTMethod registers itself through
      // the add methods. Every field except _constructor is assigned before this loop, because
      // `this` is passed out here.
      new RESTMethod(this, method);
    }

    final Constructor constructors[] = _class.getConstructors();

    RESTMethod firstConstructor = null;

    // If there is no public constructor, the loop does nothing and _constructor stays null.
    for(final Constructor constructor : constructors)
    {
      final RESTMethod method = new RESTMethod(this, constructor);

      /*
       * If there is no first constructor, or if the first constructor has fewer
       * arguments than the examined constructor, then make the first constructor equal to
       * the examined constructor.
       */
      if(firstConstructor == null || firstConstructor.getParamCount() < method.getParamCount())
      {
        // The constructor with the most parameters wins. On a tie, the one that getConstructors
        // returned earlier is kept, and that order is unspecified.
        firstConstructor = method;
      }
    }

    _constructor = firstConstructor;
  }

  /**
   * If no context provider is available for one of the fields, returns false
   * @param obj
   *          An instance of the RESTClass.
   * @param app
   *          The application.
   * @return True if all context fields were injected.
   */
  public boolean injectContext(final Object obj, final RESTApplicationImpl app)
  {
    // Injection stops at the first field that has no context provider. Fields already set keep
    // their values.
    try
    {
      for(final RESTParam param : _contextFields)
      {
        try
        {
          param.field.set(obj, RESTImplUtils.generateContextArg(param, app, null, null, obj.getClass()));
        }
        catch(final ServicesPlatformException ex)
        {
          if(ex.getLocalizedString().equals(Messages.RESTMethod_CLFNI1419E_NoContextProviderAvailable))
            return false;

          // Any other platform failure propagates unchanged.
          throw ex;
        }
      }

      return true;
    }
    catch(final IllegalAccessException ex)
    {
      // An inaccessible field is reported as a platform exception instead of a checked one.
      throw new ServicesPlatformException(ex);
    }
  }

  public Class<?> getRESTClass()
  {
    return _class;
  }

  /**
   * @param app
   *          The application, can be null.
   * @param throwExceptionOnContextFailure
   *          If true, throw an exception if an {@link Context} object cannot be resolved,
   *          otherwise return null.
   * @return An object which is the Java equivalent of this instance.
   */
  public Object newInstance(final RESTApplicationImpl app, final boolean throwExceptionOnContextFailure)
  {
    return newInstance(app, null, null, throwExceptionOnContextFailure);
  }

  /**
   * @param app
   *          The application.
   * @param request
   *          The request.
   * @param ui
   *          The URI Info.
   * @param throwExceptionOnContextFailure
   *          If true, throw an exception if an {@link Context} object cannot be resolved,
   *          otherwise return null.
   * @return An object which is the Java equivalent of this instance.
   */
  public Object newInstance(final RESTApplicationImpl app, final RESTRequestImpl request, final RESTUriInfo ui, final boolean throwExceptionOnContextFailure)
  {
    // This needs a public constructor, because _constructor is null without one.
    return _constructor.construct(app, request, ui, throwExceptionOnContextFailure);
  }

  public RESTPathMatch getClassLevelMatch()
  {
    // Returns a clone, so a caller's tryMatch state never touches the shared instance.
    return _classLevelMatch == null ? null : _classLevelMatch.clone();
  }

  public Collection<RESTPathMatch> getSubResourceMethodMatches()
  {
    // Keys are cloned for per-caller matching. The clones are equal to the keys, so they still
    // work with getSubResourceMethods.
    final Collection<RESTPathMatch> result = new ArrayList<RESTPathMatch>(_subResourceMethodMatches.size());

    for(final RESTPathMatch pathMatch : _subResourceMethodMatches.keySet())
    {
      result.add(pathMatch.clone());
    }

    return result;
  }

  public Collection<RESTPathMatch> getSubResourceLocatorMatches()
  {
    final Collection<RESTPathMatch> result = new ArrayList<RESTPathMatch>(_subResourceLocatorMatches.size());

    for(final RESTPathMatch pathMatch : _subResourceLocatorMatches.keySet())
    {
      result.add(pathMatch.clone());
    }

    return result;
  }

  public Collection<RESTMethod> getSubResourceMethods(final RESTPathMatch match)
  {
    // The match must equal a registered key. An unknown match makes get return null, and the copy
    // constructor then throws NullPointerException.
    return new ArrayList<RESTMethod>(_subResourceMethodMatches.get(match));
  }

  public RESTMethod getSubResourceLocator(final RESTPathMatch match)
  {
    final Collection<RESTMethod> collection = _subResourceLocatorMatches.get(match);

    if(collection == null)
    {
      return null;
    }

    // When several locators share an equal path, only the first one added is returned.
    return collection.iterator().next();
  }

  public Collection<RESTMethod> getResourceMethods()
  {
    // This returns the live list, unlike the copying getters above.
    return _resourceMethods;
  }

  public void addSubResourceMethod(final RESTMethod method,
                                   final RESTPathMatch pathMatch)
  {
    // Methods whose path matches are equal share one collection.
    Collection<RESTMethod> collection = _subResourceMethodMatches.get(pathMatch);

    if(collection == null)
    {
      collection = new ArrayList<RESTMethod>();
      _subResourceMethodMatches.put(pathMatch, collection);
    }

    _allMethods.add(method);
    collection.add(method);
  }

  public void addSubResourceLocator(final RESTMethod method,
                                    final RESTPathMatch pathMatch)
  {
    Collection<RESTMethod> collection = _subResourceLocatorMatches.get(pathMatch);

    if(collection == null)
    {
      collection = new ArrayList<RESTMethod>();
      _subResourceLocatorMatches.put(pathMatch, collection);
    }

    _allMethods.add(method);
    collection.add(method);
  }

  public void addResourceMethod(final RESTMethod method)
  {
    _allMethods.add(method);
    _resourceMethods.add(method);
  }

  public boolean checkRoles(final RESTRequestImpl r)
  {
    final SecurityContext sc = r.getSecurityContext();

    for(final String role : _classRoles)
    {
      // Any single matching role grants access.
      if(sc.isUserInRole(role))
      {
        return true;
      }
    }

    return _defaultAllowed;
  }

  public boolean isAnnotatedWithProduces()
  {
    return _isProducesAnnotated;
  }

  public Collection<MediaType> getProduces()
  {
    return _produces;
  }

  public Collection<RESTMethod> getAllMethods()
  {
    return _allMethods;
  }

  public Collection<String> getClassRoles()
  {
    return _classRoles;
  }

  public boolean isDefaultAllowed()
  {
    return _defaultAllowed;
  }
}
