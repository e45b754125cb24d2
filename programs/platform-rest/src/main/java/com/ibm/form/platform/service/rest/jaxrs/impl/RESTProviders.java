/*
 * Keeps the JAX-RS providers and resource classes of one application and answers the Providers
 * lookups over them. init seeds it from the application's classes and singletons and then follows
 * later changes through a listener. Singletons are registered at once, while provider classes wait
 * in delayed queues until the first lookup of their kind instantiates them. A provider whose
 * context injection fails is queued as a Runnable and retried each time a context resolver is
 * added. Reader and writer lookups cache compatible providers per media type, and that cache is
 * cleared on every change to those lists.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.framework.OSGiServiceImpl;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;
import com.ibm.form.platform.service.rest.jaxrs.model.RESTClass;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.ext.ContextResolver;
import com.ibm.javax.ws.rs.ext.ExceptionMapper;
import com.ibm.javax.ws.rs.ext.MessageBodyReader;
import com.ibm.javax.ws.rs.ext.MessageBodyWriter;
import com.ibm.javax.ws.rs.ext.Provider;
import com.ibm.javax.ws.rs.ext.Providers;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import org.osgi.framework.BundleContext;

/**
 * This is the implementation of the JAX-RS providers class
 */
public class RESTProviders extends OSGiServiceImpl implements Providers
{
    private static final Log _log = LogFactory.getLog(RESTProviders.class);

    /**
     * Maps a context type (the resolver's type parameter) to produced media type to resolver. A
     * later resolver for the same pair replaces the earlier one.
     */
    private final ConcurrentMap<Class<?>, Map<MediaType, ContextResolver<?>>> _resolvers;
    /**
     * Resolver classes not yet instantiated. Like the other delayed collections,
     * getContextResolver drains it.
     */
    private final Collection<Class<?>> _resolversDelayed;
    private final Collection<MessageBodyWriter> _writers;
    /**
     * For each requested media type, holds the writers whose produced types are compatible,
     * ordered by RESTMessageBodyWriterComparator. It is rebuilt lazily after each clear.
     */
    private final Map<MediaType, SortedSet<MessageBodyWriter>> _writersByMediaType;
    /**
     * Changed each time the writer cache is cleared, so a lookup can tell that the set it built may
     * be out of date.
     */
    private volatile int _writersGeneration;
    private final Collection<Class<?>> _writersDelayed;
    private final Collection<MessageBodyReader> _readers;
    private final Map<MediaType, SortedSet<MessageBodyReader>> _readersByMediaType;
    private final Collection<Class<?>> _readersDelayed;
    /**
     * Maps an exception type (the mapper's type parameter) to its mappers in registration order.
     * getExceptionMapper only ever returns the head of a queue.
     */
    private final ConcurrentMap<Class<?>, Queue<ExceptionMapper<?>>> _mappers;
    private final Collection<Class<?>> _mappersDelayed;
    private final RESTApplicationImpl _application;
    private final Collection<Object> _pathSingletons;
    private final Collection<Class<?>> _pathClasses;
    /**
     * Holds registrations whose injectContext returned false. Each Runnable re-runs its own
     * registration when _addContextResolver drains this queue.
     */
    private final Collection<Runnable> _delayedByContext;

    /**
     * Constructor
     * @param bc The BundleContext for the object
     */
    public RESTProviders(BundleContext bc, RESTApplicationImpl application)
    {
	super(bc);
	_application = application;
	// Every collection is a concurrent one, so a lookup can iterate a list while another call adds
	// or removes entries without a ConcurrentModificationException.
	_delayedByContext = new ConcurrentLinkedQueue<Runnable>();
	_writers = new ConcurrentLinkedQueue<MessageBodyWriter>();
	_writersByMediaType = new ConcurrentHashMap<MediaType, SortedSet<MessageBodyWriter>>();
	_writersDelayed = new ConcurrentLinkedQueue<Class<?>>();
	_readers = new ConcurrentLinkedQueue<MessageBodyReader>();
	_readersByMediaType = new ConcurrentHashMap<MediaType, SortedSet<MessageBodyReader>>();
	_readersDelayed = new ConcurrentLinkedQueue<Class<?>>();
	_resolvers = new ConcurrentHashMap<Class<?>, Map<MediaType, ContextResolver<?>>>();
	_mappers = new ConcurrentHashMap<Class<?>, Queue<ExceptionMapper<?>>>();
	_resolversDelayed = new ConcurrentLinkedQueue<Class<?>>();
	_mappersDelayed = new ConcurrentLinkedQueue<Class<?>>();
	_pathSingletons = new ConcurrentLinkedQueue<Object>();
	_pathClasses = new ConcurrentLinkedQueue<Class<?>>();
    }
    
    /**
     * Initialize the object
     */
    public void init()
    {
	// A non-null new value means something was added; otherwise the old value was removed. Either
	// way it is routed by whether it is a Class or an instance.
	_application.addOnApplicationChange(new PropertyChangeListener() {

	    @Override
	    public void propertyChange(PropertyChangeEvent evt) {
		Object value = evt.getNewValue();
		if (value != null) {
		    if (value instanceof Class<?>) 
			_addClass((Class<?>) value);
		    else _addSingleton(value);
		}
		else {
		    value = evt.getOldValue();
		    if (value instanceof Class<?>) 
			_removeClass((Class<?>) value);
		    else _removeSingleton(value);
		}
	    }
	});

	Set<Object> singletons = _application.getApplication().getSingletons();
	for (Object obj : singletons)
	    _addSingleton(obj);
	Set<Class<?>> classes = _application.getApplication().getClasses();
	for (Class<?> clazz : classes)
	    _addClass(clazz);
    }

    /**
     * Set the bundle context for this service
     * @param bc The non-null bundle context
     */
    @Override
    public void setBundleContext(BundleContext bc) {
	super.setBundleContext(bc);
    }

    /**
     * Remove a singleton from the provider
     * @param value The value to remove
     */
    protected void _removeSingleton(Object value) {
	// Removal is keyed by the singleton's class, not by the object, so every reader, writer or
	// mapper that is an instance of that class goes. The tests run in the same order as
	// _addSingleton, so an object implementing several interfaces leaves the list it was put in.
	if (value instanceof ContextResolver<?>)
	    _removeContextResolver(((ContextResolver<?>) value).getClass());
	else if (value instanceof ExceptionMapper<?>)
	    _removeExceptionMapper(((ExceptionMapper<?>) value).getClass());
	else if (value instanceof MessageBodyWriter) {
	    _removeMessageBodyWriter(value.getClass());
	}
	else if (value instanceof MessageBodyReader) {
	    _removeMessageBodyReader(value.getClass());
	}
	else _pathSingletons.remove(value);
    }

    /**
     * Add a singleton to the provider
     * @param value The value to add
     */
    protected void _addSingleton(final Object value) {
	// Tests run in this order, so an object implementing several provider interfaces is registered
	// only under the first match. For example, an object that is both writer and reader becomes a
	// writer only.
	if (value instanceof ContextResolver<?>)
	    _addContextResolver((ContextResolver<?>) value);
	else if (value instanceof ExceptionMapper<?>)
	    _addExceptionMapper((ExceptionMapper<?>) value);
	else if (value instanceof MessageBodyWriter) {
	    RESTClass restClass = _application.getRESTClass(value.getClass());
	    // If injection cannot complete yet, the same object is retried later through
	    // _delayedByContext and is not added now.
	    if (!restClass.injectContext(value, _application)) {
		_delayedByContext.add(new Runnable() 
		{
		    public void run()
		    {
			_addSingleton(value);
		    }
		});
		return;
	    }
	    _writers.add((MessageBodyWriter) value);
	    // The generation is bumped before the clear so that a concurrent getMessageBodyWriter can
	    // discard a set it built from the old list.
	    _writersGeneration++;
	    _writersByMediaType.clear();
	}
	else if (value instanceof MessageBodyReader) {
	    RESTClass restClass = _application.getRESTClass(value.getClass());
	    if (!restClass.injectContext(value, _application)) {
		_delayedByContext.add(new Runnable() 
		{
		    public void run()
		    {
			_addSingleton(value);
		    }
		});
		return;
	    }
	    _readers.add((MessageBodyReader) value);
	    _readersByMediaType.clear();
	}
	else _pathSingletons.add(value);
    }

    /**
     * Add a class to the provider
     * @param value The value to add
     */
    protected void _addClass(Class<?> value) {
	boolean isDebug = _log.isDebugEnabled();
	// Provider classes are only queued here and are instantiated on the next lookup of their kind.
	// Unlike _addSingleton, writers and readers are tested before ExceptionMapper.
	if (ContextResolver.class.isAssignableFrom(value)) {
	    if (isDebug)
		_log.debug("Adding a ContextResolver(" + (value == null ? "null" : value.getName()) + ") to the resolver delayed list");
	    _resolversDelayed.add(value);
	}
	else if (MessageBodyWriter.class.isAssignableFrom(value)) {
	    if (isDebug)
		_log.debug("Adding a MessageBodyWriter(" + (value == null ? "null" : value.getName()) + ") to the writers delayed list");
	    _writersDelayed.add(value);
	}
	else if (MessageBodyReader.class.isAssignableFrom(value)) {
	    if (isDebug)
		_log.debug("Adding a MessageBodyReader(" + (value == null ? "null" : value.getName()) + ") to the readers delayed list");
	    _readersDelayed.add(value);
	}
	else if (ExceptionMapper.class.isAssignableFrom(value)) {
	    if (isDebug)
	    _log.debug("Adding a ExceptionMapper(" + (value == null ? "null" : value.getName()) + ") to the mappers delayed list");
	    _mappersDelayed.add(value);
	}
	else {
	    // Any other class counts as a path class only when its RESTClass has a class-level match;
	    // anything else is just logged.
	    boolean added = false;
	    RESTClass rClass = _application.getRESTClass(value);
	    if (rClass != null && rClass.getClassLevelMatch() != null) {
		added = true;
		_pathClasses.add(value);
	    }
	    if (isDebug)
		if (added)
		    _log.debug("Adding a path class(" + (value == null ? "null" : value.getName()) + ") to the paths list");
		else _log.debug("Was provided a class(" + (value == null ? "null" : value.getName()) + ") but it wsan't a valid REST class");
	}
    }

    /**
     * Remove a class from the provider
     * @param value The value to remove
     */
    protected void _removeClass(Class<?> value) {
	// Uses the same test order as _addClass, so a class is removed from the queue or list it was
	// put in.
	if (ContextResolver.class.isAssignableFrom(value)) 
	    _removeContextResolver(value);
	else if (MessageBodyWriter.class.isAssignableFrom(value))
	    _removeMessageBodyWriter(value);
	else if (MessageBodyReader.class.isAssignableFrom(value)) 
	    _removeMessageBodyReader(value);
	else if (ExceptionMapper.class.isAssignableFrom(value)) 
	    _removeExceptionMapper(value);
	else {
	    RESTClass rClass = _application.getRESTClass(value);
	    if (rClass != null && rClass.getClassLevelMatch() != null)
		_pathClasses.remove(value);
	}
    }

    /**
     * Add a context resolver 
     * 
     * @param value The context resolver to add
     */
    private void _addContextResolver(final ContextResolver<?> value)
    {
	// A resolver without the Provider annotation or without a resolvable type parameter is logged
	// and dropped, not queued.
	if (!RESTImplUtils.hasAnnotation(value.getClass(), Provider.class)) {
	    if (_log.isWarnEnabled())
		_log.warn(LocalizedStringFormat.bind(Messages.RESTProviders_CLFNI1423W_ContextResolverMissingProvider, new Object[] {value.getClass().getName()}));
	    return;
	}
	Collection<MediaType> mediaTypes = RESTImplUtils.getProduces(value.getClass());
	Class<?> type = RESTImplUtils.getParameterizedType(value.getClass());
	if (type == null) {
	    if (_log.isWarnEnabled())
		_log.warn(LocalizedStringFormat.bind(Messages.RESTProviders_CLFNI1422W_ContextProviderMissingParameterizedType, new Object[] {value.getClass().getName()}));
	    return;
	}
	RESTClass restClass = _application.getRESTClass(value.getClass());
	// The queued Runnable calls this method again, so the annotation and type checks repeat on
	// each retry.
	if (!restClass.injectContext(value, _application)) {
	    _delayedByContext.add(new Runnable() 
	    {
		public void run()
		{
		    _addContextResolver(value);
		}
	    });
	    return;
	}
	Map<MediaType, ContextResolver<?>> map = _resolvers.get(type);
	if (map == null) {
	    ConcurrentHashMap<MediaType,ContextResolver<?>> newMap = new ConcurrentHashMap<MediaType,ContextResolver<?>>();
	    // putIfAbsent returns the map another thread inserted first; in that case that map is used
	    // and newMap is discarded.
	    if ((map = _resolvers.putIfAbsent(type, newMap)) == null) 
		map = newMap;
	}
	for (MediaType mediaType : mediaTypes)
	    map.put(mediaType, value);
	// Each added resolver may be what the queued registrations were waiting for, so all of them
	// are retried. The queue is copied and cleared first: a retry that fails again re-queues
	// itself into the empty queue instead of being met by this loop. A retry that adds a resolver
	// drains the queue again recursively.
	Collection<Runnable> list = new ArrayList<Runnable>(_delayedByContext);
	_delayedByContext.clear();
	for (Iterator<Runnable> i = list.iterator(); i.hasNext();) {
	    Runnable runnable = i.next();
	    runnable.run();
	}
    }

    /**
     * Remove a context resolver
     * 
     * @param value The context resolver to remove
     */
    private void _removeContextResolver(Class<?> value)
    {
	boolean isDebug = _log.isDebugEnabled();
	if (isDebug)
	    _log.debug("Removing a ContextResolver(" + value.getName() + ")");
	// Removes the entries for every media type the class produces, whichever resolver instance
	// holds them. The type's map is then dropped once it is empty.
	Collection<MediaType> mediaTypes = RESTImplUtils.getProduces(value);
	Class<?> type = RESTImplUtils.getParameterizedType(value);
	if (type == null) {
	    if (_log.isWarnEnabled())
		_log.warn(LocalizedStringFormat.bind(Messages.RESTProviders_CLFNI1422W_ContextProviderMissingParameterizedType, new Object[] {value.getName()}));
	    return;
	}
	// Also drops the class if it is still waiting, unconstructed, in the delayed queue.
	_resolversDelayed.remove(value);
	Map<MediaType, ContextResolver<?>> map = _resolvers.get(type);
	if (map != null) {
	    for (MediaType mediaType : mediaTypes)
		map.remove(mediaType);
	    if (map.size() == 0)
		_resolvers.remove(type);
	}
    }

    /**
     * Add an exception mapper
     * 
     * @param value The mapper to add
     */
    private void _addExceptionMapper(final ExceptionMapper<?> value)
    {
	// Applies the same checks as for resolvers. Several mappers for one exception type accumulate
	// in registration order.
	if (!RESTImplUtils.hasAnnotation(value.getClass(), Provider.class)) {
	    if (_log.isWarnEnabled())
		_log.warn(LocalizedStringFormat.bind(Messages.RESTProviders_CLFNI1425W_ExceptionMapperMissingProvider, new Object[] {value.getClass().getName()}));
	    return;
	}
	Class<?> type = RESTImplUtils.getParameterizedType(value.getClass());
	if (type == null) {
	    if (_log.isWarnEnabled())
		_log.warn(LocalizedStringFormat.bind(Messages.RESTProviders_CLFNI1424W_ExceptionMapperMissingParameterizedType, new Object[] {value.getClass().getName()}));
	    return;
	}
	RESTClass restClass = _application.getRESTClass(value.getClass());
	if (!restClass.injectContext(value, _application)) {
	    _delayedByContext.add(new Runnable() 
	    {
		public void run()
		{
		    _addExceptionMapper(value);
		}
	    });
	    return;
	}
	Collection<ExceptionMapper<?>> list = _mappers.get(type);
	if (list == null) {
	    Queue<ExceptionMapper<?>> newList = new ConcurrentLinkedQueue<ExceptionMapper<?>>();
	    if ((list = _mappers.putIfAbsent(type, newList)) == null) 
		list = newList;
	}
	list.add(value);
    }

    /**
     * Remove an exception mapper
     * 
     * @param value The mapper to remove
     */
    private void _removeExceptionMapper(Class<?> value)
    {
	boolean isDebug = _log.isDebugEnabled();
	if (isDebug)
	    _log.debug("Removing an ExceptionMapper(" + (value == null ? "null" : value.getName()) + ")");
	// The null check serves only the log text; getParameterizedType is called only on a non-null
	// class.
	Class<?> type = value == null ? null : RESTImplUtils.getParameterizedType(value);
	if (type == null) {
	    if (_log.isWarnEnabled())
		_log.warn(LocalizedStringFormat.bind(Messages.RESTProviders_CLFNI1424W_ExceptionMapperMissingParameterizedType, new Object[] {value == null ? "null" : value.getName()}));
	    return;
	}
	_mappersDelayed.remove(value);
	Collection<ExceptionMapper<?>> list = _mappers.get(type);
	if (list != null) {
	    for (Iterator<ExceptionMapper<?>> i = list.iterator(); i.hasNext();) {
		ExceptionMapper<?> mapper = i.next();
		// Removes every mapper that is an instance of the class or a subclass of it. The emptied
		// queue stays in _mappers and its peek returns null, so the lookup falls through to the
		// superclass.
		if (mapper == null || value.isInstance(mapper)) 
		    i.remove();
	    }
	}
    }

    /**
     * Remove a message body reader
     *
     * @param value The reader to remove
     */
    private void _removeMessageBodyReader(Class<?> value)
    {
	boolean isDebug = _log.isDebugEnabled();
	if (isDebug)
	    _log.debug("Removing a MessageBodyReader(" + (value == null ? "null" : value.getName()) + ")");
	// The queued class is dropped first, then matching instances are purged from _readers, then
	// the per-media-type cache is cleared.
	_readersDelayed.remove(value);
	for (Iterator<MessageBodyReader> i = _readers.iterator(); i.hasNext();) {
	    MessageBodyReader reader = i.next();
	    if (reader == null || value.isInstance(reader))	
		i.remove();
	}
	_readersByMediaType.clear();
    }

    /**
     * Remove a message body writer
     *
     * @param value The writer to remove
     */
    private void _removeMessageBodyWriter(Class<?> value)
    {
	boolean isDebug = _log.isDebugEnabled();
	if (isDebug)
	    _log.debug("Removing a MessageBodyWriter(" + (value == null ? "null" : value.getName()) + ")");
	_writersDelayed.remove(value);
	for (Iterator<MessageBodyWriter> i = _writers.iterator(); i.hasNext();) {
	    MessageBodyWriter writer = i.next();
	    if (writer == null || value.isInstance(writer)) 
		i.remove();
	}
	// Bumps the generation before the clear, as _addSingleton does.
	_writersGeneration++;
	_writersByMediaType.clear();
    }

    /*
     * (non-Javadoc)
     * @see javax.ws.rs.ext.Providers#getContextResolver(java.lang.Class, javax.ws.rs.core.MediaType)
     */
    @Override
    public <T> ContextResolver<T> getContextResolver(Class<T> contextType, MediaType mediaType)
    {
	// Drains the queued resolver classes: each is removed, instantiated and registered through
	// _addContextResolver. Classes whose newInstance returns null are re-queued after the loop, so
	// they are retried on the next call rather than in this pass.
	if (!_resolversDelayed.isEmpty()) {
	    Collection<Class<?>> delay = new ArrayList<Class<?>>();
	    ContextResolver newObj;
	    for (Iterator<Class<?>> i = _resolversDelayed.iterator(); i.hasNext();) {
		Class<?> clazz = i.next();
		i.remove();
		RESTClass rClass = _application.getRESTClass(clazz);
		newObj = (ContextResolver) rClass.newInstance(_application, false);
		if (newObj == null) 
		    delay.add(clazz);
		else _addContextResolver(newObj);
	    }
	    _resolversDelayed.addAll(delay);
	}
	@SuppressWarnings("unchecked")
	Map<MediaType, ContextResolver<T>> mediaTypeMap = (Map) _resolvers.get(contextType);
	if (mediaTypeMap == null) 
	    return null;

	// A single match is returned as is, several are wrapped together in a
	// RESTContextResolverProxy, and none gives null.
	Collection<ContextResolver<T>> results = RESTImplUtils.searchMapByMediaType(mediaType, mediaTypeMap);
	int count = results.size();
	if (count == 0) 
	    return null;
	if (count == 1)
	    return results.iterator().next();
	return new RESTContextResolverProxy<T>(results);
    }
    
    /* (non-Javadoc)
     * @see javax.ws.rs.ext.Providers#getExceptionMapper(java.lang.Class)
     */
    public <T extends Throwable> ExceptionMapper<T> getExceptionMapper(Class<T> type) 
    {
	// Uses the same deferred instantiation as getContextResolver.
	if (!_mappersDelayed.isEmpty()) {
	    Collection<Class<?>> delay = new ArrayList<Class<?>>();
	    ExceptionMapper newObj;
	    for (Iterator<Class<?>> i = _mappersDelayed.iterator(); i.hasNext();) {
		Class<?> clazz = i.next();
		i.remove();
		RESTClass rClass = _application.getRESTClass(clazz);
		newObj = (ExceptionMapper) rClass.newInstance(_application, false);
		if (newObj == null) 
		    delay.add(clazz);
		else _addExceptionMapper(newObj);
	    }
	    _mappersDelayed.addAll(delay);
	}
	ExceptionMapper<T> result = null;
	// Walks up the superclass chain, never interfaces, to the first type with a non-empty mapper
	// queue, and takes its first mapper. Example: asking for FileNotFoundException when only
	// IOException has a mapper finds no queue, moves to IOException and returns its head. Past
	// Object, getSuperclass gives null and the method returns null.
	while (result == null && type != null) {
	    Queue<ExceptionMapper<?>> list = _mappers.get(type);
	    if (list != null) {
		@SuppressWarnings("unchecked")
		ExceptionMapper<T> aResult = (ExceptionMapper<T>) list.peek();
		result = aResult;
	    }
	    if (result == null) {
		@SuppressWarnings("unchecked")
		Class<T> aType = (Class<T>) type.getSuperclass();
		type = aType;
	    }
	}
	return result;
    }
    
    /* (non-Javadoc)
     * @see javax.ws.rs.ext.Providers#getMessageBodyReader(java.lang.Class, java.lang.reflect.Type, java.lang.annotation.Annotation[], javax.ws.rs.core.MediaType)
     */
    @Override
    public <T> MessageBodyReader<T> getMessageBodyReader(Class<T> type, Type genericType, Annotation[] annotations, MediaType mediaType) 
    {
	// A null media type returns null before any delayed reader is instantiated.
	if (mediaType == null)
	    return null;
	if (!_readersDelayed.isEmpty()) {
	    Collection<Class<?>> delay = new ArrayList<Class<?>>();
	    MessageBodyReader newObj;
	    boolean clear = false;
	    for (Iterator<Class<?>> i = _readersDelayed.iterator(); i.hasNext();) {
		Class<?> clazz = i.next();
		i.remove();
		RESTClass rClass = _application.getRESTClass(clazz);
		// Delayed readers are added straight to _readers, without the injectContext step that
		// _addSingleton applies.
		newObj = (MessageBodyReader) rClass.newInstance(_application, false);
		if (newObj == null) 
		    delay.add(clazz);
		else {
		    clear = true;
		    _readers.add(newObj);
		}
	    }
	    // The cache is cleared only when at least one reader was created.
	    if (clear)
		_readersByMediaType.clear();
	    _readersDelayed.addAll(delay);
	}
	SortedSet<MessageBodyReader> collection = _readersByMediaType.get(mediaType);
	if (collection == null) {
	    // A reader joins the set if any of its consumed types (RESTImplUtils.getConsumes) is
	    // compatible with the request, and the break adds it once. Then the first reader in
	    // comparator order whose isReadable accepts the call wins.
	    collection = new TreeSet<MessageBodyReader>(new RESTMessageBodyReaderComparator());
	    for (MessageBodyReader reader : _readers) {
		Collection<MediaType> consumes = RESTImplUtils.getConsumes(reader.getClass());
		for (MediaType m : consumes)  {
		    if (mediaType.isCompatible(m)) {
			collection.add(reader);
			break;
		    }
		}
	    }
	    _readersByMediaType.put(mediaType, collection);
	}
	for (MessageBodyReader<T> reader : collection) {
	    if (reader.isReadable(type, genericType, annotations, mediaType))
		return reader;
	}
	return null;
    }
    
    /* (non-Javadoc)
     * @see javax.ws.rs.ext.Providers#getMessageBodyWriter(java.lang.Class, java.lang.reflect.Type, java.lang.annotation.Annotation[], javax.ws.rs.core.MediaType)
     */
    @Override
    public <T> MessageBodyWriter<T> getMessageBodyWriter(Class<T> type, Type genericType, Annotation[] annotations, MediaType mediaType) 
    {
	// Unlike the reader path, delayed writers are instantiated even when mediaType is null.
	if (!_writersDelayed.isEmpty()) 
	    processDelayedWriters();
	if (mediaType == null)
	    return null;
	// The generation is read before building. If a change bumps it meanwhile, the set just put is
	// taken back out, though this call still uses it. Example: this call reads 4, another call
	// adds a writer, bumps to 5 and clears; this put then sees 4 ≠ 5 and removes the set.
	// remove(key, value) keeps any newer set another call stored.
	int generation = _writersGeneration;
	SortedSet<MessageBodyWriter> collection = _writersByMediaType.get(mediaType);
	if (collection == null) {
	    collection = new TreeSet<MessageBodyWriter>(new RESTMessageBodyWriterComparator());
	    for (MessageBodyWriter writer : _writers) {
		Collection<MediaType> produces = RESTImplUtils.getProduces(writer.getClass());
		for (MediaType m : produces) {
		    if (mediaType.isCompatible(m)) {
			collection.add(writer);
			break;
		    }
		}
	    }
	    _writersByMediaType.put(mediaType, collection);
	    if (generation != _writersGeneration)
		((ConcurrentMap<MediaType, SortedSet<MessageBodyWriter>>) _writersByMediaType).remove(mediaType, collection);
	}
	for (MessageBodyWriter<T> writer : collection) {
	    if (writer.isWriteable(type, genericType, annotations, mediaType))
		return writer;
	}
	return null;
    }
    
    /**
     * Get message body writers for a particular type
     * @param type The java type
     * @param genericType The java generic type
     * @param annotations The set of annotations to consider
     * @return The non-null list of MessageBodyWriter instances that fulfill the requirements
     */
    public Collection<MessageBodyWriter<?>> getMessageBodyWriters(Class<?> type, Type genericType, Annotation[] annotations) {
	// Applies no media type filter and no cache: returns, in registration order, every writer
	// whose isWriteable accepts a null media type.
	if (!_writersDelayed.isEmpty()) 
	    processDelayedWriters();
	Collection<MessageBodyWriter<?>> result = new ArrayList<MessageBodyWriter<?>>();
	for (MessageBodyWriter<?> writer : _writers) {
	    if (writer.isWriteable(type, genericType, annotations, null))
		result.add(writer);
	}
	return result;
    }
    
    /**
     * Drains like the reader path: classes whose newInstance returns null are re-queued after the
     * loop. The generation bump and clear happen only if at least one writer was created.
     */
    private void processDelayedWriters() {
	Collection<Class<?>> delay = new ArrayList<Class<?>>();
	MessageBodyWriter newObj;
	boolean clear = false;
	for (Iterator<Class<?>> i = _writersDelayed.iterator(); i.hasNext();) {
	    Class<?> clazz = i.next();
	    i.remove();
	    RESTClass rClass = _application.getRESTClass(clazz);
	    newObj = (MessageBodyWriter) rClass.newInstance(_application, false);
	    if (newObj == null) 
		delay.add(clazz);
	    else {
		clear = true;
		_writers.add(newObj);
	    }
	}
	if (clear) {
	    _writersGeneration++;
	    _writersByMediaType.clear();
	}
	_writersDelayed.addAll(delay);
    }

    /**
     * Get the path classes
     * @return The non-null collection of path classes
     */
    public Collection<Class<?>> getPathClasses() {
	// Returns the live collection, so callers see later additions and removals.
	return _pathClasses;
    }
    
    /**
     * Get the path singletons
     * @return The non-null collection of path singletons
     */
    public Collection<Object> getPathSingletons() {
	return _pathSingletons;
    }
}
