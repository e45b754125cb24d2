package com.ibm.form.webform.translator.formCache;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.accesscontrol.exception.AccessControlException;
import com.ibm.form.webform.db.DatabaseException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.translator.IgnoredRequestException;
import com.ibm.form.webform.translator.TranslatorUtils;
import com.ibm.form.webform.translator.config.TranslatorConfig;
import com.ibm.form.webform.translator.fom.FOMFacilityLogger;
import com.ibm.form.webform.translator.metadata.FormMetaData;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class responsible for maintaining forms currently in memory.  This implementation will
 * store an N set of forms in a memory cache.  The cache size is configurable through 
 * <code>TranslatorConfig</code>.
 *
 * <p>This class is also responsible for determining which form instance is evicted from
 * the cache when space is needed.  The algorithm used is as follows:
 * <ul>
 * <li>If there are no forms currently in the <code>not in use</code> lru queue, or, if 
 * the number of template instances in the <code>template instances in cache map</code>
 * (multiplied by the ratio {@link #UFTI_NIUI_RATIO_DEF}) is greater than or equal to the
 * number of forms in the <code>not in use</code> lru queue, then the most common unassigned 
 * FormTemplateInstance will be evicted from the cache.  Otherwise, the least recently used
 * FormInstance is nominated for eviction.
 * <li>After an eviction strategy is decided upon and the FormInstance nominated for eviction
 * determined, an attempt is made to take ownership of a nominated regular FormInstance using a
 * synchronized wait/notify function.  Once ownership is granted the eviction process continues. 
 * <li>If ownership over the FormInstance to be evicted is not granted before the wait
 * times out, or the instance is requested by another thread in the meantime, then the
 * eviction process is abandoned and space in the cache is not freed at that time.
 * </ul>
 * 
 * <p>
 * <b>Notes on accessing Form Data on Disk</b>
 * <p>All operations on the form data on disk are done through the class
 * <code>CachedFormInstance</code>.  An instance of {@link CachedFormInstance}
 * is created by any of the <i>Create/Open</i> methods (e.g. {@link #createFormInstance})
 * when the form is not already held in the cache.
 *
 * <p>Any thread attempting to operate on a form instance must currently "hold" a reference
 * to that instance.  Internally, the reference count is used to determine when a FormInstance 
 * may be evicted from the cache.  Opening a form takes a reference and ownership of the
 * instance; closing it through {@link FormCache#closeFormInstance} drops the reference
 * and releases ownership.
 * 
 * <p><b>Unlocking and Freeing Forms</b>
 * <p>When an instance is flagged to be destroyed on close, closing it removes it from the
 * cache, unlocks it on disk and destroys its access control record.  Template instances
 * that have not yet been assigned are kept in cache and are the preferred candidates for
 * eviction during normal memory pruning.
 */
public class FormCache
{
   private static FOMFacilityLogger fomLogger = FOMFacilityLogger.getFacilityLogger( "formInstances" );
   /**
    * The configured timeout is in seconds, so 10 gives 10000 ms.
    */
   private static final long CACHE_LOCK_TIMEOUT_MS = TranslatorConfig.getFormCacheLockTimeout() * 1000;
   
   /**
    * Defines the default value for the ratio between the number of unassigned 
    * form template instances in the cache and the number not-in-use instances in
    * the cache.  The default ratio of <code>1</code> means if the number of 
    * unassigned form template instances is greater than or equal to the number of
    * instances not in use, then the most common unassigned form template instance
    * will be evicted from the cache; otherwise, the least recently used "regular"
    * instance will be evicted
    */
   private static final double UFTI_NIUI_RATIO_DEF = 1;
   
   private CachedFormInstanceMap cache;
   private CachedFormInstanceMap formInstancesAwaitingSpace;
   private SynchronizedLinkedList notInUseCachedInstances;
   private FormTemplateInstanceMap unassignedFTIsInCacheMap;

   private final int maxForms;
   private final int maxFormsBuffer;
   private final long timerDelay_ms;
   private boolean disabledPersist =  false;

   /**
    * Initialize the page cache based on the configuration parameters in the 
    * TranslatorConfig manager.  Additionally, start a thread which will prune 
    * memory at an interval defined by the Translator config form cache timer delay
    */
   public FormCache() throws UWIException
   {
      this.cache = new CachedFormInstanceMap();
      this.formInstancesAwaitingSpace = new CachedFormInstanceMap();
      this.notInUseCachedInstances = new SynchronizedLinkedList();
      this.unassignedFTIsInCacheMap = new FormTemplateInstanceMap();
      
      this.maxForms = TranslatorConfig.getFormCacheSize();
      int maxFormsBufferValue = TranslatorConfig.getFormCacheBuffer();
      // Clamp the buffer so that the soft size, maxForms - maxFormsBuffer, is never below zero.
      // For example, a size of 100 with a buffer of 150 gives a buffer of 100 and a soft size of
      // 0, while a buffer of 20 gives a soft size of 80.
      this.maxFormsBuffer = maxFormsBufferValue > maxForms? maxForms : maxFormsBufferValue;
      // Seconds to milliseconds, as for the lock timeout.
      this.timerDelay_ms = TranslatorConfig.getFormCacheTimerDelay() * 1000;
      
      this.disabledPersist = TranslatorConfig.isCustodialThreadPersistDisabled();
      
      // starts a periodic thread
      CacheCustodian cacheCustodian = new CacheCustodian( this, timerDelay_ms );
      cacheCustodian.start();
   }
   
   /**
    * Create a new instance of form.  An instance of the new form is allocated
    * in memory and owned by the calling thread.
    * 
    * @param is the <code>InputStream</code> defining the new form data
    * @param params the parameters of the form instance, required to derive
    *               the path to the form on disk
    */
   public FormNodeP createFormInstance( InputStream is, DOMFactoryParams params ) 
      throws UWIException
   {
      fomLogger.finer( params.getFormInstanceId() + ": new instance of form opened");

      CachedFormInstance formInstance = new CachedFormInstance( this, params, true, false );

      // Only the flag is set here. The instance joins the unassigned template map later, in
      // recordTemplateInstanceCreationComplete.
      if(null != params.getTemplateId())
         formInstance.setIsUnassignedFTI(true);
      
      synchronized( this )
      {
         // ensure there is some space in the cache before loading the form
         awaitSpace();

         // A duplicate id throws before the new instance is cached or referenced.
         if ( this.cache.contains( params.getFormInstanceId() ) )
         {
            throw new IllegalStateException(ResourceManager.getFormattedErrorMessage(
               "com.ibm.form.webform.resources/STRING/FORMCACHE_ERROR_FORM_UNEXPECTEDLY_IN_CACHE",
               params.getFormInstanceId() ));
         }

         // add the cached instance to the cache
         this.cache.put( formInstance );
         // Wakes threads waiting in takeOwnership for this instance to enter the cache.
         formInstance.setIsInCache();
         
         // increment reference count to ensure that the instance is not
         // on the list of instances not in use
         formInstance.incrementRefCount();        
      }

      fomLogger.finer(
         params.getFormInstanceId() + ": " +
         "location is \"" + params.getFormInstanceLocation() + "\"");

      try
      {
         // Ownership is taken outside the FormCache monitor. Waiting here can take several lock
         // timeouts, and holding the cache lock meanwhile would stall every other lookup, insert
         // and free.
         formInstance.takeOwnership();
      }
      catch (FormInstanceAccessWaitTimeout e)
      {
         // release the reference count put on the form instance when
         // it was inserted into the form cache
         formInstance.decrementRefCount();
         
         throw new IllegalStateException(ResourceManager.getFormattedErrorMessage(
               "com.ibm.form.webform.resources/STRING/FORMCACHE_TIME_OUT",
               params.getFormInstanceId()));
      }
      
      // Record the instance for this thread before loading. On failure, closeInstance finds the
      // instance only through Singletons.formInstance().
      Singletons.setFormInstance(formInstance);
      
      // The flag also covers unchecked exceptions, which a catch of UWIException alone would miss.
      boolean errorSeenOnOpen = true;  // ensure a failed form creation closes the instance
      try
      {
         // load the new form data
         formInstance.loadNewForm( is, params );

         // remove a form to ensure cache has less than the hard limit of instances present
         pruneCacheHard();

         // only set errorSeenOnOpen to false when no exception encountered
         // before this point.
         errorSeenOnOpen = false;
      }
      finally
      {
         // on error ensure form instance is closed and ownership released 
         if( errorSeenOnOpen )
            closeInstance( false, true );
      }

      return formInstance.getFormFNP();
   }

   /**
    * Record that the non-Stateless Template instance creation is now 
    * complete.  It is noted to ensure it is not recycled prematurely
    * @param params the instance parameters 
    * 
    */
   public synchronized void recordTemplateInstanceCreationComplete( DOMFactoryParams params ) throws UWIException
   {
      // The instance must already be in the cache. Otherwise get returns null and markAsDirty
      // throws NullPointerException.
      CachedFormInstance formInstance = this.cache.get( params.getFormInstanceId() );
      formInstance.markAsDirty();      
      // Once in this map, the instance is a candidate for template eviction in tryToDropOldest.
      this.unassignedFTIsInCacheMap.add( params.getTemplateId(), formInstance );
   }

   /**
    * Open an existing form given the form parameters to locate the form.  If the form is
    * not currently loaded into memory then the form will be brought into cache copied from
    * the location defined in the form parameters
    * 
    * @param params the parameters describing the location of the form
    * @return <code>FormNodeP</code> describing the form.  null is returned if the form to be retrieved could not be found
    * @see PersistedFormInstance
    */
   public FormNodeP openFormInstance( DOMFactoryParams params ) 
      throws UWIException, FileNotFoundException
   {
      return openFormInstance( params, true );
   }

   /**
    * Opens an existing form given the form parameters to locate the form.
    * If the form is not currently loaded into memory then the form will
    * be brought into cache copied from the location defined in the form
    * parameters
    * 
    * @param params the parameters describing the location of the form
    * @param enableACLock describes whether to access control lock the 
    *                     form before retrieving from memory
    * @return <code>FormNodeP</code> describing the form.  null is 
    *         returned if the form to be retrieved could not be found
    *  
    * @see FormCache#getInstance(DOMFactoryParams, boolean)
    */
   public FormNodeP openFormInstance( DOMFactoryParams params, boolean enableACLock ) 
      throws UWIException, FileNotFoundException
   {
      // getInstance never returns null here, so only the form node itself can be null.
      FormNodeP form = getInstance( params, enableACLock).getFormFNP();
      if( null == form )
      {
         fomLogger.fine( params.getFormInstanceId() + ": getInstance returned a null FormNodeP!");
      }
      return form;
   }

   public void touchFormInstance( DOMFactoryParams params )
   {              
      try
      {        
         // Any UWIException from the touch is discarded, so callers never see it.
         PersistedFormInstanceImpl.touchFormInstance( params );
      }
      catch( UWIException e )
      {
      }
   }
   
   /**
    * Get a reference to a <code>CachedFormInstance</code>.  Prior to returning the
    * reference to the <code>CachedFormInstance</code> the ownership of the form is 
    * taken; the form is access control locked when <code>enableACLock</code> is set
    * and the form has to be loaded.
    * 
    * @param params <code>DOMFactoryParams</code> defining the form instance to be
    *               located
    * @return <code>PersistedFormInstance</code> referring to the requested form.
    */
   private PersistedFormInstance getInstance( DOMFactoryParams params, boolean enableACLock )
      throws UWIException, FileNotFoundException
   {
      fomLogger.finer(params.getFormInstanceId() + ": reopening form instance");

      String formInstanceId = params.getFormInstanceId();
      CachedFormInstance formInstance = null;

      StringBuffer debugMessage = new StringBuffer();

      synchronized(this)
      {
         if( this.cache.contains( formInstanceId ) )
         {
            formInstance = this.cache.get( formInstanceId );

            debugMessage.append(": instance returned from cache");
         }
         else if( this.formInstancesAwaitingSpace.contains( formInstanceId ) )
         {
            // This instance is not yet in the cache, so takeOwnership below blocks until the
            // loading thread calls setIsInCache.
            formInstance = this.formInstancesAwaitingSpace.get( formInstanceId );
            
            debugMessage.append(": instance returned from queue of instances awaiting space");
         }
         else
         {
            formInstance = new CachedFormInstance( this, params, enableACLock, true );
                  
            // put this instance on the queue of those awaiting space in the cache,
            // waiting if needed
            this.formInstancesAwaitingSpace.put( formInstance );
            // The instance is registered as awaiting space before the wait, because wait()
            // releases this monitor. A second thread asking for the same id while this one waits
            // finds it there and shares it, instead of loading a second copy.
            awaitSpace();
            this.formInstancesAwaitingSpace.remove( formInstance.getId() );

            // put the newly loaded instance into the cache
            this.cache.put( formInstance );
            formInstance.setIsInCache();               

            debugMessage.append(": instance returned from disk store [location ")
                        .append(params.getFormInstanceLocation())
                        .append("]");
         }

         // increment the reference count on the CachedFormInstance to prevent
         // it from being evicted from cache while a client needs it
         formInstance.incrementRefCount();
      }
      
      fomLogger.finer(formInstanceId + debugMessage.toString() );

      try
      {
         formInstance.takeOwnership();
      }
      catch (FormInstanceAccessWaitTimeout e)
      {
         // release the reference count put on the form instance when
         // it was inserted into the form cache
         formInstance.decrementRefCount();
         
         throw new IllegalStateException(ResourceManager.getFormattedErrorMessage(
            "com.ibm.form.webform.resources/STRING/FORMCACHE_TIME_OUT",
            formInstanceId));
      }

      Singletons.setFormInstance(formInstance);

      // An IgnoredRequestException also leaves this flag true. Because the catch flags the
      // instance first, the close in the finally block destroys it rather than keeping it.
      boolean errorSeenOnOpen = true;

      try
      {
         formInstance.ensureCurrency( params );

         // remove a form to ensure cache has less than the hard limit of instances present
         pruneCacheHard();

         // only set errorSeenOnOpen to false *after* the form has been safely opened.
         errorSeenOnOpen = false;
      }
      catch( IgnoredRequestException e )
      {
         // the request was ignored, so the instance is flagged to be
         // destroyed when it is closed
         formInstance.setDoDestroyOnClose( );

         // rethrow
         throw e;
      }
      finally
      {
         // Close without rethrowing, so a failure while closing does not replace the exception
         // already propagating. Passing true also keeps the half-opened form from being marked
         // dirty.
         if( errorSeenOnOpen )
            closeInstance( false, true );
      }

      return formInstance;
   }

   /**
    * The template instance identified by the given <code>params</code> is
    * being assigned to the [session] user described by the user info of
    * <code>params</code>
    * 
    * @param params the parameters defining the form to retrieve
    * @return a <code>FormNodeP</code> refering to the requested form
    */
   public FormNodeP assignTemplateInstance( DOMFactoryParams params )
      throws UWIException, FileNotFoundException
   {
      fomLogger.finer(
         params.getFormInstanceId()
         +": assigning form template to "
         + params.getUserInfo() );

      PersistedFormInstance formInstance = null;
      
      // obtain the necessary lock
      synchronized(this)
      {
         if( this.cache.contains( params.getFormInstanceId() ))
         {
            CachedFormInstance cachedInstance = this.cache.get(params.getFormInstanceId());
            // Removing the instance from the map under the FormCache lock and the instance monitor
            // makes an eviction in progress in tryToDropOldest see it as requested and abandon. An
            // eviction that has released and destroyed it already (under the instance monitor)
            // abandons too, and the instance is read back from disk below, as an evicted one is.
            // Otherwise, as in getInstance, the caller gets a reference and ownership, which its
            // closeFormInstance gives back.
            synchronized( cachedInstance )
            {
               this.unassignedFTIsInCacheMap.remove(params.getTemplateId(), params.getFormInstanceId());
               cachedInstance.setIsUnassignedFTI( false );
               if( cachedInstance.isCheckedOut() )
               {
                  cachedInstance.incrementRefCount();
                  formInstance = cachedInstance;
               }
            }
         }
      }

      if( null != formInstance )
      {
         try
         {
            ( (CachedFormInstance) formInstance ).takeOwnership();
         }
         catch (FormInstanceAccessWaitTimeout e)
         {
            ( (CachedFormInstance) formInstance ).decrementRefCount();
            throw new IllegalStateException(ResourceManager.getFormattedErrorMessage(
               "com.ibm.form.webform.resources/STRING/FORMCACHE_TIME_OUT",
               params.getFormInstanceId()));
         }
      }
               
      if( null == formInstance )
      {
         // unlock the form on disk before loading it into the cache
         PersistedFormInstance pfi = new PersistedFormInstanceImpl( params, true, true );
         pfi.unlockFormOnDisk();
         
         try
         {
            formInstance = getInstance(params, true);
         }
         catch( IgnoredRequestException e )
         {
            // An IgnoredRequestException is treated as impossible for a template assignment and
            // turned into an AssertionError.
            throw new AssertionError("IgnoredRequestException seen against " + e.getMessage() );
         }
         
         // the instance may have been assigned previously and is simply out of cache.
         // When being loaded into the cache it should be activated to ensure that it
         // does not display with a <em>stale</em> active page 
         TranslatorUtils.activateFirstPage( formInstance.getFormFNP() );
         
         fomLogger.finer(params.getFormInstanceId() + ": " +
            "instance was evicted template instance; reloaded into cache" );
         
      }
      else
      {
         Singletons.setFormInstance(formInstance);
         
         fomLogger.finer(params.getFormInstanceId() + ": " +
            "instance returned from cache" );
         
      }
      
      // set the user associated with the form
      formInstance.setUserInfo( params.getUserInfo() );
            
      return formInstance.getFormFNP();
   }

   /** 
    * Given the <code>DOMFactoryParams</code> determine the revision number
    * of the internal form
    * 
    * @param params the parameters to locate the assoicated form
    * @return the revision number of the form, 0 if the form is not in the cache.
    */
   public int getFormInstanceRevision( DOMFactoryParams params )
   {
      CachedFormInstance formInstance = findFormInstance( params.getFormInstanceId() );
      
      return null != formInstance ? formInstance.getRevision() : 0;
   }

   /**
    * Given the params, retrieve the metadata associated with a requested form
    * @param params the parameters describing the locaiton of the instance
    * @return a FormMetaData object describing meta data of the requested form
    * @throws UWIException when metadata cannot be retrieved 
    */
   public FormMetaData getFormInstanceMetaData( DOMFactoryParams params ) throws UWIException
   {
      String formInstanceId = params.getFormInstanceId();

      fomLogger.fine (formInstanceId + ": metadata retrieved");

      CachedFormInstance formInstance = findFormInstance( formInstanceId );

      if ( null == formInstance )
      {
         String errMsg = ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CANT_LOAD_METADATA");
         String params2[] = { formInstanceId };
         errMsg = ResourceManager.getFormattedString( errMsg, params2 );
         throw new UWIException( errMsg );
      }

      return formInstance.getMetaData();
   }

   /**
    * Sets the <code>DoDestroyOnClose</code> flag of the requested form
    * which indicates the form should be removed from the cache on close.
    * 
    * See {@link FormCache#openFormInstance} and 
    * {@link CachedFormInstance#doDestroyOnClose() doDestroyOnClose()} for more details.
    *
    * @param params the params describing the form to flag
    */
   public void setDoDestroyOnClose( DOMFactoryParams params )
      throws UWIException
   {
      getFormInstance( params.getFormInstanceId() ).setDoDestroyOnClose();
   }

   /**
    * Force a form back to disk, leaving it in the cache.
    * @throws UWIException if the form is not in the cache or cannot be written
    */
   public void flushFormInstance( DOMFactoryParams params )
      throws UWIException
   {
      fomLogger.finer(params.getFormInstanceId() + ": flushing instance");

      PersistedFormInstance formInstance = null;

      // ensures we aren't fiddling while another thread is searching the cache
      synchronized( this )
      {
         // Lookup and write both run with the FormCache monitor held, so no other cache lookup,
         // insert or free proceeds until the write returns.
         formInstance = (PersistedFormInstance)this.cache.get(params.getFormInstanceId());
         if ( null == formInstance )
         {
            StringBuffer err = new StringBuffer();
            err.append( ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CLOSE_NOT_IN_CACHE"));
            err.append( params.getFormInstanceId() );
            throw new UWIException( err.toString() );
         }
         
         // write the form, but leave in cache
         formInstance.writeForm();
      }
   }
   
   /**
    * Close the form instance currently held by the calling thread, dropping
    * its reference and releasing ownership.
    *
    * @param params the FormInstance identifying the form
    * @throws UWIException when an error occurs while closing.
    */
   public void closeFormInstance( DOMFactoryParams params ) throws UWIException
   {
      // The instance closed is the one recorded for the calling thread, not one looked up from
      // params.
      closeInstance( true, false );
   }

   /**
    * Performs the work of closing a form instance
    * 
    * @param doThrowOnError whether to re-throw any encountered error or not ...
    * @see #closeFormInstance(DOMFactoryParams)
    */
   private void closeInstance( boolean doThrowOnError, boolean errorWasSeenDuringOpen ) 
      throws UWIException
   {        
      // A close needs an instance recorded for the calling thread. Without one it throws
      // IllegalStateException carrying the resource key as its message.
      CachedFormInstance formInstance = (CachedFormInstance) Singletons.formInstance();
      if(null == formInstance)
         throw new IllegalStateException( "com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION" );

      fomLogger.finer( formInstance.getId() + ": closing instance");
      
      // Closing an unowned instance is only logged; the close still proceeds.
      if(!formInstance.isOwned())
         fomLogger.severe(formInstance.getId() + ": attempt to close instance not currently owned");

      // Clear the thread's record before any close work, so the thread no longer refers to the
      // instance even when the close fails.
      Singletons.resetFormInstance();      
                             
      try
      {                  
         // Note: think about the logic, it is easier to understand if
         //       one realizes that if doDestroyOnClose is true, the 
         //       form we are currently working on is "recycled" and 
         //       must be destroyed
         if( formInstance.doDestroyOnClose() )
         {
            // remove the form info from cache
            formInstance.destroy();
            
            // remove the lock and owner key file
            formInstance.unlockFormOnDisk();
            
            // destroy access control info
            try 
            { 
               // Database and access control failures are wrapped so the single UWIException catch
               // below handles them.
               Singletons.accessControlConnector().destroyAccessRecord( formInstance.getId() );
            } 
            catch( DatabaseException e )
            {
               throw new UWIException( e );
            }
            catch( AccessControlException e )
            {
               throw new UWIException( e );
            }
   
            synchronized( this )
            {
               freeCacheEntry( formInstance );
            }
            
            fomLogger.finer( formInstance.getId() + ": closed and destroyed instance");
         }
         else
         {
         	// if an error was seen during open, close is called internally
         	// even though the open did not complete, in which case there
         	// is no reason to mark the form as dirty.  Otherwise the form
         	// should be marked as dirty 
         	if ( errorWasSeenDuringOpen )
         	{
               fomLogger.finer(formInstance.getId() + ": closed instance due to error seen on open" );
         	}
         	else
         	{
               //mark the instance as dirty, will cause flush to disk at some point
               formInstance.markAsDirty();
               fomLogger.finer(formInstance.getId() + ": closed instance");
         	}
         }

      }
      catch( UWIException e )
      {           
         // When doThrowOnError is false every close error is discarded.
         if( doThrowOnError )
            throw e;
      }
      finally
      {
         // put the reference count ...
         formInstance.decrementRefCount();
         
         // release ownership
         formInstance.releaseOwnership();
      }
   }

   /** 
    * Free an entry in the cache, the method is private and should be
    * called only when the FormCache is locked 
    * @param formInstance the instance to remove from the cache
    */
   private void freeCacheEntry( CachedFormInstance formInstance )
   {
      this.cache.remove(formInstance.getId());
      // With isInCache false, releaseOwnership no longer lists the instance as not in use, and a
      // new takeOwnership blocks until it is cached again.
      formInstance.setNotInCache();
      
      // this is called after some space in the cache has been freed;
      // wake a thread waiting for space
      notify();  
   }   

   /**
    * Release to disk the cached forms that are checked out but not owned
    */
   private void persistCache() throws UWIException
   {
      fomLogger.fine("starting persistCache. Present size = "+ cache.size());
      
      List instances = new ArrayList();
      synchronized( this )
      {
         Iterator j = this.cache.iterator();
         while( j.hasNext() )
            instances.add( this.cache.get((String)j.next()) );
      }
      Iterator i = instances.iterator();

      while( i.hasNext() )
      {
         CachedFormInstance formInstance = (CachedFormInstance) i.next();

         if( null != formInstance )
         {
            // Holding the instance monitor makes the ownership check and the release one step with
            // respect to takeOwnership, which sets the owner under the same monitor.
            synchronized(formInstance)
            {
               // a form instance should only be released when no thread
               // currently owns it and it is checked out
               if( !formInstance.isOwned() && formInstance.isCheckedOut() )
               {
                   formInstance.release();
               }
            }
         }
      }
   }

   /**
    * Cleans out the entire cache.  This method is intended to be used
    * only when the <code>FormCache</code> is destroyed.
    * 
    * No attempt is made to ensure exclusive access to the form during
    * the execution of this method.  This is by design since only one
    * thread should be accessing this object as this method is intended
    * to be used only when the <code>FormCache</code> is shutting down.
    */
   public void cleanOutCache() throws UWIException
   {
      fomLogger.fine("starting cleanOutCache. Cache size = " + cache.size() );
      
      Iterator i = this.cache.iterator();

      while( i.hasNext() )
      {
         CachedFormInstance formInstance = this.cache.get((String)i.next());

         if( null != formInstance )
         {
            // Only checked-out forms are released, but every cached instance is destroyed.
            if( formInstance.isCheckedOut() )
            {
               formInstance.release();
               fomLogger.finer("cleanOutCache: released " + formInstance.getId() );
            }
            
            formInstance.destroy();
         }            
      }
   }

   /**
    * @return the current size of the cache as measured by the number of 
    *         PersistedFormInstance objects
    */
   public int getCurrentCacheSize()
   {      
      return cache.size();
   }

   /**
    * Get an input stream for a particular file in a form iff the file exists and is
    * within the jail of the form's location, null is returned otherwise
    * @param params defines the form
    * @param filename the name of the file for which to get a stream
    * @return an InputStream to the resource or null if unavailable
    */
   public InputStream getInputStream( DOMFactoryParams params, String filename )
   {
      File file = getFile( params, filename );

      InputStream inputStream = null;
      if( null != file )
      {
         try
         {
            inputStream = new FileInputStream( file );
         }
         catch( IOException e )
         {
            // ignore this we will return null
         }
      }

      return inputStream;
   }

   public File getFile( DOMFactoryParams params, String filename )
   {
      File filepath = TranslatorUtils.getPhysicalResourcePath(params.getFormInstanceLocation(), filename);

   	// The jail check comes first, so a path outside the form's location yields null whether or not
   	// it exists.
   	if( !TranslatorUtils.isPhysicalResourceJailed(params.getFormInstanceLocation(), filepath ) )
   		return null;

   	if( !filepath.exists() )
         return null;

   	return filepath;
   }

   /**
    * Get an output stream for a particular file in a form iff the file's
    * name falls within the jail of the form's location
    * 
    * @param params defines the form
    * @param filename the name of the file for which to get a stream
    * @return an OutputStream to the resource
    * @throws IOException if the filename is outside of the <i>jail</i> for
    *         the form instance or the file cannot be opened
    */
   public OutputStream getOutputStream(DOMFactoryParams params, String filename) throws IOException
   {
      File filepath = TranslatorUtils.getPhysicalResourcePath(params.getFormInstanceLocation(), filename);

      // A name that resolves outside the form's location gets an IOException instead of a stream.
      if( !TranslatorUtils.isPhysicalResourceJailed(params.getFormInstanceLocation(), filepath ) )
         throw new IOException( 
            ResourceManager.getFormattedErrorMessage(
                  "com.ibm.form.webform.resources/STRING/FORMCACHE_BAD_FILE_NAME", 
                  params.getFormInstanceLocation(), filepath.toString() )
         );

      filepath.getParentFile().mkdirs();

      // FileOutputStream creates the file or truncates an existing one.
      return new FileOutputStream( filepath );
   }

   /**
    * Returns a reference to a form instance that is currently in the cache.
    *  
    * @param formInstanceId defines the form to be located
    * @return a <code>PersistedFormInstance</code> refering to the requested form instance.
    * @throws UWIException if the FormInstance is not in the cache.
    */
   private PersistedFormInstance getFormInstance( String formInstanceId ) throws UWIException
   {
      CachedFormInstance formInstance = findFormInstance( formInstanceId );

      if ( null == formInstance )
      {
         throw new UWIException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage(
            "com.ibm.form.webform.resources/STRING/ERROR_FORM_NOT_IN_FORM_CACHE"), 
            new String[] { formInstanceId }) );
      }
      
      return formInstance;
   }
   
   /**
    * Method to return a cached copy of the named form
    * @param formInstanceId Named form instance
    * @return a CachedFormInstance object if the form is in the cache, null otherwise
    */
   private synchronized CachedFormInstance findFormInstance( String formInstanceId )
   {
      return this.cache.get( formInstanceId ); 
   }

   private void awaitSpace()
   {
      // Note: if spaceIsAvailable then no need to wait ...
      if( false == spaceIsAvailable() )
      {
         // Note: this is called when the FormCache is locked, once free space is available
         //       (through a call to freeCacheEntry) notify() is called and a thread
         //       waiting for space awakes from wait().
         try 
         {
            // Only call this with the FormCache monitor held, or wait() throws
            // IllegalMonitorStateException. The monitor is released during the wait and woken by
            // notify() in freeCacheEntry. An interrupt ends the wait the same way.
            wait();
         } 
         catch (InterruptedException e) {}
      }
   }

   /**
    * Checks to see if there is space available in the cache to load another form instance
    * @return true if there is space available, false otherwise
    */   
   private boolean spaceIsAvailable()
   {
      // "<=" counts a full cache as having space, so a cache of maxForms 100 admits a 101st entry.
      // pruneCacheHard after the load then trims it.
      return this.cache.size() <= this.maxForms;
   }

   /**
    * Soft pruning is used with a standard call to see if we can make some more
    * space in the cache. 
    * 
    * @see FormCache#pruneCacheHard() pruneCacheHard()
    */
   private void pruneCacheSoft() throws UWIException 
   {
      // For example, with maxForms 100 and a buffer of 20, pruning removes forms until 80 remain.
      int    actualSoftSize = this.maxForms - this.maxFormsBuffer;
      
      if (this.cache.size() > actualSoftSize)
      {
         fomLogger.fine("starting pruneCacheSoft. " + 
            "Soft cache size: " + actualSoftSize + " " +
            "Present size: " + cache.size() );

         // remove form instances on the soft boundary
         while (this.cache.size() > actualSoftSize)
         {
            // Stop when nothing is evictable or an eviction was abandoned, so the cache may remain
            // above the soft size until the next pass.
            if (!tryToDropOldest())
               break;
         }

         fomLogger.fine("finished pruneCacheSoft. " + 
            "Soft cache size: " + actualSoftSize + " " +
            "Present size: " + cache.size() );
      }
   }

   /**
    * Hard pruning is used for times when there is an absolute need to reduce the
    * number of items in the cache to bring a new form in.
    * @see FormCache#pruneCacheSoft() pruneCacheSoft()
    */
   private void pruneCacheHard() throws UWIException
   {
      // The hard limit only decides whether to prune; the pruning itself always targets the soft
      // size.
      if (this.cache.size() >= this.maxForms)
      {
         fomLogger.fine("starting pruneCacheHard. " +
            "Hard cache size: " + this.maxForms + " " +
            "Present size: " + cache.size() );

         pruneCacheSoft();
      }
   }

   /**
    * Attempts to drop the oldest cache entry, returns true if it succeeded in doing so.
    */
   private boolean tryToDropOldest() throws UWIException
   {
      CachedFormInstance formInstance = null;
      boolean amEvictingUnassignedFTI;
      
      synchronized( this )
      {
         int nNotInUse = this.notInUseCachedInstances.size();
         int nFTIsInCache = this.unassignedFTIsInCacheMap.getNInstancesInMap();

         if( nFTIsInCache == 0 && nNotInUse == 0 )
            return false; //nothing in the cache ...
               
         // Choose the eviction strategy. For example, 3 unassigned template instances against 2
         // not-in-use instances gives 3 >= 2, so a template instance is evicted. With 1 against 4
         // the least recently used instance goes instead. With no template instances, 0 >= n is
         // false whenever any instance is not in use.
         if ( ( nFTIsInCache * UFTI_NIUI_RATIO_DEF ) >= nNotInUse )
         {
            amEvictingUnassignedFTI = true;
            formInstance = (CachedFormInstance) this.unassignedFTIsInCacheMap.getMostCommonInstance();
            
            fomLogger.fine(formInstance.getId() + ": nominated template instance for eviction" );
         }
         else
         {
            amEvictingUnassignedFTI = false;
            formInstance = (CachedFormInstance) this.notInUseCachedInstances.getLast();
            // The reference count goes from 0 to 1, which also takes the instance off the
            // not-in-use list. A thread that requests it from now on raises the count to 2, and
            // the "> 1" checks below detect that.
            formInstance.incrementRefCount();
            
            fomLogger.fine(formInstance.getId() + ": nominated instance for eviction" );
         }
      }
      
      // get the lock on the instance we expect
      if( false == amEvictingUnassignedFTI )
      {
         try
         {
            formInstance.takeOwnership();
         }
         catch (FormInstanceAccessWaitTimeout e)
         {
            // decrement the reference count that was incremented when the
            // instance was removed from the not in use queue ...
            formInstance.decrementRefCount();

            // cannot get ownership? Then abandon cache purging.
            return false;
         }
      }
      
      // since, in between the time we decided who should be destroyed and now we may have been interrupted, 
      // another thread may have requested the form instance, in which case the eviction
      // is abandoned below
         
      synchronized( formInstance )
      {
         // Re-check under the instance monitor. Between nomination and now, another thread may
         // have assigned the template instance or taken a reference to the regular one.
         if( amEvictingUnassignedFTI && !this.unassignedFTIsInCacheMap.isInstanceInMap(formInstance) )
         {
            fomLogger.fine(formInstance.getId() + ": (1) eviction abandoned due to access request" );

            return false;
         }
         
         if( !amEvictingUnassignedFTI && formInstance.getReferenceCount() > 1)
         {
            fomLogger.fine(formInstance.getId() + ": (2) eviction abandoned due to access request" );
            
            // decrement the reference count that was incremented when the
            // instance was removed from the not in use queue ...
            formInstance.decrementRefCount();

            // hand the instance over to the thread that requested it
            formInstance.releaseOwnership();

            return false;
         }

         try
         {
            // A failed release is only logged, and the finally block destroys the form in any
            // case.
            formInstance.release();
         }
         catch ( Exception e )
         {
            fomLogger.fine(formInstance.getId() + ": unable to release" +
               " form (reason: " + e.getMessage() );
         }
         finally
         {
            // regardless of whatever is wrong with release, we still
            // must destroy the form
            formInstance.destroy();
         }
      }
      
      // Repeat the checks under the FormCache monitor. Assignment and new references are made
      // under this lock, so only here can the result be trusted before the entry is freed.
      synchronized( this )
      {
         if( amEvictingUnassignedFTI && !this.unassignedFTIsInCacheMap.isInstanceInMap(formInstance) )
         {
            fomLogger.fine(formInstance.getId() + ": (3) eviction abandoned due to access request" );

            return false;
         }
         
         if( !amEvictingUnassignedFTI && formInstance.getReferenceCount() > 1  )
         {
            fomLogger.fine(formInstance.getId() + ": (4) eviction abandoned due to access request" );
            
            // decrement the reference count that was incremented when the
            // instance was removed from the not in use queue ...
            formInstance.decrementRefCount();

            // hand the instance over to the thread that requested it
            formInstance.releaseOwnership();

            return false;
         }
         else if ( amEvictingUnassignedFTI )
         {
            // The template instance must leave the map as well as the cache, or it could be
            // nominated again.
            this.unassignedFTIsInCacheMap.remove( formInstance.getTemplateId(), formInstance.getId() );
         }
                     
         freeCacheEntry( formInstance );
      }

      fomLogger.fine(formInstance.getId() + ": successfully evicted from the cache" );

      Singletons.logger().writeCachePurgeLog(formInstance.getId());

      return true;
   }

   /**
    * Private class for periodically pruning the Form memory cache and
    * persisting it to disk
    */
   private static class CacheCustodian extends Thread
   {
      private long period_ms;      
      private boolean doStop;
      
      private final FormCache formCache;

      public CacheCustodian( FormCache formCache, long period_ms ) 
      {
         this.formCache = formCache;
         this.doStop = false;
         this.period_ms = period_ms;
         
         setName("Memory Cache Custodian Thread");
         
         // As a daemon, this thread does not keep the JVM running.
         setDaemon(true);
      }

      public void run()
      {
         // take a nap
         try {
            Thread.sleep(this.period_ms);
         } catch (InterruptedException e) {
         }
         
         for(;;)
         {
            // The stop flag is read once per period, so a stop can take up to one full period to
            // take effect.
            if( getDoStop() )
               break;

            try
            {
               this.formCache.pruneCacheSoft();
               if( !formCache.disabledPersist )
               {
                  this.formCache.persistCache();
               }
            }
            catch (Throwable e)
            {
               fomLogger.warning( "Exception in cache custodian: " + e.getMessage() );
            }

            // take a nap again
            try {
               Thread.sleep(this.period_ms);
            } catch (InterruptedException e) {
            }
         }
      }

      /**
       * Synchronized accessors make a stop requested by another thread visible to this loop.
       */
      public synchronized void doStop()
      {
         this.doStop = true;
      }

      private synchronized boolean getDoStop()
      {
         return this.doStop;
      }
   }

   /**
    * A <code>PersistedFormInstance</code> that behaves as a member of
    * a {@link FormCache} object, tracking its reference count, owning
    * thread and whether it is currently in the cache.
    * 
    * @see PersistedFormInstance#release() 
    */
   private static class CachedFormInstance extends PersistedFormInstanceImpl
   {
      /** the reference count expected by <code>FormCache</code> before evicting the form */
      private int referenceCount;
      
      /** used by <code>FormCache</code> to determine ownership */
      private Thread owningThread;
      
      /** flag for whether this instance is currently in cache */
      private boolean isInCache;      

      /** <code>FormCache</code> instance which manages the 
       *  FormInstance */
      private final FormCache formCache;
      
      /** 
       * Construct a cached version of a PersistedFormInstance
       * @see PersistedFormInstanceImpl#PersistedFormInstanceImpl(DOMFactoryParams, boolean, boolean)
       */
      public CachedFormInstance( FormCache formCache, DOMFactoryParams params, boolean enableACLock, boolean isExistingInstance )
         throws UWIException
      {
         super( params, enableACLock, isExistingInstance );

         this.formCache = formCache;
         referenceCount = 0;
         owningThread = null;
         isInCache = false;
      }

      /** Takes ownership of the form instance for the current thread, waiting
       *  until the instance is in cache and no longer owned by another thread.
       *  Gives up after waiting three times the cache lock timeout */
      private synchronized void takeOwnership()
         throws FormInstanceAccessWaitTimeout
      {
         // A newly loading instance is shared before it is cached; wait for setIsInCache.
         while( false == this.isInCache )
         {
            try 
            {
               wait();
            } 
            catch ( InterruptedException e ) {}
         }
         
         if ( isOwned() )
         {
            // repeatedly attempt to wake to, hopefully, gain ownership. If
            // the form is still owned after the total wait has passed then
            // give up!
            long waitStartTime = System.currentTimeMillis();
            
            do 
            {
               fomLogger.finest("Waiting for access to form: " + getName() );
               
               try {
                  wait( CACHE_LOCK_TIMEOUT_MS );
                  
                  // check to see if this thread has been waiting for 3x the 
                  // timeout period
                  if( isOwned() )
                  {
                     long now = System.currentTimeMillis();

                     // With a 10 s lock timeout, 3x is 30000 ms, but the elapsed time is only
                     // checked after a timed wait ends with the form still owned. Without any
                     // notify, that means roughly the third or fourth wait, about 30 to 40 s after
                     // the first.
                     if( (now - waitStartTime) > (CACHE_LOCK_TIMEOUT_MS * 3L)  )
                     {
                        throw new FormInstanceAccessWaitTimeout();
                     }
                  }
              } 
              catch ( InterruptedException e ) 
              {
                  // ignore
              }
              
              // if it is owned then try again until we time out
            }
            while ( isOwned() );
         }
         
         // once ready to exit the loop we now own the form instance
         owningThread = Thread.currentThread();
      }
      
      /** Releases ownership of the form instance.  If other references are
       *  held a waiting thread is notified; otherwise the instance is put on
       *  the list of instances not in use */
      public synchronized void releaseOwnership()
      {
         // If references remain, wake one thread blocked in takeOwnership. Otherwise the instance
         // goes to the front of the not-in-use list, so getLast() there is the least recently
         // released. An instance no longer in the cache is not listed, nor is an unassigned template
         // instance: tryToDropOldest evicts it through the template map, which leaves it on no list.
         owningThread = null;
         
         if( referenceCount > 0 )
            notify();
         else if( true == isInCache && !formCache.unassignedFTIsInCacheMap.isInstanceInMap( this ) )
            formCache.notInUseCachedInstances.addFirst( this );
      }
      
      public synchronized boolean isOwned()
      {
         return owningThread != null ;
      }

      public int getReferenceCount() 
      {
         return referenceCount;
      }

      public synchronized void incrementRefCount()
      {
         referenceCount++;

         // Only the first reference removes the instance from the not-in-use list. Later
         // increments leave the list alone.
         if ( referenceCount == 1 )
            formCache.notInUseCachedInstances.remove(this);
      }

      public synchronized void decrementRefCount()
      {
         // Reaching zero does not put the instance back on the not-in-use list; only
         // releaseOwnership does that.
         referenceCount--;
      }

      public synchronized void setIsInCache( )
      {
         isInCache = true;
         // notifyAll, since several threads may be waiting for the same instance to enter the
         // cache.
         notifyAll();
      }
      
      public synchronized void setNotInCache( )
      {
         isInCache = false;
      }      
   }
   
   /**
    * Callers either turn this timeout into an IllegalStateException or abandon the eviction.
    */
   static class FormInstanceAccessWaitTimeout extends Exception 
   {
	private static final long serialVersionUID = 231241640867517744L;
   }
   
   /**
    * Inner class wrapping a {@link HashMap} so we can
    * expose a generic non-synchronized interface to the cached form
    * instances
    */
   private class CachedFormInstanceMap
   {
      /**
       * The map has no locking of its own. The create, open, assign, flush and free paths hold the
       * FormCache monitor around it.
       */
      private Map idToFormObjectCache;

      public CachedFormInstanceMap()
      {
         idToFormObjectCache = new HashMap();
      }
      
      /** Same functionality as {@link Map#containsKey} method. */
      public boolean contains( String formInstanceId )
      {
         return this.idToFormObjectCache.containsKey( formInstanceId );
      }

      /** Same functionality as {@link Map#put} method */
      public CachedFormInstance put( CachedFormInstance formInstance )
      {
         // The key is getId(), so a second put with the same id replaces the entry.
         this.idToFormObjectCache.put( formInstance.getId(), formInstance );
         return formInstance;
      }
      
      public CachedFormInstance get( String formInstanceId )
      {
         return (CachedFormInstance) this.idToFormObjectCache.get( formInstanceId );
      }

      public CachedFormInstance remove( String formInstanceId )
      {
         return (CachedFormInstance) this.idToFormObjectCache.remove( formInstanceId );
      }
      
      public int size()
      {
         return this.idToFormObjectCache.size();
      }

      public Iterator iterator()
      {
         // This iterates over keys, and callers fetch each value with get.
         return this.idToFormObjectCache.keySet().iterator();
      }
   }
}
