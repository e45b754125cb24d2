/*
 * Wraps either a resource class's constructor or one of its annotated Java methods, and turns an
 * incoming request into the reflective call. The method-based constructor reads the HTTP-verb,
 * Path, Consumes, Produces, security and Cacheable annotations, builds one parameter descriptor
 * per argument through _processParameters, and registers itself with the owning RESTClass as a
 * resource method, sub-resource method or sub-resource locator. At request time the matching
 * checks (verb, Content-Type, Accept, roles) read that parsed state, and invoke or construct then
 * fill the argument array from query, path, matrix, form, header, cookie, context or entity-body
 * sources. String values are converted through generateStandardArg or generateListArg. Reflection
 * failures are wrapped in ServicesPlatformException, while a RuntimeException thrown by the target
 * is rethrown unwrapped.
 */
package com.ibm.form.platform.service.rest.jaxrs.model;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.rest.jaxrs.Cacheable;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderName;
import com.ibm.form.platform.service.rest.jaxrs.RESTLanguageType;
import com.ibm.form.platform.service.rest.jaxrs.RESTRequestMethod;
import com.ibm.form.platform.service.rest.jaxrs.impl.RESTApplicationImpl;
import com.ibm.form.platform.service.rest.jaxrs.impl.RESTImplUtils;
import com.ibm.form.platform.service.rest.jaxrs.impl.RESTUriInfo;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;
import com.ibm.javax.ws.rs.Consumes;
import com.ibm.javax.ws.rs.DELETE;
import com.ibm.javax.ws.rs.GET;
import com.ibm.javax.ws.rs.HEAD;
import com.ibm.javax.ws.rs.POST;
import com.ibm.javax.ws.rs.PUT;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.core.Cookie;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.PathSegment;
import com.ibm.javax.ws.rs.core.SecurityContext;
import com.ibm.javax.ws.rs.core.UriInfo;
import com.ibm.javax.ws.rs.ext.MessageBodyReader;
import com.ibm.javax.ws.rs.ext.Providers;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedSet;
import java.util.regex.Pattern;

import javax.annotation.security.DenyAll;
import javax.annotation.security.PermitAll;
import javax.annotation.security.RolesAllowed;

import org.apache.commons.collections.set.ListOrderedSet;

public class RESTMethod
 {
	/**
	 * Integer codes stored in RESTParam.type; the switch statements in generatePathArg,
	 * generateStandardArg and generateListArg use them to pick a conversion, so each code must
	 * stay distinct.
	 */
	public static final int TYPE_BOOLEAN = 1;
	public static final int TYPE_CHARACTER = 2;
	public static final int TYPE_BYTE = 3;
	public static final int TYPE_SHORT = 4;
	public static final int TYPE_INTEGER = 5;
	public static final int TYPE_LONG = 6;
	public static final int TYPE_FLOAT = 7;
	public static final int TYPE_DOUBLE = 8;
	public static final int TYPE_LIST = 9;
	public static final int TYPE_SET = 10;
	public static final int TYPE_SORTEDSET = 11;
	public static final int TYPE_PATHSEGMENT = 12;
	public static final int TYPE_CONSTRUCTOR = 13;
	public static final int TYPE_VALUEOF = 14;
	public static final int TYPE_COOKIE = 15;
	public static final int TYPE_URIINFO = 16;
	public static final int TYPE_HTTPHEADERS = 17;
	public static final int TYPE_PROVIDERS = 18;
	public static final int TYPE_REQUEST = 19;
	public static final int TYPE_SECURITYCONTEXT = 20;
	public static final int TYPE_SERVLETCONFIG = 21;
	public static final int TYPE_SERVLETCONTEXT = 22;
	public static final int TYPE_HTTPSERVLETREQUEST = 23;
	public static final int TYPE_HTTPSERVLETRESPONSE = 24;
	public static final int TYPE_RESTAPPLICATION = 25;
	public static final int TYPE_UNKNOWNCONTEXT = 26;
	public static final int TYPE_FSPREQUEST = 27;
	public static final int TYPE_BLOCKING_QUEUE = 28;
	public static final int TYPE_QUEUE = 29;
	public static final int TYPE_COLLECTION = 30;
	public static final int TYPE_LOCALE = 31;
	public static final int TYPE_MEDIATYPE = 32;
	public static final int TYPE_STRING = 33;
	public static final int TYPE_RESTHTTPHEADERS = 34;
	public static final int TYPE_RESTREQUEST = 35;

	/**
	 * Holds only the eight primitive-wrapper codes, 1 through 8, not every TYPE_ constant;
	 * getAllTypes hands out this same array instance rather than a copy.
	 */
	private final static int[] ALL_TYPES =
	{TYPE_BOOLEAN, TYPE_CHARACTER, TYPE_BYTE, TYPE_SHORT, TYPE_INTEGER, TYPE_LONG, TYPE_FLOAT, TYPE_DOUBLE };

	/**
	 * HTTP verbs taken from the method's annotations; it is empty for the constructor variant, and
	 * an empty set combined with a Path annotation makes the method a sub-resource locator.
	 */
	private final EnumSet<RESTRequestMethod> mRequestMethods;

	/**
	 * Exactly one of _method and _constructor is set, depending on which constructor built the
	 * instance; the other stays null.
	 */
	private Method _method;
	private RESTParam[] _params;
	/**
	 * Null means the method accepts any request Content-Type; see isRequestMediaTypeSupported.
	 */
	private MediaType[] _consumes;
	/**
	 * Null means no response-type restriction; isResponseTypeSupported then accepts every request.
	 */
	private Collection<MediaType> _produces;
	private boolean _isProducesAnnotated;
	private RESTClass _class;
	private Cacheable _cacheable;
	private Type _returnType;
	private Annotation[] _methodAnnotations;
	private Constructor _constructor;
	/**
	 * Context-injected fields of the resource class; only the constructor variant fills this, and
	 * construct sets them on each new instance.
	 */
	private RESTParam[] _contextFields;
	private int _paramCount;
	/**
	 * Raw Path annotation value; it stays null when the method carries no Path annotation.
	 */
	private String _path;
	/**
	 * Role names checked by checkRoles; _defaultAllow is the answer when none of them matches the
	 * caller.
	 */
	private Collection<String> _rolesAllowed;
	private boolean _defaultAllow;

	public static int[] getAllTypes()
	{
		return ALL_TYPES;
	}

	/**
	 * Describes a resource-class constructor. No security annotations are read here, so the role
	 * list stays empty and _defaultAllow keeps its default of false.
	 */
	public RESTMethod(RESTClass rClass, Constructor constructor)
	{
		_constructor = constructor;
		_class = rClass;
		// _processParameters picks the constructor's parameters only because _method is still null
		// here, so _constructor must be assigned before this call.
		_processParameters();

		Class objClass = constructor.getDeclaringClass();

		_contextFields = RESTImplUtils.getContextFieldParams(objClass);

		_rolesAllowed = new ArrayList<String>();

		mRequestMethods = EnumSet.noneOf(RESTRequestMethod.class);
	}

	/**
	 * Describes an annotated resource method: parses its annotations into the fields above, builds
	 * its parameter descriptors and registers the instance with rClass according to which of Path
	 * and the verb annotations are present.
	 */
	public RESTMethod(RESTClass rClass, Method method)
	{
		_method = method;
		_class = rClass;

		GET getAnno = RESTImplUtils.getAnnotation(method, GET.class);
		DELETE deleteAnno = RESTImplUtils.getAnnotation(method, DELETE.class);
		HEAD headAnno = RESTImplUtils.getAnnotation(method, HEAD.class);
		POST postAnno = RESTImplUtils.getAnnotation(method, POST.class);
		PUT putAnno = RESTImplUtils.getAnnotation(method, PUT.class);
		Path pathAnno = RESTImplUtils.getAnnotation(method, Path.class);
		Consumes consumesAnno = RESTImplUtils.getAnnotation(method, Consumes.class);
		Produces producesAnno = RESTImplUtils.getAnnotation(method, Produces.class);
		RolesAllowed rolesAnno = RESTImplUtils.getAnnotation(method, RolesAllowed.class);
		PermitAll permitAnno = RESTImplUtils.getAnnotation(method, PermitAll.class);
		DenyAll denyAnno = RESTImplUtils.getAnnotation(method, DenyAll.class);
		_cacheable = RESTImplUtils.getAnnotation(method, Cacheable.class);

		_methodAnnotations = RESTImplUtils.getAllAnnotations(method);

		mRequestMethods = EnumSet.noneOf(RESTRequestMethod.class);

		// A method may carry several verb annotations; each one adds its verb, so one method can
		// answer both GET and HEAD, for example.
		if (getAnno != null)
		{
			mRequestMethods.add(RESTRequestMethod.GET);
		}

		if (putAnno != null)
		{
			mRequestMethods.add(RESTRequestMethod.PUT);
		}

		if (postAnno != null)
		{
			mRequestMethods.add(RESTRequestMethod.POST);
		}

		if (deleteAnno != null)
		{
			mRequestMethods.add(RESTRequestMethod.DELETE);
		}

		if (headAnno != null)
		{
			mRequestMethods.add(RESTRequestMethod.HEAD);
		}

		// A Consumes annotation with an empty value array is treated like no annotation, leaving
		// _consumes null. Each string is parsed by MediaType.valueOf, e.g. "application/json"
		// becomes type application, subtype json.
		if (consumesAnno != null && consumesAnno.value() != null && consumesAnno.value().length > 0)
		{
			_consumes = new MediaType[consumesAnno.value().length];
			for (int counter = 0; counter < consumesAnno.value().length; counter++)
			{
				_consumes[counter] = MediaType.valueOf(consumesAnno.value()[counter]);
			}
		}
		else
		{
			_consumes = null;
		}

		// Precedence is PermitAll, then DenyAll, then RolesAllowed, then the class-level settings.
		// PermitAll leaves the role list empty with _defaultAllow true, so checkRoles grants every
		// caller; DenyAll leaves it empty with false, so every caller is refused.
		_rolesAllowed = new ArrayList<String>();
		if (permitAnno != null)
		{
			_defaultAllow = true;
		}
		else if (denyAnno != null)
		{
			_defaultAllow = false;
		}
		else if (rolesAnno != null)
		{
			// RolesAllowed({"admin","editor"}) stores both names and sets _defaultAllow false, so
			// only callers in one of those roles pass checkRoles.
			for (String role : rolesAnno.value())
			{
				_rolesAllowed.add(role);
			}
			_defaultAllow = false;
		}
		else
		{
			// Without any method-level security annotation, the class's roles and default are
			// copied, so the method inherits the class policy as it stood when this constructor
			// ran.
			for (String role : _class.getClassRoles())
			{
				_rolesAllowed.add(role);
			}
			_defaultAllow = _class.isDefaultAllowed();
		}

		// Same rule as Consumes: an empty value array counts as unannotated, and
		// _isProducesAnnotated records which case applied.
		if (producesAnno != null && producesAnno.value() != null && producesAnno.value().length > 0)
		{
			_produces = new ArrayList<MediaType>();
			for (int counter = 0; counter < producesAnno.value().length; counter++)
			{
				_produces.add(MediaType.valueOf(producesAnno.value()[counter]));
			}
			_isProducesAnnotated = true;
		}
		else
		{
			_produces = null;
			_isProducesAnnotated = false;
		}
		_returnType = method.getGenericReturnType();

		// Runs after _method is assigned so _processParameters reads the method's parameters
		// rather than a constructor's.
		_processParameters();

		if (pathAnno != null)
		{
			// Insertion-ordered so the template variable names keep the order in which they appear
			// in the path.
			Set<String> variableNames = new ListOrderedSet();
			// One-element arrays serve as out-parameters: constructPattern writes the
			// literal-character count and the non-default capturing-group count into slot 0, and
			// they are then handed to RESTPathMatch.
			Integer[] literalCharactersCount = new Integer[] {
				0
			};

			Integer[] nonDefaultCapturingGroupsCount = new Integer[] {
				0
			};

			Pattern pattern = RESTImplUtils.constructPattern(pathAnno.value(), variableNames, literalCharactersCount, nonDefaultCapturingGroupsCount);

			_path = pathAnno.value();

			// A Path plus a verb makes a sub-resource method (flag true); a Path with no verb
			// makes a sub-resource locator (flag false), whose return value serves the rest of the
			// request.
			if (mRequestMethods.size() > 0)
			{
				RESTPathMatch pathMatch = new RESTPathMatch(rClass, true, pattern, variableNames, literalCharactersCount[0], nonDefaultCapturingGroupsCount[0]);
				rClass.addSubResourceMethod(this, pathMatch);
			}
			else
			{
				RESTPathMatch pathMatch = new RESTPathMatch(rClass, false, pattern, variableNames, literalCharactersCount[0], nonDefaultCapturingGroupsCount[0]);
				rClass.addSubResourceLocator(this, pathMatch);
			}
		}
		else if (mRequestMethods.size() > 0)
		{
			rClass.addResourceMethod(this);
		}
	}

	/**
	 * Builds "ClassName.methodName" for messages; for the constructor variant _method is null, so
	 * the method part reads "null".
	 */
	public String getName()
	{
		return (_class == null ? "null"
		       : _class.getRESTClass().getName())
		       + "." + (_method == null ? "null" : _method.getName());
	}

	/**
	 * Fills _params with one RESTParam per declared parameter, in declaration order, so _params[i]
	 * describes argument i; _paramCount equals the array length. Generic parameter types are used
	 * so element types of collections survive for the converters.
	 */
	private void _processParameters()
	{
		Type[] parameterTypes;
		String name;
		Annotation[][] parametersAnnotations;
		boolean isMethod;

		if (_method != null)
		{
			parameterTypes = _method.getGenericParameterTypes();
			name = _method.getName();
			parametersAnnotations = RESTImplUtils.getParameterAnnotations(_method);
			isMethod = true;
		}
		else
		{
			parameterTypes = _constructor.getGenericParameterTypes();
			name = _constructor.getName();
			parametersAnnotations = RESTImplUtils.getParameterAnnotations(_constructor);
			isMethod = false;
		}

		_paramCount = parameterTypes.length;
		_params = new RESTParam[parameterTypes.length];

		for (int counter = 0; counter < parameterTypes.length; counter++)
		{
			Type paramClass = parameterTypes[counter];
			Annotation[] paramAnnos = parametersAnnotations[counter];

			// The index and method name are passed along, presumably for the descriptor's own
			// error messages; the descriptor decides the parameter's source annotation and its
			// TYPE_ code.
			RESTParam p = RESTImplUtils._processParameter(isMethod, paramClass, paramAnnos, counter, name);

			_params[counter] = p;

		}

	}

	/**
	 * Calls the wrapped Java method on obj with arguments built from the request. Needs the method
	 * variant, since _method is dereferenced; obj is the resource instance.
	 */
	public Object invoke(Object obj, RESTRequestImpl r, RESTUriInfo ui)
	{
		Object[] args = new Object[_params.length];

		for (int counter = 0; counter < args.length; counter++)
		{
			RESTParam p = _params[counter];

			// The order of these checks settles which source wins when a descriptor has more than
			// one set; a parameter with no source annotation that is not a context parameter falls
			// through to the entity body.
			if (p.cookieParam != null)
			{
				args[counter] = generateCookieArg(p, r, ui);
			}
			else if (p.formParam != null)
			{
				args[counter] = generateFormArg(p, r, ui);
			}
			else if (p.headerParam != null)
			{
				args[counter] = generateHeaderArg(p, r, ui);
			}
			else if (p.isContext)
			{
				args[counter] = RESTImplUtils.generateContextArg(p, r.getApplication(), r, ui, obj.getClass());
			}
			else if (p.matrixParam != null)
			{
				args[counter] = generateMatrixArg(p, r, ui);
			}
			else if (p.pathParam != null)
			{
				args[counter] = generatePathArg(p, r, ui);
			}
			else if (p.queryParam != null)
			{
				args[counter] = generateQueryArg(p, r, ui);
			}
			else
			{
				args[counter] = generateRequestArg(p, r.getApplication(), r, ui);
			}
		}

		try
		{
			return _method.invoke(obj, args);
		}
		catch (IllegalArgumentException ex)
		{
			throw new ServicesPlatformException(ex);
		}
		catch (IllegalAccessException ex)
		{
			throw new ServicesPlatformException(ex);
		}
		catch (InvocationTargetException ex)
		{
			// A RuntimeException thrown by the resource method is rethrown as-is, so callers
			// further up can handle it by its own type; checked causes are wrapped.
			Throwable cause = ex.getCause();
			if (cause == null)
			{
				throw new ServicesPlatformException(ex);
			}
			else if (cause instanceof RuntimeException)
			{
				throw (RuntimeException)cause;
			}
			else
			{
				throw new ServicesPlatformException(cause);
			}
		}

	}

	/**
	 * Construct an entity
	 *
	 * @param app The RESTApplication
	 * @param r The RESTRequest
	 * @param ui The RESTUriInfo
	 * @param throwExceptionOnContextFailure Whether a missing context provider is rethrown instead of returning null
	 * @return A constructed object, or null if the request is not serviceable
	 */
	public Object construct(RESTApplicationImpl app, RESTRequestImpl r, RESTUriInfo ui, boolean throwExceptionOnContextFailure)
	{
		// Only context parameters receive values; any other constructor argument is passed as
		// null.
		Object[] args = new Object[_params.length];

		for (int counter = 0; counter < args.length; counter++)
		{
			RESTParam p = _params[counter];

			if (p.isContext)
			{
				try
				{
					args[counter] = RESTImplUtils.generateContextArg(p, app, r, ui, _class.getRESTClass());
				}
				catch (ServicesPlatformException ex)
				{
					// Only the no-context-provider failure can be turned into a null return, and
					// only when the caller asked for that; every other failure is rethrown.
					if (!throwExceptionOnContextFailure && ex.getLocalizedString().equals(Messages.RESTMethod_CLFNI1419E_NoContextProviderAvailable))
					{
						return null;
					}
					else
					{
						throw ex;
					}
				}
			}
		}

		try
		{
			// Context fields are injected only after construction succeeds, so the constructor
			// body cannot yet see them.
			Object newInstance = _constructor.newInstance(args);

			for (RESTParam p : _contextFields)
			{
				try
				{
					// Field injection passes the runtime class of the new instance, while
					// parameter injection above passes the class recorded in _class.
					p.field.set(newInstance, RESTImplUtils.generateContextArg(p, app, r, ui, newInstance.getClass()));
				}
				catch (ServicesPlatformException ex)
				{
					if (!throwExceptionOnContextFailure && ex.getLocalizedString().equals(Messages.RESTMethod_CLFNI1419E_NoContextProviderAvailable))
					{
						return null;
					}
					else
					{
						throw ex;
					}
				}
			}

			return newInstance;
		}
		catch (IllegalArgumentException ex)
		{
			throw new ServicesPlatformException(ex);
		}
		catch (IllegalAccessException ex)
		{
			throw new ServicesPlatformException(ex);
		}
		catch (InvocationTargetException ex)
		{
			Throwable cause = ex.getCause();
			if (cause == null)
			{
				throw new ServicesPlatformException(ex);
			}
			else if (cause instanceof RuntimeException)
			{
				throw (RuntimeException)cause;
			}
			else
			{
				throw new ServicesPlatformException(cause);
			}
		}
		catch (InstantiationException ex)
		{
			throw new ServicesPlatformException(ex);
		}

	}

	/**
	 * Takes the first value of the query parameter, decoded or raw as the descriptor asks; when
	 * absent the default value is used, and a null default yields a null argument through
	 * generateStandardArg.
	 */
	private Object generateQueryArg(RESTParam p, RESTRequestImpl r, UriInfo ui)
	{
		String value = ui.getQueryParameters(p.isDecoded).getFirst(p.queryParam);

		if (value == null)
		{
			value = p.defaultValue;
		}

		return generateStandardArg(p, value);
	}

	/**
	 * Reads the first matching path template value, falling back to the default value the same way
	 * as query parameters.
	 */
	private Object generatePathArg(RESTParam p, RESTRequestImpl r, UriInfo ui)
	{
		String value = ui.getPathParameters(p.isDecoded).getFirst(p.pathParam);

		if (value == null)
		{
			value = p.defaultValue;
		}

		switch (p.type)
		{
			// A PathSegment argument is built by calling the descriptor's no-argument constructor
			// and then invoking its valueOf method on that new instance with the raw value.
			case TYPE_PATHSEGMENT:
				try
				{
					Object result = p.constructor.newInstance((Object[])null);
					p.valueOf.invoke(result, value);

					return result;
				}
				catch (IllegalArgumentException ex)
				{
					throw new ServicesPlatformException(ex);
				}
				catch (InstantiationException ex)
				{
					throw new ServicesPlatformException(ex);
				}
				catch (IllegalAccessException ex)
				{
					throw new ServicesPlatformException(ex);
				}
				catch (InvocationTargetException ex)
				{
					Throwable cause = ex.getCause();
					if (cause == null)
					{
						throw new ServicesPlatformException(ex);
					}
					else if (cause instanceof RuntimeException)
					{
						throw (RuntimeException)cause;
					}
					else
					{
						throw new ServicesPlatformException(cause);
					}
				}

			default:
				return generateStandardArg(p, value);
		}
	}

	/**
	 * Scans path segments from left to right and uses the first segment carrying the matrix
	 * parameter; for /a;x=1/b;x=2 with name x the argument comes from "1". With no match the
	 * default value is converted instead.
	 */
	private Object generateMatrixArg(RESTParam p, RESTRequestImpl r, UriInfo ui)
	{
		List<PathSegment> pathSegments = ui.getPathSegments();

		for (PathSegment seg : pathSegments)
		{
			MultivaluedMap<String, String> matrixParameters = seg.getMatrixParameters();

			if (matrixParameters != null)
			{
				String result = matrixParameters.getFirst(p.matrixParam);

				if (result != null)
				{
					return generateStandardArg(p, result);
				}
			}
		}

		return generateStandardArg(p, p.defaultValue);
	}

	/**
	 * Reads the entity body: finds a MessageBodyReader for the parameter class (used as both raw
	 * and generic type) and the request Content-Type, then lets it read the input stream.
	 */
	private Object generateRequestArg(RESTParam p, RESTApplicationImpl app, RESTRequestImpl r, RESTUriInfo ui)
	{
		Providers providers = app.getProviders();

		MessageBodyReader reader = providers.getMessageBodyReader(p.paramClass, p.paramClass, p.annotations, (r == null ? null : r.getHttpHeaders().getMediaType()));

		if (reader == null)
		{
			// No reader for the class and media type gives CLFNI1420E, naming the class and the
			// media type.
			throw new ServicesPlatformException(Messages.RESTMethod_CLFNI1420E_NoMessageBodyReaderAvailable, new Object[] {p.paramClass.getName(), (r == null ? "" : r.getHttpHeaders().getMediaType())});
		}

		try
		{

			return reader.readFrom(p.paramClass, p.paramClass, p.annotations, (r == null ? null : r.getHttpHeaders().getMediaType()), (r == null ? null : r.getHttpHeaders().getRequestHeaders()), (r == null ? null : r.getInputStream()));
		}
		catch (IOException ex)
		{
			throw new ServicesPlatformException(ex);
		}
	}

	/**
	 * A header parameter name in mHeaderParamName takes priority over headerParam; getAs returns
	 * the header's values as a sorted set, which generateListArg converts.
	 */
	private Object generateHeaderArg(RESTParam p, RESTRequestImpl r, UriInfo ui)
	{

		if (p.mHeaderParamName != null)
		{
			return generateListArg(p, r.getHttpHeaders().getAs(p.mHeaderParamName, true));
		}
		else
		{
			return generateListArg(p, r.getHttpHeaders().getAs(p.headerParam, true));
		}
	}

	/**
	 * Form values come from the underlying FSP request's parameters, with the same default-value
	 * fallback as query parameters.
	 */
	private Object generateFormArg(RESTParam p, RESTRequestImpl r, UriInfo ui)
	{
		String value = r.getFSPRequest().getParameter(p.formParam);

		if (value == null)
		{
			value = p.defaultValue;
		}

		return generateStandardArg(p, value);
	}

	/**
	 * A parameter declared as Cookie receives the Cookie object itself, null when the request has
	 * no such cookie; any other type receives the cookie's value converted.
	 */
	private Object generateCookieArg(RESTParam p, RESTRequestImpl r, UriInfo ui)
	{
		Cookie cookie = r.getCookie(p.cookieParam);

		if (p.type == TYPE_COOKIE)
		{
			return cookie;
		}
		else
		{
			return generateStandardArg(p, (cookie == null ? null : cookie.getValue()));
		}
	}

	/**
	 * Converts a single string to the parameter's type; a null value gives a null argument
	 * whatever the type. E.g. TYPE_INTEGER with "42" gives Integer 42, while "abc" raises
	 * NumberFormatException, which propagates unwrapped.
	 */
	private Object generateStandardArg(RESTParam p, String value)
	{
		if (value == null)
		{
			return null;
		}

		switch (p.type)
		{
			case TYPE_BOOLEAN:
				// Boolean.valueOf gives true only for "true" in any letter case; any other text
				// gives false rather than an error.
				return Boolean.valueOf(value);

			case TYPE_BYTE:
				return Byte.valueOf(value);

			case TYPE_CHARACTER:
				// Only the first character is used, so "xyz" becomes 'x'.
				return value.charAt(0);

			// Types with a public single-String constructor are built by passing the value to that
			// constructor.
			case TYPE_CONSTRUCTOR:
				try
				{
					return p.constructor.newInstance(value);
				}
				catch (IllegalArgumentException ex)
				{
					throw new ServicesPlatformException(ex);
				}
				catch (InstantiationException ex)
				{
					throw new ServicesPlatformException(ex);
				}
				catch (IllegalAccessException ex)
				{
					throw new ServicesPlatformException(ex);
				}
				catch (InvocationTargetException ex)
				{
					Throwable cause = ex.getCause();
					if (cause == null)
					{
						throw new ServicesPlatformException(ex);
					}
					else if (cause instanceof RuntimeException)
					{
						throw (RuntimeException)cause;
					}
					else
					{
						throw new ServicesPlatformException(cause);
					}
				}

			case TYPE_DOUBLE:
				return Double.valueOf(value);

			case TYPE_FLOAT:
				return Float.valueOf(value);

			case TYPE_INTEGER:
				return Integer.valueOf(value);

			case TYPE_LONG:
				return Long.valueOf(value);

			case TYPE_SHORT:
				return Short.valueOf(value);

			case TYPE_STRING:
				return value;

			// Static factory conversion: the receiver is null because the descriptor's valueOf
			// method is static for this type code.
			case TYPE_VALUEOF:
				try
				{
					return p.valueOf.invoke(null, value);
				}
				catch (IllegalArgumentException ex)
				{
					throw new ServicesPlatformException(ex);
				}
				catch (IllegalAccessException ex)
				{
					throw new ServicesPlatformException(ex);
				}
				catch (InvocationTargetException ex)
				{
					Throwable cause = ex.getCause();
					if (cause == null)
					{
						throw new ServicesPlatformException(ex);
					}
					else if (cause instanceof RuntimeException)
					{
						throw (RuntimeException)cause;
					}
					else
					{
						throw new ServicesPlatformException(cause);
					}
				}

			// Collection, Locale and MediaType codes are handled only by generateListArg; reaching
			// here with them raises CLFNI1421E carrying the numeric code.
			default:
				throw new ServicesPlatformException(Messages.RESTMethod_CLFNI1421E_UnrecognizedParameterType, new Object[] {String.valueOf(p.type)});
		}
	}

	/**
	 * Converts the header values to an argument of the parameter's type
	 *
	 * @param p The RESTParam
	 * @param values The header values
	 * @return The converted argument, or null if there are no values
	 */
	private Object generateListArg(RESTParam p, SortedSet<?> values)
	{
		// Header values arrive as a sorted set whose elements may be Strings or already parsed
		// header objects, so each branch below accepts the target type, a String, or falls back to
		// toString.
		if (values == null || values.size() == 0)
		{
			return null;
		}
		else
		{
			// Single-valued parameter types use the first value
			Object obj = values.first();

			// The single-value branches use values.first(), the lowest element in the set's
			// ordering, not the first value as sent.
			switch (p.type)
			{
				case TYPE_BOOLEAN:
					if (obj instanceof Boolean)
					{
						return (Boolean)obj;
					}
					else if (obj instanceof String)
					{
						return Boolean.valueOf((String)obj);
					}
					else
					{
						return Boolean.valueOf(obj.toString());
					}

				case TYPE_BYTE:
					if (obj instanceof Byte)
					{
						return (Byte)obj;
					}
					else if (obj instanceof String)
					{
						return Byte.valueOf((String)obj);
					}
					else
					{
						return Byte.valueOf(obj.toString());
					}

				case TYPE_CHARACTER:
					if (obj instanceof Character)
					{
						return (Character)obj;
					}
					else if (obj instanceof String)
					{
						return ((String)obj).charAt(0);
					}
					else
					{
						return obj.toString().charAt(0);
					}

				case TYPE_DOUBLE:
					if (obj instanceof Double)
					{
						return (Double)obj;
					}
					else if (obj instanceof String)
					{
						return Double.valueOf((String)obj);
					}
					else
					{
						return Double.valueOf(obj.toString());
					}

				case TYPE_FLOAT:
					if (obj instanceof Float)
					{
						return (Float)obj;
					}
					else if (obj instanceof String)
					{
						return Float.valueOf((String)obj);
					}
					else
					{
						return Float.valueOf(obj.toString());
					}

				case TYPE_INTEGER:
					if (obj instanceof Integer)
					{
						return (Integer)obj;
					}
					else if (obj instanceof String)
					{
						return Integer.valueOf((String)obj);
					}
					else
					{
						return Integer.valueOf(obj.toString());
					}

				// The collection is created with the descriptor's no-argument constructor, and the
				// descriptor's valueOf method is then invoked on that instance with the converted
				// value collection.
				case TYPE_LIST:  // Intentional fall-through here and below
				case TYPE_BLOCKING_QUEUE:
				case TYPE_QUEUE:
				case TYPE_COLLECTION:
				case TYPE_SET:
				case TYPE_SORTEDSET:
					try
					{
						Object collectionObj = p.constructor.newInstance(new Object[] {});

						// Header values may be Strings or parsed header objects.
						// String (or untyped) collections get String values, Locale and
						// RESTLanguageType collections get converted values, any other
						// element type gets the values as they are.

						if (p.genericTypes == null || p.genericTypes[0] == String.class)
						{
							// Only the first element's class is checked; if it is a String the
							// whole set is passed unchanged, otherwise every element is turned
							// into its toString form.
							if (obj instanceof String)
							{
								p.valueOf.invoke(collectionObj, values);
							}
							else
							{
								ArrayList<String> stringList = new ArrayList<String>();

								for (Object valueObj : values)
								{
									stringList.add(valueObj.toString());
								}

								p.valueOf.invoke(collectionObj, stringList);
							}
						}
						else if (p.genericTypes[0] == Locale.class)
						{
							List<Locale> localeList = new ArrayList<Locale>();

							for (Object valueObj : values)
							{
								if (valueObj instanceof Locale)
								{
									localeList.add((Locale)valueObj);
								}
								else if (valueObj instanceof RESTLanguageType)
								{
									localeList.add(((RESTLanguageType)valueObj).getLocale());
								}
								else
								{
									String localeStr;
									if (valueObj instanceof String)
									{
										localeStr = (String)valueObj;
									}
									else
									{
										localeStr = valueObj.toString();
									}
									// Strings are parsed through the runtime's header delegate for
									// RESTLanguageType, and the resulting language type's Locale
									// is stored.
									RESTLanguageType languageType = RuntimeDelegate.getInstance().createHeaderDelegate(RESTLanguageType.class).fromString(localeStr);
									localeList.add(languageType.getLocale());
								}
							}

							p.valueOf.invoke(collectionObj, localeList);
						}
						else if (p.genericTypes[0] == RESTLanguageType.class)
						{
							List<RESTLanguageType> localeList = new ArrayList<RESTLanguageType>();
							for (Object valueObj : values)
							{
								if (valueObj instanceof RESTLanguageType)
								{
									localeList.add((RESTLanguageType)valueObj);
								}
								else
								{
									String localeStr;
									if (valueObj instanceof String)
									{
										localeStr = (String)valueObj;
									}
									else
									{
										localeStr = valueObj.toString();
									}
									RESTLanguageType languageType = RuntimeDelegate.getInstance().createHeaderDelegate(RESTLanguageType.class).fromString(localeStr);
									localeList.add(languageType);
								}
							}
							p.valueOf.invoke(collectionObj, localeList);
						}
						else
						{
							// For any other element type the header's own value objects are passed
							// unconverted.
							p.valueOf.invoke(collectionObj, values);
						}

						return collectionObj;
					}
					catch (IllegalArgumentException ex)
					{
						throw new ServicesPlatformException(ex);
					}
					catch (InstantiationException ex)
					{
						throw new ServicesPlatformException(ex);
					}
					catch (IllegalAccessException ex)
					{
						throw new ServicesPlatformException(ex);
					}
					catch (InvocationTargetException ex)
					{
						Throwable cause = ex.getCause();
						if (cause == null)
						{
							throw new ServicesPlatformException(ex);
						}
						else if (cause instanceof RuntimeException)
						{
							throw (RuntimeException)cause;
						}
						else
						{
							throw new ServicesPlatformException(cause);
						}
					}

				case TYPE_STRING:
					return obj instanceof String ? (String)obj : obj.toString();

				case TYPE_LOCALE:

					if (obj instanceof Locale)
					{
						return obj;
					}
					else
					{
						RESTLanguageType languageType;
						if (obj instanceof RESTLanguageType)
						{
							languageType = (RESTLanguageType)obj;
						}
						else
						{
							String languageStr;
							if (obj instanceof String)
							{
								languageStr = (String)obj;
							}
							else
							{
								languageStr = obj.toString();
							}
							languageType = RuntimeDelegate.getInstance().createHeaderDelegate(RESTLanguageType.class).fromString(languageStr);
						}
						return languageType.getLocale();
					}

				case TYPE_LONG:
					if (obj instanceof Long)
					{
						return (Long)obj;
					}
					else if (obj instanceof String)
					{
						return Long.valueOf((String)obj);
					}
					else
					{
						return Long.valueOf(obj.toString());
					}

				case TYPE_SHORT:
					if (obj instanceof Short)
					{
						return (Short)obj;
					}
					else if (obj instanceof String)
					{
						return Short.valueOf((String)obj);
					}
					else
					{
						return Short.valueOf(obj.toString());
					}

				case TYPE_MEDIATYPE:

					if (obj instanceof MediaType)
					{
						return obj;
					}
					else
					{
						String mediaTypeStr;
						if (obj instanceof String)
						{
							mediaTypeStr = (String)obj;
						}
						else
						{
							mediaTypeStr = obj.toString();
						}

						MediaType mediaType = RuntimeDelegate.getInstance().createHeaderDelegate(MediaType.class).fromString(mediaTypeStr);
						return mediaType;
					}

				// A value that is already an instance of the parameter class is returned as it is,
				// skipping the string round trip through valueOf.
				case TYPE_VALUEOF:
					if (p.paramClass.isInstance(obj))
					{
						return obj;
					}
					else
					{
						try
						{
							return p.valueOf.invoke(null, obj instanceof String ? (String)obj : obj.toString());
						}
						catch (IllegalArgumentException ex)
						{
							throw new ServicesPlatformException(ex);
						}
						catch (IllegalAccessException ex)
						{
							throw new ServicesPlatformException(ex);
						}
						catch (InvocationTargetException ex)
						{
							Throwable cause = ex.getCause();
							if (cause == null)
							{
								throw new ServicesPlatformException(ex);
							}
							else if (cause instanceof RuntimeException)
							{
								throw (RuntimeException)cause;
							}
							else
							{
								throw new ServicesPlatformException(cause);
							}
						}
					}

				case TYPE_CONSTRUCTOR:
					try
					{
						return p.constructor.newInstance(obj instanceof String ? (String)obj : obj.toString());
					}
					catch (IllegalArgumentException ex)
					{
						throw new ServicesPlatformException(ex);
					}
					catch (InstantiationException ex)
					{
						throw new ServicesPlatformException(ex);
					}
					catch (IllegalAccessException ex)
					{
						throw new ServicesPlatformException(ex);
					}
					catch (InvocationTargetException ex)
					{
						Throwable cause = ex.getCause();
						if (cause == null)
						{
							throw new ServicesPlatformException(ex);
						}
						else if (cause instanceof RuntimeException)
						{
							throw (RuntimeException)cause;
						}
						else
						{
							throw new ServicesPlatformException(cause);
						}
					}

				default:
					throw new ServicesPlatformException(Messages.RESTMethod_CLFNI1421E_UnrecognizedParameterType, new Object[] {String.valueOf(p.type)});
			}

		}

	}

	/**
	 * Returns true as soon as the caller is in any listed role; otherwise the result is
	 * _defaultAllow. E.g. roles [admin, editor] and a caller only in editor gives true; a caller
	 * in neither gets _defaultAllow.
	 */
	public boolean checkRoles(RESTRequestImpl r)
	{
		SecurityContext sc = r.getSecurityContext();

		for (String role : _rolesAllowed)
		{
			if (sc.isUserInRole(role))
			{
				return true;
			}
		}

		return _defaultAllow;
	}

	/**
	 * Uses the verb set parsed from the annotations; the constructor variant matches no verb.
	 */
	public boolean isRequestMethodSupported( RESTRequestMethod pRequestMethod ) {
    return mRequestMethods.contains(pRequestMethod);
  }

  public boolean isRequestMediaTypeSupported( RESTRequestImpl pRequest ) {
    if (_consumes == null) {
      return true;
    }

    MediaType reqMediaType = null;
    for( MediaType mediaType : _consumes ) {
      if( reqMediaType == null ) {
        reqMediaType = pRequest.getHttpHeaders().getMediaType();
      }

      if( mediaType.isCompatible(reqMediaType) ) {
        return true;
      }
    }

    return false;
  }

	/**
	 * Null _produces accepts every request. The Accept header set is read once, on the first loop
	 * pass; for each declared type its last element is tried first, and when there is more than
	 * one element the whole set is scanned.
	 */
	public boolean isResponseTypeSupported( RESTRequestImpl pRequest ) {
		if( _produces==null ) {
			return true;
		}
		
		SortedSet<MediaType> acceptTypes = null;
		for( MediaType mediaType : _produces ) {
			if( acceptTypes==null ) {
				acceptTypes = pRequest.getHttpHeaders().getAs( RESTHeaderName.ACCEPT, true );
			}
			
			MediaType last = acceptTypes.last();
			if( last!=null && last.isCompatible(mediaType) ) {
				return true;
			}

			if( acceptTypes.size() > 1 ) {
				for( MediaType acceptMediaType : acceptTypes ) {
					if( acceptMediaType.isCompatible( mediaType) ) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean isAnnotatedWithProduces() {
		return _isProducesAnnotated;
	}

	/**
	 * Null when the method carries no usable Produces annotation; isAnnotatedWithProduces tells
	 * the two cases apart.
	 */
	public Collection<MediaType> getProduces() {
		return _produces;
	}

	public RESTClass getRESTClass() {
		return _class;
	}

	public Annotation[] getAllAnnotations() {
		return _methodAnnotations;
	}

	public Cacheable getCacheAnnotation() {
		return _cacheable;
	}

	public Type getReturnType() {
		return _returnType;
	}

	public int getParamCount() {
		return _paramCount;
	}

	/**
	 * Returns the internal EnumSet itself, so changes made by a caller affect later verb matching.
	 */
	public Set<RESTRequestMethod> getRequestMethods() {
		return mRequestMethods;
	}

	public String getPath() {
		return _path;
	}

	/**
	 * Null for an instance built from a constructor.
	 */
	public Method getMethod() {
		return _method;
	}

	public MediaType[] getConsumes() {
		return _consumes;
	}

	/**
	 * Returns the internal list that checkRoles reads, not a copy.
	 */
	public Collection<String> getRolesAllowed() {
		return _rolesAllowed;
	}
}
