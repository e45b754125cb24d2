/*
 * Reflection and string helpers for a JAX-RS style REST runtime. They look up map entries by media
 * type, read class-level @Produces and @Consumes sets, and find annotations by walking
 * superclasses and implemented interfaces. They turn a parameter's declared type and annotations
 * into a RESTParam carrying a numeric type code plus constructor and valueOf hooks, and build
 * context arguments from that code. They also compile path templates into regular expressions and
 * handle small header and locale strings. _processParameter fills paramClass and genericTypes
 * first, then each annotation calls determineType (which tries internalDetermineType once per
 * allowed code) or determineContextType, and generateContextArg later switches on the stored code.
 * All methods are static and share no state.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.front.access.java.WorkRequest;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderName;
import com.ibm.form.platform.service.rest.jaxrs.RESTHttpHeaders;
import com.ibm.form.platform.service.rest.jaxrs.RESTLanguageType;
import com.ibm.form.platform.service.rest.jaxrs.RESTRequest;
import com.ibm.form.platform.service.rest.jaxrs.RESTUtils;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;
import com.ibm.form.platform.service.rest.jaxrs.model.RESTMethod;
import com.ibm.form.platform.service.rest.jaxrs.model.RESTParam;
import com.ibm.form.platform.service.rest.jaxrs.model.RESTRequestImpl;
import com.ibm.javax.ws.rs.Consumes;
import com.ibm.javax.ws.rs.CookieParam;
import com.ibm.javax.ws.rs.DefaultValue;
import com.ibm.javax.ws.rs.Encoded;
import com.ibm.javax.ws.rs.FormParam;
import com.ibm.javax.ws.rs.HeaderParam;
import com.ibm.javax.ws.rs.MatrixParam;
import com.ibm.javax.ws.rs.PathParam;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.QueryParam;
import com.ibm.javax.ws.rs.core.Context;
import com.ibm.javax.ws.rs.core.Cookie;
import com.ibm.javax.ws.rs.core.HttpHeaders;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.PathSegment;
import com.ibm.javax.ws.rs.core.Request;
import com.ibm.javax.ws.rs.core.SecurityContext;
import com.ibm.javax.ws.rs.core.UriInfo;
import com.ibm.javax.ws.rs.ext.ContextResolver;
import com.ibm.javax.ws.rs.ext.Providers;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RESTImplUtils {

	public static <T> Collection<T> searchMapByMediaType(MediaType searchTerm,
			Map<MediaType, T> map) {
		// TreeMap ordered from the most specific media type to the least
		// specific one
		TreeMap<MediaType, T> result = new TreeMap<MediaType, T>(
				new Comparator<MediaType>() {

					public int compare(MediaType o1, MediaType o2) {
						if (o1.isWildcardType()) {
							if (o2.isWildcardType())
								return o1.toString().compareTo(o2.toString());
							else
								return 1;
						} else if (o2.isWildcardType())
							return -1;
						else if (o1.isWildcardSubtype()) {
							if (o2.isWildcardSubtype())
								return o1.toString().compareTo(o2.toString());
							else
								return 1;
						} else if (o2.isWildcardSubtype())
							return -1;
						else
							return o1.toString().compareTo(o2.toString());
					}
				});
		if (searchTerm == null || searchTerm.isWildcardType()) {
			result.putAll(map);
			return result.values();
		}
		if (searchTerm.isWildcardSubtype()) {
			for (Map.Entry<MediaType, T> pair : map.entrySet()) {
				MediaType key = pair.getKey();
				if (searchTerm.isCompatible(key))
					result.put(key, pair.getValue());
			}
			return result.values();
		}
		T match = map.get(searchTerm);
		if (match != null)
			result.put(searchTerm, match);
		MediaType testType = new RESTMediaType(searchTerm.getType(), "*");
		match = map.get(testType);
		if (match != null)
			result.put(testType, match);
		match = map.get(MediaType.WILDCARD_TYPE);
		if (match != null)
			result.put(MediaType.WILDCARD_TYPE, match);
		return result.values();
	}

	public static SortedSet<MediaType> getProduces(Class<?> objClass) {
		SortedSet<MediaType> results = new TreeSet<MediaType>(
				RESTSpecificMediaTypeComparator.SINGLETON);
		Produces produces = objClass.getAnnotation(Produces.class);
		if (produces != null) {
			String[] values = produces.value();
			if (values != null) {
				for (String value : values) {
					results.add(MediaType.valueOf(value));
				}
			}
		}
		if (results.size() == 0)
			results.add(MediaType.WILDCARD_TYPE);
		return results;
	}

	public static SortedSet<MediaType> getConsumes(Class<?> objClass) {
		SortedSet<MediaType> results = new TreeSet<MediaType>(
				RESTSpecificMediaTypeComparator.SINGLETON);
		Consumes consumes = objClass.getAnnotation(Consumes.class);
		if (consumes != null) {
			String[] values = consumes.value();
			if (values != null) {
				for (String value : values) {
					results.add(MediaType.valueOf(value));
				}
			}
		}
		if (results.size() == 0)
			results.add(MediaType.WILDCARD_TYPE);
		return results;
	}

	/**
	 * Scans only the interfaces objClass implements directly, in declaration order. It returns the
	 * type argument of the first one that has exactly one argument and whose argument is a plain
	 * Class. Example: a class implementing Comparable<Foo> yields Foo. Interfaces with two
	 * arguments, or with a wildcard or type-variable argument, are skipped. The result is null
	 * when nothing qualifies, including generic interfaces on a superclass.
	 */
	public static Class getParameterizedType(Class<?> objClass) {
		Type[] interfaces = objClass.getGenericInterfaces();
		if (interfaces != null) {
			for (int i = 0; i < interfaces.length; i++) {
				if (interfaces[i] instanceof ParameterizedType) {
					ParameterizedType type = (ParameterizedType) interfaces[i];
					Type[] actualTypeArguments = type
							.getActualTypeArguments();
					if (actualTypeArguments.length == 1
							&& actualTypeArguments[0] instanceof Class)
						return (Class) actualTypeArguments[0];
				}
			}
		}
		return null;
	}

	public static boolean hasAnnotation(Class<?> objClass,
			Class<? extends Annotation> clazz) {
		return objClass.isAnnotationPresent(clazz);
	}

	/**
	 * Searches the class, then each interface it directly implements, then repeats for each
	 * superclass, returning the first match. A class's own annotation therefore beats one on its
	 * interfaces, and both beat a superclass. Superinterfaces of those interfaces are not
	 * consulted through Class.getAnnotation.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T getAnnotation(Class<? extends Object> objClass,
			Class<T> annotationClass) {
		while (objClass != null) {
			T result = objClass.getAnnotation(annotationClass);
			if (result != null)
				return result;
			Class<?>[] interfaces = objClass.getInterfaces();
			if (interfaces != null) {
				for (int counter = 0; counter < interfaces.length; counter++) {
					if ((result = interfaces[counter]
							.getAnnotation(annotationClass)) != null)
						return result;
				}
			}
			objClass = objClass.getSuperclass();
		}
		return null;
	}

	/**
	 * Finds an annotation on a method or on the same-signature method higher up. The order is the
	 * method itself, the matching method in each interface of its class, then the public method of
	 * that signature in each superclass in turn. objMethod must not be null, because its declaring
	 * class is read before the loop. A SecurityException from reflection is wrapped in
	 * ServicesPlatformException.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T getAnnotation(Method objMethod,
			Class<T> annotationClass) {
		Class<?> objClass = objMethod.getDeclaringClass();
		String methodName = null;
		Class<?>[] parameterTypes = null;
		while (objClass != null) {
			T result;
			// objMethod is null on a level whose class has no public method with this signature.
			// That level's own check is skipped, but its interfaces are still searched.
			if (objMethod != null
					&& (result = objMethod.getAnnotation(annotationClass)) != null)
				return result;
			// The name and parameter types are captured once from the original method, because
			// objMethod is reassigned below and may become null.
			if (methodName == null) {
				methodName = objMethod.getName();
				parameterTypes = objMethod.getParameterTypes();
			}
			Class<?>[] interfaces = objClass.getInterfaces();
			if (interfaces != null) {
				for (int counter = 0; counter < interfaces.length; counter++) {
					try {
						objMethod = interfaces[counter].getMethod(methodName,
								parameterTypes);
					} catch (SecurityException ex) {
						throw new ServicesPlatformException(ex);
					} catch (NoSuchMethodException ex) {
						objMethod = null;
					}
					T result1;
					if (objMethod != null
							&& (result1 = objMethod
									.getAnnotation(annotationClass)) != null)
						return result1;
				}
			}
			objClass = objClass.getSuperclass();
			if (objClass != null) {
				try {
					// getMethod finds only public methods, including ones the superclass inherits
					// further up, so the same Method may be inspected on more than one level. The
					// first hit returns, so this does not change the result.
					objMethod = objClass
							.getMethod(methodName, parameterTypes);
				} catch (SecurityException ex) {
					throw new ServicesPlatformException(ex);
				} catch (NoSuchMethodException ex) {
					objMethod = null;
				}
			}
		}
		return null;
	}

	// Also collects the values of parent classes and interfaces
	public static Annotation[] getAllAnnotations(Method objMethod) {
		// Merges annotations keyed by annotation type name, keeping the first one seen. The walk
		// goes method, then the class's interfaces, then superclasses, so nearer declarations win.
		// Example: @Produces on both an interface method and its overriding class method yields
		// the class's one. The returned array follows HashMap iteration order, which is
		// unspecified.
		Map<String, Annotation> result = new HashMap<String, Annotation>();
		Class<?> objClass = objMethod.getDeclaringClass();
		String methodName = objMethod.getName();
		Class<?>[] parameterTypes = objMethod.getParameterTypes();
		while (objClass != null) {
			if (objMethod != null) {
				Annotation[] annotations = objMethod.getAnnotations();
				if (annotations != null) {
					for (int i = 0; i < annotations.length; i++) {
						String name = annotations[i].annotationType().getName();
						if (!result.containsKey(name))
							result.put(name, annotations[i]);
					}
				}
			}
			Class<?>[] interfaces = objClass.getInterfaces();
			if (interfaces != null) {
				for (int counter = 0; counter < interfaces.length; counter++) {
					try {
						objMethod = interfaces[counter].getMethod(methodName,
								parameterTypes);
					} catch (SecurityException ex) {
						throw new ServicesPlatformException(ex);
					} catch (NoSuchMethodException ex) {
						objMethod = null;
					}
					if (objMethod != null) {
						Annotation[] annotations = objMethod.getAnnotations();
						if (annotations != null) {
							for (int i = 0; i < annotations.length; i++) {
								String name = annotations[i].annotationType()
										.getName();
								if (!result.containsKey(name))
									result.put(name, annotations[i]);
							}
						}
					}
				}
			}
			objClass = objClass.getSuperclass();
			if (objClass != null) {
				try {
					objMethod = objClass
							.getMethod(methodName, parameterTypes);
				} catch (SecurityException ex) {
					throw new ServicesPlatformException(ex);
				} catch (NoSuchMethodException ex) {
					objMethod = null;
				}
			}
		}
		return result.values().toArray(new Annotation[result.values().size()]);
	}

	/**
	 * Merges objMethod's parameter annotations into data by position, keeping the first annotation
	 * of each type name. data must already hold at least one entry per parameter, or get(i)
	 * throws. All methods found by the caller's walk share one parameter list, so the counts
	 * match. A null slot is replaced with a fresh map.
	 */
	static void _updateParameterAnnotations(
			ArrayList<Map<String, Annotation>> data, Method objMethod) {
		Annotation[][] annotations = objMethod.getParameterAnnotations();
		for (int i = 0; i < annotations.length; i++) {
			Map<String, Annotation> annoMap = data.get(i);
			if (annoMap == null) {
				annoMap = new HashMap<String, Annotation>();
				data.set(i, annoMap);
			}
			for (int j = 0; j < annotations[i].length; j++) {
				String name = annotations[i][j].annotationType().getName();
				if (!annoMap.containsKey(name))
					annoMap.put(name, annotations[i][j]);
			}
		}
	}

	// Also collects the values of parent classes and interfaces
	public static Annotation[][] getParameterAnnotations(Method objMethod) {
		// Per-parameter counterpart of getAllAnnotations, using the same hierarchy walk. Example:
		// if an interface method marks parameter 0 with @QueryParam("a") and the class method adds
		// @DefaultValue("x"), both are returned for parameter 0. If both declare @QueryParam, the
		// class's one wins.
		Class<?> objClass = objMethod.getDeclaringClass();
		String methodName = null;
		Class<?>[] parameterTypes = null;
		int paramCount = objMethod.getParameterTypes().length;
		// The initial capacity does not create elements, so the loop adds one empty map per
		// parameter to make get(i) and set(i) valid.
		ArrayList<Map<String, Annotation>> results = new ArrayList<Map<String, Annotation>>(
				paramCount);
		for (int i = 0; i < paramCount; i++) {
			results.add(new HashMap<String, Annotation>());
		}
		while (objClass != null) {
			if (objMethod != null) {
				_updateParameterAnnotations(results, objMethod);
			}
			if (methodName == null) {
				methodName = objMethod.getName();
				parameterTypes = objMethod.getParameterTypes();
			}
			Class<?>[] interfaces = objClass.getInterfaces();
			if (interfaces != null) {
				for (int counter = 0; counter < interfaces.length; counter++) {
					try {
						objMethod = interfaces[counter].getMethod(methodName,
								parameterTypes);
					} catch (SecurityException ex) {
						throw new ServicesPlatformException(ex);
					} catch (NoSuchMethodException ex) {
						objMethod = null;
					}
					if (objMethod != null) {
						_updateParameterAnnotations(results, objMethod);
					}
				}
			}
			objClass = objClass.getSuperclass();
			if (objClass != null) {
				try {
					objMethod = objClass
							.getMethod(methodName, parameterTypes);
				} catch (SecurityException ex) {
					throw new ServicesPlatformException(ex);
				} catch (NoSuchMethodException ex) {
					objMethod = null;
				}
			}
		}
		// Each slot was pre-filled, so map is not null here. Each parameter's array follows
		// HashMap order.
		Annotation[][] output = new Annotation[paramCount][];
		for (int i = 0; i < paramCount; i++) {
			Map<String, Annotation> map = results.get(i);
			if (map == null)
				output[i] = new Annotation[0];
			else
				output[i] = map.values().toArray(new Annotation[map.size()]);
		}
		return output;
	}

	/**
	 * Constructors are not inherited, so only the constructor's own parameter annotations are
	 * returned, without any hierarchy walk.
	 */
	public static Annotation[][] getParameterAnnotations(
			Constructor objMethod) {
		return objMethod.getParameterAnnotations();
	}

	public static RESTParam[] getContextFieldParams(Class objClass) {
		Field[] fields = getContextFields(objClass);
		ArrayList<RESTParam> fieldParams = new ArrayList<RESTParam>();
		for (Field field : fields) {
			RESTParam p = _processParameter(false, field.getGenericType(),
					getFieldAnnotations(field), -1, field.getName());
			p.field = field;
			// Non-public fields are made accessible so values can later be set through the stored
			// Field.
			if ((p.field.getModifiers() & Modifier.PUBLIC) != Modifier.PUBLIC)
				p.field.setAccessible(true);
			fieldParams.add(p);
		}
		return fieldParams.toArray(new RESTParam[fieldParams.size()]);
	}

	/**
	 * Produces the value for a context param from the code determineContextType assigned. When r
	 * is null, codes 16, 17, 19, 20, 34 and 35 fall back to the application's context-aware
	 * objects. Codes 21 to 24 read from r directly and so need a non-null request. Unknown codes
	 * raise ServicesPlatformException.
	 */
	public static Object generateContextArg(RESTParam p,
			RESTApplicationImpl app, RESTRequestImpl r, RESTUriInfo ui, Class<?> contextForClass) {
		switch (p.type) {
		case 16:
			// An explicit RESTUriInfo takes precedence over the application-wide one.
			return ui == null ? app.getContextAwareUriInfo() : ui;
		case 17:
			return r == null ? app.getContextAwareHttpHeaders() : r
					.getHttpHeaders();
		case 18:
			return app.getProviders();
		case 19:
			return r == null ? app.getContextAwareRequest() : r;
		case 20:
			return r == null ? app.getContextAwareSecurityContext() : r
					.getSecurityContext();
		case 21:
			return r.getServletConfig();
		case 22:
			return r.getServletContext();
		case 23:
			return r.getHttpServletRequest();
		case 24:
			return r.getHttpServletResponse();
		case 25:
			return app;
		case 26:
			Providers providers = app.getProviders();
			// Code 26 covers every unlisted context type. The resolver is looked up by the
			// declared class and the request's media type, or by a null media type when there is
			// no request.
			ContextResolver<?> contextResolver = providers.getContextResolver(
					p.paramClass, r == null ? null : r.getHttpHeaders().getMediaType());
			// With no resolver the error names the class, the media type (empty without a request)
			// and contextForClass.
			if (contextResolver == null)
				throw new ServicesPlatformException(
						Messages.RESTMethod_CLFNI1419E_NoContextProviderAvailable,
						new Object[] { p.paramClass.getName(),
								r == null ? "" : r.getHttpHeaders().getMediaType(), 
										contextForClass == null ? "null" : contextForClass.getName() });
			return contextResolver.getContext(p.paramClass);
		case 27:
			return app.getContextAwareFSPRequest();
		// Codes 34 and 35 are returned the same way as 17 and 19. They are kept separate because
		// the declared type is RESTHttpHeaders or RESTRequest rather than the standard interface.
		case 34:
			return r == null ? app.getContextAwareHttpHeaders() : r
					.getHttpHeaders();
		case 35:
			return r == null ? app.getContextAwareRequest() : r;
		default:
			throw new ServicesPlatformException(
					Messages.RESTMethod_CLFNI1421E_UnrecognizedParameterType,
					new Object[] { String.valueOf(p.type) });
		}
	}

	public static RESTParam _processParameter(boolean isMethod,
			Type paramClass, Annotation[] paramAnnos, int parameterNum,
			String methodName) {
		RESTParam p = new RESTParam();
		// Default to decoded since the default is to have it set as decoded
		p.isDecoded = true;
		// First get paramType
		if ((paramClass) instanceof ParameterizedType) {
			// Keeps the raw type as paramClass and reduces each type argument to its raw class.
			// Example: List<Map<String,Integer>> gives paramClass List and genericTypes [Map].
			// Wildcard or type-variable arguments leave null slots.
			p.paramClass = (Class<?>) (((ParameterizedType) paramClass)
					.getRawType());
			Type[] types = ((ParameterizedType) paramClass)
					.getActualTypeArguments();
			p.genericTypes = types == null ? null : new Class<?>[types.length];
			if (types != null) {
				for (int counter = 0; counter < types.length; counter++) {
					if (types[counter] instanceof Class)
						p.genericTypes[counter] = (Class<?>) types[counter];
					else if (types[counter] instanceof ParameterizedType)
						p.genericTypes[counter] = (Class<?>) ((ParameterizedType) types[counter])
								.getRawType();
				}
			}
		} else if (paramClass instanceof Class) {
			p.paramClass = (Class<?>) paramClass;
		} else if (paramClass instanceof GenericArrayType) {
			// For a generic array, paramClass becomes the element class, not an array class. A
			// component that is not a plain Class, such as List<String> in List<String>[], is
			// rejected.
			Type type = ((GenericArrayType) paramClass)
					.getGenericComponentType();
			if (!(type instanceof Class<?>))
				throw new ServicesPlatformException(
						Messages.RESTMethod_CLFNI1421E_UnrecognizedParameterType,
						new Object[] { paramClass.getClass().getName() });
			p.paramClass = (Class<?>) type;
		} else if (paramClass instanceof TypeVariable<?>) {
			// A type variable carries no usable bound here, so it is treated as Object.
			p.paramClass = Object.class;
		} else {
			throw new ServicesPlatformException(
					Messages.RESTMethod_CLFNI1421E_UnrecognizedParameterType,
					new Object[] { paramClass.getClass().getName() });
		}
		p.annotations = paramAnnos;
		for (Annotation annotation : paramAnnos) {
			if (annotation instanceof MatrixParam && isMethod) {
				p.matrixParam = ((MatrixParam) annotation).value();
				// A null code list makes determineType try every code from
				// RESTMethod.getAllTypes().
				determineType(p, parameterNum, methodName, true, false, null);
			} else if (annotation instanceof QueryParam && isMethod) {
				p.queryParam = ((QueryParam) annotation).value();
				determineType(p, parameterNum, methodName, true, false, null);
			} else if (annotation instanceof PathParam && isMethod) {
				p.pathParam = ((PathParam) annotation).value();
				// Path params also accept PathSegment (code 12) besides the general String,
				// collection and valueOf fallbacks in internalDetermineType.
				determineType(p, parameterNum, methodName, true, false,
						12);
			} else if (annotation instanceof CookieParam && isMethod) {
				p.cookieParam = ((CookieParam) annotation).value();
				// supportsCollection is false, so a collection-typed cookie param finds no
				// collection match. Cookie (code 15) is accepted, and any type usable through the
				// String or valueOf fallbacks.
				determineType(p, parameterNum, methodName, false, false,
						15);
			} else if (annotation instanceof HeaderParam && isMethod) {
				p.headerParam = ((HeaderParam) annotation).value();
				// The header name is mapped once so that known headers can restrict the allowed
				// codes. Code 31 for the language headers changes how collection element types are
				// checked in internalDetermineType.
				p.mHeaderParamName = RESTHeaderName
						.fromString(p.headerParam);
				// Explicit handling of certain header types
				if (p.mHeaderParamName == RESTHeaderName.ACCEPT)
					determineType(p, parameterNum, methodName, true, true,
							32);
				else if (p.mHeaderParamName == RESTHeaderName.ACCEPT_LANGUAGE)
					determineType(p, parameterNum, methodName, true, true,
							31);
				else if (p.mHeaderParamName == RESTHeaderName.CONTENT_LANGUAGE)
					determineType(p, parameterNum, methodName, true, true,
							31);
				else if (p.mHeaderParamName == RESTHeaderName.CONTENT_TYPE)
					determineType(p, parameterNum, methodName, false, true,
							32);
				else if (p.mHeaderParamName == RESTHeaderName.USER_AGENT)
					determineType(p, parameterNum, methodName, false, true,
							32);
				else
					determineType(p, parameterNum, methodName, true, true, null);
			} else if (annotation instanceof FormParam && isMethod) {
				p.formParam = ((FormParam) annotation).value();
				determineType(p, parameterNum, methodName, true, false, null);
			} else if (annotation instanceof DefaultValue) {
				// @DefaultValue only records the text and does not change p.type.
				p.defaultValue = ((DefaultValue) annotation).value();
			} else if (annotation instanceof Context) {
				p.isContext = true;
				// Context params take their code from the exact declared class rather than from
				// determineType.
				determineContextType(p, isMethod);
			} else if (annotation instanceof Encoded) {
				p.isDecoded = false;
			}
		}
		return p;
	}

	/**
	 * Compares classes with ==, so a subclass or implementation of a listed type is not matched
	 * and falls through to code 26, a ContextResolver lookup. HttpServletRequest and
	 * HttpServletResponse get 23 and 24 only for method parameters; fields of those types also get
	 * 26.
	 */
	public static void determineContextType(RESTParam p, boolean isMethod) {
		if (p.paramClass == UriInfo.class)
			p.type = 16;
		else if (p.paramClass == Providers.class)
			p.type = 18;
		else if (p.paramClass == HttpHeaders.class)
			p.type = 17;
		else if (p.paramClass == RESTHttpHeaders.class)
			p.type = 34;
		else if (p.paramClass == RESTRequest.class)
			p.type = 35;
		else if (p.paramClass == SecurityContext.class)
			p.type = 20;
		else if (p.paramClass == Request.class)
			p.type = 19;
		else if (p.paramClass == ServletConfig.class)
			p.type = 21;
		else if (p.paramClass == ServletContext.class)
			p.type = 22;
		else if (p.paramClass == RESTApplicationImpl.class)
			p.type = 25;
		else if (p.paramClass == HttpServletRequest.class && isMethod)
			p.type = 23;
		else if (p.paramClass == HttpServletResponse.class && isMethod)
			p.type = 24;
		else if (p.paramClass == com.ibm.form.platform.service.dispatcher.Request.class)
			p.type = 27;
		else if (p.paramClass == WorkRequest.class)
			p.type = 27;
		else
			p.type = 26;
	}

	/**
	 * Tries each code in the given order and stops at the first that internalDetermineType
	 * accepts. If none fits, a field (parameterNum -1) gets the field message naming methodName.
	 * Otherwise the parameter message includes the parameter index.
	 */
	public static void determineType(RESTParam p, int parameterNum,
			String methodName, boolean supportsCollection,
			boolean isHeaderType, int... validTypes) {
		if (validTypes == null)
			validTypes = RESTMethod.getAllTypes();
		for (int validType : validTypes) {
			if (internalDetermineType(p, supportsCollection, isHeaderType,
					validType))
				return;
		}
		if (parameterNum == -1)
			throw new ServicesPlatformException(
					Messages.RESTImplUtils_CLFNI1404E_NoSupportingTypeForField,
					new Object[] { methodName });
		else
			throw new ServicesPlatformException(
					Messages.RESTImplUtils_CLFNI1405E_NoSupportingTypeForParameter,
					new Object[] { parameterNum, methodName });
	}

	/**
	 * Returns true and fills p.type, plus p.constructor or p.valueOf where needed, when paramClass
	 * fits validType. Only the primitive, PathSegment and Cookie checks depend on validType. The
	 * String, collection and valueOf/constructor fallbacks run for every code tried. Example: an
	 * Integer path param is tried with {12}, fails the PathSegment check, is not a collection, and
	 * is accepted as code 14 through Integer.valueOf(String).
	 */
	private static boolean internalDetermineType(RESTParam p,
			boolean supportsCollection, boolean isHeaderType, int validType) {
		// Primitive and wrapper classes share one code, so int and Integer both get 5 when code 5
		// is tried.
		if (validType == 1
				&& (p.paramClass == Boolean.TYPE || p.paramClass == Boolean.class)) {
			p.type = 1;
			return true;
		} else if (validType == 2
				&& (p.paramClass == Character.TYPE || p.paramClass == Character.class)) {
			p.type = 2;
			return true;
		} else if (validType == 3
				&& (p.paramClass == Byte.TYPE || p.paramClass == Byte.class)) {
			p.type = 3;
			return true;
		} else if (validType == 4
				&& (p.paramClass == Short.TYPE || p.paramClass == Short.class)) {
			p.type = 4;
			return true;
		} else if (validType == 5
				&& (p.paramClass == Integer.TYPE || p.paramClass == Integer.class)) {
			p.type = 5;
			return true;
		} else if (validType == 6
				&& (p.paramClass == Long.TYPE || p.paramClass == Long.class)) {
			p.type = 6;
			return true;
		} else if (validType == 7
				&& (p.paramClass == Float.TYPE || p.paramClass == Float.class)) {
			p.type = 7;
			return true;
		} else if (validType == 8
				&& (p.paramClass == Double.TYPE || p.paramClass == Double.class)) {
			p.type = 8;
			return true;
		} else if (validType == 12
				&& p.paramClass == PathSegment.class) {
			p.type = 12;
			try {
				// Stores RESTPathSegment's no-argument constructor in the constructor slot and its
				// setPath(String) method in the valueOf slot.
				p.constructor = RESTPathSegment.class.getConstructor((Class[]) null);
				p.valueOf = RESTPathSegment.class.getMethod("setPath", new Class<?>[]{ String.class });
			} catch (NoSuchMethodException e) {;}
			return true;
		} else if (validType == 15
				&& p.paramClass == Cookie.class) {
			p.type = 15;
			return true;
		}
		// String params get code 33 whatever code is being tried, so they succeed on the first
		// attempt.
		if (p.paramClass == String.class) {
			p.type = 33;
			return true;
		}
		if (supportsCollection) {
			if (isHeaderType) {
				// Have to have a quick check here to see if we have the proper
				// types to support the headers
				if (p.genericTypes == null || p.genericTypes.length != 1) {
					p.genericTypes = new Class<?>[] { String.class };
				} else {
					// Returning false here rejects this code so determineType can try the next
					// one.
					if ( validType == 31 ) {
						// Language headers: accept when a delegate exists for
						// the language type or for the generic type
						if ( RuntimeDelegate.getInstance().createHeaderDelegate(
								RESTLanguageType.class) == null
								&& RuntimeDelegate.getInstance().createHeaderDelegate(
										p.genericTypes[0]) == null )
							return false;
					} else if ( RuntimeDelegate.getInstance().createHeaderDelegate(
								p.genericTypes[0]) == null )
						return false;
				}
			}
			// Order matters because a narrower interface is also assignable to the broader ones
			// below it. BlockingQueue is checked before Queue, and SortedSet before Set. Example:
			// a declared LinkedList is both a Queue and a List, so it becomes code 29. A declared
			// TreeSet becomes code 11 and a plain Collection becomes code 30.
			try {
				if (BlockingQueue.class.isAssignableFrom(p.paramClass)) {
					p.type = 28;
					// Each collection code records a no-argument constructor and
					// addAll(Collection) of the concrete class that will hold the values, not of
					// the declared type.
					p.constructor = LinkedBlockingQueue.class.getConstructor((Class[]) null);
					p.valueOf = LinkedBlockingQueue.class.getMethod("addAll", new Class<?>[]{ Collection.class });
					return true;
				} else if (Queue.class.isAssignableFrom(p.paramClass)) {
					p.type = 29;
					p.constructor = LinkedList.class.getConstructor((Class[]) null);
					p.valueOf = LinkedList.class.getMethod("addAll", new Class<?>[]{ Collection.class });
					return true;
				} else if (List.class.isAssignableFrom(p.paramClass)) {
					p.type = 9;
					p.constructor = ArrayList.class.getConstructor((Class[]) null);
					p.valueOf = ArrayList.class.getMethod("addAll", new Class<?>[]{ Collection.class });
					return true;
				} else if (SortedSet.class.isAssignableFrom(p.paramClass)) {
					p.type = 11;
					p.constructor = TreeSet.class.getConstructor((Class[]) null);
					p.valueOf = TreeSet.class.getMethod("addAll", new Class<?>[]{ Collection.class });
					return true;
				} else if (Set.class.isAssignableFrom(p.paramClass)) {
					p.type = 10;
					p.constructor = HashSet.class.getConstructor((Class[]) null);
					p.valueOf = HashSet.class.getMethod("addAll", new Class<?>[]{ Collection.class });
					return true;
				} else if (Collection.class.isAssignableFrom(p.paramClass)) {
					p.type = 30;
					p.constructor = ArrayList.class.getConstructor((Class[]) null);
					p.valueOf = ArrayList.class.getMethod("addAll", new Class<?>[]{ Collection.class });
					return true;
				}
			} catch (NoSuchMethodException e) {;}
		}
		// Check for any type that has a valueOf method
		try {
			// Any other class is accepted through a public valueOf(String) method, code 14. It
			// falls back to a public String constructor, code 13, so valueOf wins when both exist.
			// Example: java.io.File has only the constructor and gets 13.
			p.valueOf = p.paramClass.getMethod("valueOf",
					new Class<?>[] { String.class });
			p.type = 14;
			return true;
		} catch (NoSuchMethodException e) {
			try {
				p.constructor = p.paramClass
						.getConstructor(new Class<?>[] { String.class });
				p.type = 13;
				return true;
			} catch (NoSuchMethodException e1) {;}
			// Cannot support this
		}
		// false tells determineType to try the next allowed code.
		return false;
	}

	public static Field[] getContextFields(Class objClass) {
		ArrayList<Field> results = new ArrayList<Field>();
		while (objClass != null) {
			Field[] fields = objClass.getDeclaredFields();
			if (fields != null) {
				for (Field field : fields) {
					if (field.isAnnotationPresent(Context.class)) {
						results.add(field);
					}
				}
			}
			objClass = objClass.getSuperclass();
		}
		return results.toArray(new Field[results.size()]);
	}

	public static Annotation[] getFieldAnnotations(Field field) {
		return field.getAnnotations();
	}

	public static Pattern constructPattern(String path,
			Set<String> variableNames, Integer[] literalCharactersCountHolder,
			Integer[] nonDefaultCapturingGroupsCountHolder) {
		// A leading '/' is ignored: paths are matched relative to the base URI, without one.
		if (path.startsWith("/"))
			path = path.substring(1);
		// The loop is a small state machine. Outside braces each character is a literal. After '{'
		// the name is read until ':' or '}'. After ':' a custom regular expression is read until
		// '}'. consumingWhitespace drops leading blanks of the name and of the regex.
		final int strLength = path.length();
		int literalCharactersCount = 0;
		int nonDefaultCapturingGroupsCount = 0;

		boolean inVariableSpec = false;
		boolean inNameSpec = false;
		boolean consumingWhitespace = false;

		StringBuilder sb = new StringBuilder();
		StringBuilder variableName = new StringBuilder();
		StringBuilder variableRegEx = new StringBuilder();
		// Example: "/users/{id}/items/{n: \d+}" yields roughly users/([^/]+?)/items/(\d+)(/.*)?,
		// with literals escaped where ALLOWED_REGEX requires. variableNames gets id and n, 13
		// literal characters are counted and 1 non-default group.
		for (int offset = 0; offset < strLength; offset++) {
			char currentChar = path.charAt(offset);
			if (inVariableSpec) {
				if (consumingWhitespace) {
					// Only whitespace right after '{' or ':' is skipped. Blanks before ':' or '}'
					// stay part of the name or regex.
					if (Character.isWhitespace(currentChar))
						continue;
					else
						consumingWhitespace = false;
				}
				if (inNameSpec) {
					if (currentChar == ':') {
						inNameSpec = false;
						consumingWhitespace = true;
					} else if (currentChar == '}') {
						inVariableSpec = false;
						variableNames.add(variableName.toString());
						// A variable without a regex captures one path segment; the reluctant
						// quantifier stops at the next '/'.
						sb.append("([^/]+?)");
					} else
						variableName.append(currentChar);
				} else {
					// The first '}' always ends a variable, so a custom regex cannot itself
					// contain '}'.
					if (currentChar == '}') {
						inVariableSpec = false;
						variableNames.add(variableName.toString());
						sb.append('(');
						sb.append(variableRegEx.toString());
						// Only variables with a custom regex are counted here; the default groups
						// are not.
						nonDefaultCapturingGroupsCount++;
						sb.append(')');
						continue;
					} else
						variableRegEx.append(currentChar);
				}
				continue;
			} else if (currentChar == '{') {
				inVariableSpec = true;
				inNameSpec = true;
				consumingWhitespace = true;
				// Both buffers are reset per variable because they are reused across the whole
				// template.
				variableName.setLength(0);
				variableRegEx.setLength(0);
				continue;
			}
			// Literal characters outside the ALLOWED_REGEX set are escaped so they match
			// themselves.
			if (!RESTUtils.ALLOWED_REGEX.get(currentChar)) {
				sb.append('\\');
			}
			// Only characters outside braces count as literals; the stripped leading '/' is not
			// counted.
			literalCharactersCount++;
			sb.append(currentChar);
		}
		// Allow trailing sub-paths, such as "/foo" matching "/foo/"
		sb.append("(/.*)?");
		// The counts are returned through one-element holder arrays, so callers must pass arrays
		// of length at least 1.
		literalCharactersCountHolder[0] = literalCharactersCount;
		nonDefaultCapturingGroupsCountHolder[0] = nonDefaultCapturingGroupsCount;
		return Pattern.compile(sb.toString());
	}

	/**
	 * 
	 * @param headerNameLower assumed to be in lowercase
	 * @return true if the header holds a comma separated list
	 */
	public static boolean isCommaHttpHeader(String headerNameLower) {
		// An exact map-key lookup, so the caller must lowercase the name first.
		return RESTUtils.COMMA_HEADERS_MAP.containsKey(headerNameLower);
	}

	/**
	 * Parse list of token, split on comma
	 * 
	 * @param header assumed to be valid and split on comma
	 * 
	 * @return the comma separated segments
	 */
	public static Collection<String> parseCommaHeaderList(String header) {
		// StringTokenizer drops empty segments and does not trim. Example: "a, b,,c" gives "a", "
		// b", "c".
		Collection<String> result = new ArrayList<String>();
		for (Enumeration e = new StringTokenizer(header, ","); e
				.hasMoreElements();) {
			String segment = (String) e.nextElement();
			result.add(segment);
		}
		return result;
	}

	/**
	 * Joins with commas and no spaces. A null collection gives "null", null entries appear as
	 * "null", and an empty collection gives "".
	 */
	public static String dumpAcceptTypes(Collection<MediaType> types) {
		StringBuilder sb = new StringBuilder();
		if (types == null) {
			sb.append("null");
		} else {
			boolean doneFirst = false;
			for (MediaType mediaType : types) {
				if (!doneFirst)
					doneFirst = true;
				else
					sb.append(",");
				sb.append(mediaType == null ? "null" : mediaType.toString());
			}
		}
		return sb.toString();
	}

	/**
	 * Same joining rules as dumpAcceptTypes, using each method's name.
	 */
	public static String dumpRESTMethods(Collection<RESTMethod> methods) {
		StringBuilder sb = new StringBuilder();
		if (methods == null) {
			sb.append("null");
		} else {
			boolean doneFirst = false;
			for (RESTMethod rMethod : methods) {
				if (!doneFirst)
					doneFirst = true;
				else
					sb.append(",");
				sb.append(rMethod == null ? "null" : rMethod.getName());
			}
		}
		return sb.toString();
	}

	/**
	 * Splits on the last two hyphens only. "en" gives language en. "en-US" gives en and US.
	 * "zh-Hant-TW" gives zh, Hant and TW. "a-b-c-d" gives language "a-b", country c and variant d.
	 */
	public static Locale createLocaleFromString(String value) {
		int lastOffset = value.lastIndexOf('-');
		if (lastOffset == -1)
			return new Locale(value);
		// When the only hyphen is at index 0, lastIndexOf with -1 returns -1. Example: "-US" gives
		// an empty language and country US.
		int second2LastOffset = value.lastIndexOf('-', lastOffset - 1);
		if (second2LastOffset == -1)
			return new Locale(value.substring(0, lastOffset),
					value.substring(lastOffset + 1));
		return new Locale(value.substring(0, second2LastOffset),
				value.substring(second2LastOffset + 1, lastOffset),
				value.substring(lastOffset + 1));
	}
}
