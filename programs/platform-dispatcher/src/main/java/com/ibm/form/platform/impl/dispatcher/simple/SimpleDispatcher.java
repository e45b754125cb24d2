/*
 * Routes each request to a handler (a Pipeline, a URL-prefixed processor or a fallback
 * RequestProcessor), runs it through action, view and error phases, then renders the resulting
 * ModelAndView. OSGi service trackers feed handlers into a path tree and a name map, both guarded
 * by one read-write lock; request factories and pipeline and pipe preprocessors are kept as
 * tracked collections. Each pipeline phase runs over a fresh DataBucket. Pipeline-preprocessor
 * pipes run before the main pipeline, and pipe preprocessors run before every single pipe. A
 * restart URL set by any pipe sends the request back through processor lookup. Execution stacks
 * held in the session and keyed by URL let callers push and pop named pipelines that take
 * precedence over the path match, and start() must run before requests because it creates the
 * trackers and the name map.
 */
package com.ibm.form.platform.impl.dispatcher.simple;

import com.ibm.form.platform.impl.dispatcher.simple.external.ExecutionStackInfo;
import com.ibm.form.platform.impl.dispatcher.simple.nl.Messages;
import com.ibm.form.platform.service.autoboxer.Autoboxer;
import com.ibm.form.platform.service.common.util.ClassUtils;
import com.ibm.form.platform.service.common.util.PerformanceMonitor;
import com.ibm.form.platform.service.dispatcher.Dispatcher;
import com.ibm.form.platform.service.dispatcher.InternalRequest;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.dispatcher.RequestFactory;
import com.ibm.form.platform.service.dispatcher.RequestProcessor;
import com.ibm.form.platform.service.dispatcher.URLRequestProcessor;
import com.ibm.form.platform.service.dispatcher.ViewResolver;
import com.ibm.form.platform.service.framework.OSGiServiceImpl;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.osgi.AbstractComponent;
import com.ibm.form.platform.service.pipes.DataBucket;
import com.ibm.form.platform.service.pipes.Pipe;
import com.ibm.form.platform.service.pipes.Pipe2;
import com.ibm.form.platform.service.pipes.Pipeline;
import com.ibm.form.platform.service.ppp.PipePreprocessor;
import com.ibm.form.platform.service.ppp.PipelinePreprocessor;
import com.ibm.form.platform.service.view.ModelAndView;
import com.ibm.form.platform.service.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.osgi.service.component.ComponentContext;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * The Dispatcher is responsible for finding and using the correct Pipeline,
 * RequestProcessor, or ViewResolver to handle a request.
 */
public class SimpleDispatcher extends AbstractComponent implements Dispatcher,
        ManagedService {

    /**
     * Tracked RequestFactory services, assigned in start(); createRequest iterates it, so it is
     * null until start() has run.
     */
    private Collection _factories;

    /**
     * Tracked pipeline preprocessors; runPipeline asks each one for an "action", "view" or "error"
     * pipe, in iteration order, before the main pipeline's phase.
     */
    private Collection _pipelinePreprocessors;
    /**
     * Tracked pipe preprocessors; evaluatePipeStack runs the pipe of every one of them before each
     * pipe it executes.
     */
    private Collection _pipePreprocessors;
    /**
     * Pipelines keyed by getName(), written only by addProcessor/removeProcessor under the write
     * lock and read by getPipelineByName under the read lock; a second pipeline with the same name
     * replaces the first entry.
     */
    private Map<String, Pipeline> _pipelineByName;
    /**
     * Processors that have neither a pipeline URL nor a URL prefix, consulted in registration
     * order only when the path tree finds no match; null rather than empty when there are none.
     */
    private Collection<RequestProcessor> _requestProcessors;

    /**
     * Root of the path tree: pipelines are inserted under their initial URL and URL processors
     * under their prefix, and determineProcessor looks up request paths in it.
     */
    private PathInfo _rootPath;
    /**
     * The counter gives the statuses distinct values in declaration order: STATUS_NONE is 1,
     * STATUS_RESETURL is 2 and STATUS_MODELVIEW is 3. The statuses are compared with ==, so only
     * distinctness matters.
     */
    private static int NEXT_VAL = 0;
    private static int STATUS_NONE = ++NEXT_VAL;
    private static int STATUS_RESETURL = ++NEXT_VAL;
    private static int STATUS_MODELVIEW = ++NEXT_VAL;
    /**
     * A preprocessor can add this to the "preprocessAction" set in the DataBucket so that
     * runPipeline skips the main pipeline's phase.
     */
    public static final String SKIPMAIN = "SKIPMAIN";
    /**
     * When the action-phase "preprocessAction" set holds this, it is carried to the view phase as
     * a render parameter, and only then do view preprocessors run.
     */
    public static final String DOVIEW = "DOVIEW";

    /**
     * Shared result returned when the pipe stack drains with no restart URL; its value is null, so
     * it must not be mutated.
     */
    private static ReturnMsg NO_MSG = new ReturnMsg(STATUS_NONE, null);

    private static Log _log = LogFactory.getLog(SimpleDispatcher.class);

    // tracks dependencies so they can be removed if necessary
    private ServiceTracker _processorTracker;

    // protects access to _rootPath, _requestProcessors and _pipelineByName
    private ReentrantReadWriteLock _pathLock;

    /**
     * Tracks Pipeline services so that departing ones are removed from the path tree and the name
     * map; closed in stop().
     */
    private ServiceTracker _pipelineTracker;
    /**
     * Copy-on-write so resolvers can be added or removed while performServletWork iterates the
     * list without a lock; lookup order is insertion order.
     */
    private Collection<ViewResolver> _viewResolvers;
    /**
     * Optional; while null, performServletWork registers and records no per-path keys.
     */
    private PerformanceMonitor _performanceMonitor;

    /**
     * Only the path tree, its lock and the resolver list exist after construction; the trackers
     * and the pipeline name map are created in start().
     */
    public SimpleDispatcher() {
        super();
        _rootPath = new PathInfo(); // the PathInfo() for the root of every URL
        _pathLock = new ReentrantReadWriteLock();
        _viewResolvers = new CopyOnWriteArrayList<ViewResolver>();
    }

    /**
     * Cached keys were registered with the previous monitor, so they are all dropped and will be
     * registered again against the new one on each path's next request.
     */
    public void setPerformanceMonitor(PerformanceMonitor performanceMonitor) {
        _performanceMonitor = performanceMonitor;
        // invalidate the entire cache
        _replacementKeys.clear();
    }

    /**
     * Picks a factory by class distance first, and otherwise takes the first factory whose isValid
     * accepts the pair; returns null when no factory fits, so callers must check before using the
     * Request.
     */
    public Request createRequest(Object requestObject, Object responseObject,
            Object context, Object containerObject) {
        RequestFactory theRequestFactory = null;
        // The distance-based match wins even if an earlier factory in iteration order would also
        // accept the objects through isValid.
        theRequestFactory = findRequestFactoryExact(requestObject, responseObject);
        if (theRequestFactory == null) {
            // Fallback when no factory lists classes matching both objects; the first acceptance
            // in tracker order is used.
            for (Iterator i = _factories.iterator(); i.hasNext();) {
                RequestFactory aFactory = (RequestFactory) i.next();
                if (aFactory.isValid(requestObject, responseObject)) {
                    theRequestFactory = aFactory;
                    break;
                }
            }
        }

        if (theRequestFactory == null) {
            _log
                    .debug("*** Could not find RequestFactory for this request ***");
            return null;
        }

        Request theRequest = theRequestFactory.create(requestObject,
                responseObject, context, containerObject);
        return theRequest;
    }

    /**
     * Scores each factory by how far the request and response classes are from the classes it
     * accepts, and keeps the lowest sum. Each distance comes from the first listed class that
     * accepts the object, not from the nearest. Example: request of class C where C extends B:
     * factory 1 accepts B (distance 1) plus an exact response match (0), total 1; factory 2
     * accepts C exactly (0) plus 0, total 0, so factory 2 wins. Returns null if no factory matches
     * both objects.
     */
    private RequestFactory findRequestFactoryExact(Object requestObject,
            Object responseObject) {
        RequestFactory requestFactory = null;
        // MAX_VALUE sentinel, so the first factory that matches both sides always becomes the
        // current best.
        int minTotalDist = Integer.MAX_VALUE;
        for (Iterator i = _factories.iterator(); i.hasNext();) {
            RequestFactory aFactory = (RequestFactory) i.next();
            boolean matches = false;
            int minRequestDist = Integer.MAX_VALUE;
            int minResponseDist = Integer.MAX_VALUE;

            // the best dispatcher has the smallest hierarchical distance
            // between (request + response) and classes that can handle
            // the request

            Class[] validRequestClasses = aFactory.getValidRequestClasses();
            for (int j = 0; j < validRequestClasses.length; j++) {
                Class validRequestClass = validRequestClasses[j];
                if (validRequestClass.isInstance(requestObject)) {
                    int dist = ClassUtils.getHierarcicalDistance(requestObject
                            .getClass(), validRequestClass);
                    // A MAX_VALUE distance is treated as no relation, even though isInstance
                    // passed, and the loop keeps looking at later classes.
                    if (dist != Integer.MAX_VALUE) {
                        matches = true;
                        minRequestDist = Math.min(dist, minRequestDist);
                        break;
                    }
                }
            }

            // Factories that accept no class of the request object are skipped before their
            // response classes are examined.
            if (!matches) {
                continue;
            }
            // Reused for the response side; the request side is already known to match at this
            // point.
            matches = false;
            Class[] validResponseClasses = aFactory.getValidResponseClasses();
            for (int k = 0; k < validResponseClasses.length; k++) {
                Class validResponseClass = validResponseClasses[k];
                if (validResponseClass.isInstance(responseObject)) {
                    int dist = ClassUtils.getHierarcicalDistance(responseObject
                            .getClass(), validResponseClass);
                    if (dist != Integer.MAX_VALUE) {
                        matches = true;
                        minResponseDist = Math.min(dist, minResponseDist);
                        break;
                    }
                }
            }

            if (!matches) {
                continue;
            }

            // Strict less-than means that on a tie the factory met earlier in iteration keeps the
            // slot.
            int totalDist = minResponseDist + minRequestDist;
            if (totalDist < minTotalDist) {
                minTotalDist = totalDist;
                requestFactory = aFactory;
            }
        }

        return requestFactory;
    }

    /**
     * Runs the action phase, then the view phase if no error was stored, then the error phase if
     * either phase stored one, then renders the ModelAndView and closes the request. Action and
     * view exceptions are stored on the request, not thrown. Only an unhandled error with no
     * processor, a failing error handler or an unresolvable view escapes as an exception.
     */
    public void performServletWork(Request theRequest) {
        Object processor = null;

        // -----------------------------------------------------------------------
        // Perform the Action phase; handle any errors that may occur from
        // performAction
        // This may produce an exception object if an error occurs
        // -----------------------------------------------------------------------
        try {
            // A null result means neither the path tree, the fallback processors nor the HTML
            // resource check produced a handler, and the request ends as a 404.
            processor = determineProcessor(theRequest);

            if (processor == null) {
                theRequest.setStatus(404);
                theRequest.close();
                return;
            }

            // Stored on the request so the error branch, performView and execution-stack creation
            // reuse this processor instead of looking it up again.
            theRequest.setRequestProcessor(processor);

            // The monitor key is derived from the processor's own URL or prefix, so all request
            // paths served by one processor share one key.
            if (_performanceMonitor != null) {
                String path = null;
                if (processor instanceof Pipeline) {
                    path = ((Pipeline) processor).getInitialURL();
                } else if (processor instanceof URLRequestProcessor) {
                    path = ((URLRequestProcessor) processor).getURLPrefix();
                } else if (processor instanceof RequestProcessor) {
                    path = ((RequestProcessor) processor).getPrefix();
                }

                // Double-checked registration: the lock-free get handles the common case, and the
                // synchronized re-check ensures a path is registered with the monitor only once
                // even when threads race on its first request.
                Integer replacementKey = _replacementKeys.get(path);
                if (replacementKey == null) {
                    // The replacement key for this path has not been found yet.
                    // Perform
                    // double-locking to register a new replacement key for this
                    // path.
                    synchronized (this) {
                        replacementKey = _replacementKeys.get(path);
                        if (replacementKey == null) {
                            LocalizedString newProcessName = LocalizedStringFormat
                                    .bindAsLocalizedString(
                                            Messages.SimpleDispatcher_Request_Path,
                                            new Object[]{path});
                            replacementKey = _performanceMonitor
                                    .registerProcess(
                                            path,
                                            newProcessName,
                                            Messages.SimpleDispatcher_Request_Time,
                                            true, 0);
                            _replacementKeys.put(path, replacementKey);
                        }
                    }
                }

                // Passes this path's cached key to the monitor for the current thread on every
                // request, not only when the key is first registered.
                _performanceMonitor
                        .recordThreadReplacementKey(
                                -1,
                                "eb8949bc-680c-41aa-9302-a1e29409ae42", replacementKey); //$NON-NLS-N$
            }

            if (processor instanceof Pipeline) {
                if (((Pipeline) processor).isActionAvailable()) {
                    try {
                        ReturnMsg returnValue = runPipeline(
                                (Pipeline) processor, theRequest, true, null);
                        // The pipeline asked to continue at another path. The processor is cleared
                        // so the view phase resolves it again from the new path info, and the
                        // referer becomes front URL plus that path, e.g. "/app" + "/forms/next"
                        // gives "/app/forms/next". The view phase then runs the new processor
                        // without rerunning its action.
                        if (returnValue._msg == STATUS_RESETURL) {
                            String referer = theRequest.getFrontURL()
                                    + (String) returnValue._value;
                            processor = null;
                            theRequest.setRequestProcessor(null);
                            theRequest.setPathInfo((String) returnValue._value,
                                    true);
                            theRequest.setRefererURL(referer);
                        }

                    } finally {
                        // Clears the ON_ACTION_VIEW_OR_RENDER_COMPLETE thread-local entry whether
                        // the phase returned or threw, so nothing stored under it carries over to
                        // a later phase on this thread.
                        ThreadLocalStorage
                                .clear(ThreadLocalStorage.ON_ACTION_VIEW_OR_RENDER_COMPLETE);
                    }
                }
            } else if (processor instanceof RequestProcessor) {
                if (((RequestProcessor) processor).isActionAvailable()) {
                    try {
                        ((RequestProcessor) processor).performAction(theRequest);
                    } finally {
                        ThreadLocalStorage
                                .clear(ThreadLocalStorage.ON_ACTION_VIEW_OR_RENDER_COMPLETE);
                    }
                }
            }
        } catch (Exception ex) {
            // The exception is not rethrown here; storing it skips the view phase and hands it to
            // the error phase below. The cast assumes every Request is also an InternalRequest.
            _log.error(Messages.SimpleDispatcher_ErrorProcessingRequest, ex);

            // store the exception so that the error phase can handle it
            ((InternalRequest) theRequest).setExceptionForView(ex);
        }

        // -----------------------------------------------------------------------
        // Perform the View phase; handle any errors that may occur from
        // performView.
        // This may produce an exception object if an error occurs
        // -----------------------------------------------------------------------

        ModelAndView mv = null;

        // gets the exception from the Action phase
        Throwable anError = ((InternalRequest) theRequest)
                .getExceptionForView();

        // perform the second phase. If at any point processing finds that no
        // pipeline/requestprocessor can be found through the
        // dispatcher, then perform error wrap up and return

        if (anError == null) {
            try {
                // The processor is null here after an action-phase restart, so the view phase
                // re-resolves it from the path info set there.
                if (processor == null) {
                    processor = determineProcessor(theRequest);
                    theRequest.setRequestProcessor(processor);
                }
                if (processor == null) {
                    theRequest.setStatus(404);
                    theRequest.close();
                    return;
                }
                if (processor instanceof Pipeline) {
                    if (((Pipeline) processor).isViewAvailable()) {
                        try {
                            ReturnMsg returnValue = runPipeline(
                                    (Pipeline) processor, theRequest, false,
                                    null);
                            // A view-phase restart only records the new path and clears the
                            // processor; mv stays null, so nothing is rendered for this request.
                            if (returnValue._msg == STATUS_RESETURL) {
                                // set processor back to null in case we
                                // were forwarded to a URL that is served by
                                // a different processor
                                processor = null;

                                theRequest
                                        .setRequestProcessor(processor);
                                theRequest.setPathInfo(
                                        (String) returnValue._value, true);
                            } else {
                                mv = (ModelAndView) returnValue._value;
                            }
                        } finally {
                            ThreadLocalStorage
                                    .clear(ThreadLocalStorage.ON_ACTION_VIEW_OR_RENDER_COMPLETE);
                        }
                    }
                } else if (processor instanceof RequestProcessor) {
                    // check whether a view phase exists
                    if (((RequestProcessor) processor).isViewAvailable()) {
                        try {
                            mv = ((RequestProcessor) processor)
                                    .performView(theRequest);
                        } finally {
                            ThreadLocalStorage
                                    .clear(ThreadLocalStorage.ON_ACTION_VIEW_OR_RENDER_COMPLETE);
                        }
                    }
                }
            } catch (Exception ex) {
                _log.error(Messages.SimpleDispatcher_ErrorProcessingRequest, ex);

                // The error branch below needs a processor, so a view-phase failure that happened
                // after a restart cleared it triggers a fresh lookup first.
                if (theRequest.getRequestProcessor() == null) {
                    // need to make sure processor is set for handling errors in
                    // pipeline
                    theRequest.setRequestProcessor(determineProcessor(theRequest));
                }

                ((InternalRequest) theRequest).setExceptionForView(ex);
            }
        }

        // Read again so the check picks up an exception stored by either the action or the view
        // phase.
        anError = ((InternalRequest) theRequest).getExceptionForView();
        if (anError != null) {
            // Handle an error if one occurred in action or view phases
            try {
                // The processor can be null after a view-phase restart; the error handler is then
                // the processor for the new path.
                if (processor == null) {
                    processor = determineProcessor(theRequest);
                    theRequest.setRequestProcessor(processor);
                }
                // Without any processor the error cannot be handled: RuntimeExceptions and
                // ServicesPlatformExceptions are rethrown as they are, and any other Throwable is
                // wrapped in a ServicesPlatformException.
                if (processor == null) {
                    if (anError instanceof RuntimeException) {
                        throw (RuntimeException) anError;
                    } else if (anError instanceof ServicesPlatformException) {
                        throw (ServicesPlatformException) anError;
                    } else {
                        throw new ServicesPlatformException(anError);
                    }
                }
                // Handlers that report no error support leave mv null, so the request is closed
                // without rendering anything.
                if (processor instanceof Pipeline) {
                    if (((Pipeline) processor).isErrorAvailable()) {
                        try {
                            ReturnMsg returnValue = runPipeline(
                                    (Pipeline) processor, theRequest, false,
                                    anError);
                            mv = (ModelAndView) returnValue._value;
                        } finally {
                            ThreadLocalStorage
                                    .clear(ThreadLocalStorage.ON_ACTION_VIEW_OR_RENDER_COMPLETE);
                        }
                    }
                } else if (processor instanceof RequestProcessor) {
                    if (((RequestProcessor) processor).isErrorAvailable()) {
                        try {
                            mv = ((RequestProcessor) processor).performError(
                                    theRequest, anError);
                        } finally {
                            ThreadLocalStorage
                                    .clear(ThreadLocalStorage.ON_ACTION_VIEW_OR_RENDER_COMPLETE);
                        }
                    }
                }
            } catch (Exception ex) {
                // If the error handler itself fails, that failure is only logged and the original
                // error is the one thrown, after the same rethrow or wrap rule as above.
                _log.error(
                        Messages.SimpleDispatcher_ErrorProcessingError, ex);
                if (anError instanceof RuntimeException) {
                    throw (RuntimeException) anError;
                } else if (anError instanceof ServicesPlatformException) {
                    throw (ServicesPlatformException) anError;
                } else {
                    throw new ServicesPlatformException(anError);
                }
            }
        }

        // An explicit View on the ModelAndView is used as is; otherwise the first resolver that
        // returns a non-null View for the view name wins.
        if (mv != null) {
            View theView = mv.getView();
            if (theView == null) {
                for (Iterator<ViewResolver> i = _viewResolvers.iterator(); i
                        .hasNext();) {
                    ViewResolver theResolver = i.next();
                    theView = theResolver.resolveViewName(mv.getViewName());
                    if (theView != null) {
                        break;
                    }
                }
            }

            // A view name that no resolver recognizes fails the request, with the name included in
            // the message.
            if (theView == null) {
                throw new ServicesPlatformException(
                        Messages.SimpleDispatcher_UnableToResolveView,
                        new Object[]{mv.getViewName()});
            }
            theView.render(theRequest, mv.getModel());
        }

        // Also reached when no phase produced a ModelAndView; the 404 paths return early and close
        // the request themselves.
        theRequest.close();
    }

    /**
     * Repeats lookup and the action phase until a pipeline finishes without a restart or a
     * RequestProcessor has run. Example: the pipeline at "/a" restarts to "/b", so the next pass
     * resolves "/b" and runs its action. Returns false only when lookup finds nothing; exceptions
     * from the phase propagate to the caller.
     */
    public boolean performAction(Request theRequest) {
        try {
            Object theProcessor;
            while (true) {
                theProcessor = determineProcessor(theRequest);
                if (theProcessor == null) {
                    return false;
                }
                theRequest.setRequestProcessor(theProcessor);
                if (theProcessor instanceof Pipeline) {
                    ReturnMsg returnValue = runPipeline((Pipeline) theProcessor,
                            theRequest, true, null);
                    if (returnValue._msg == STATUS_RESETURL) {
                        String referer = theRequest.getFrontURL()
                                + (String) returnValue._value;
                        theRequest.setRequestProcessor(null);
                        theRequest
                                .setPathInfo((String) returnValue._value, true);
                        theRequest.setRefererURL(referer);
                    } else {
                        break;
                    }
                } else if (theProcessor instanceof RequestProcessor) {
                    ((RequestProcessor) theProcessor).performAction(theRequest);
                    break;
                } else {
                    // A processor of any other type is left set on the request without running an
                    // action, and the method still returns true.
                    break;
                }
            }
        } finally {
            // Cleared once after the whole loop rather than after each restart pass.
            ThreadLocalStorage
                    .clear(ThreadLocalStorage.ON_ACTION_VIEW_OR_RENDER_COMPLETE);
        }

        return true;
    }

    /**
     * Builds a fresh DataBucket holding the request (and the error, if any) and runs one line
     * (error, action or view): first the matching preprocessor pipes, then the pipeline's own
     * phase unless SKIPMAIN was set. A restart is returned as it is, a plain action run returns
     * the last evaluation result, and view and error runs return STATUS_MODELVIEW with the
     * bucket's "modelAndView" entry, which may be null.
     */
    private ReturnMsg runPipeline(Pipeline aPipeline, Request theRequest,
            boolean isAction, Throwable anError) {
        DataBucket theDataBucket = new DataBucket();
        // The bundle context comes from the pipeline's head pipe, which the cast requires to be an
        // OSGiServiceImpl.
        BundleContext bc = ((OSGiServiceImpl) aPipeline.getHeadPipe())
                .getBundleContext();
        theDataBucket.setBundleContext(bc);
        theDataBucket.setAutoboxer((Autoboxer) getService(Autoboxer.class));
        theDataBucket.put("request", theRequest);
        ReturnMsg returnValue = null;

        if (anError != null) {
            theDataBucket.put("error", anError);
        }

        // Holds the pid of the last preprocessor pipe that ran, so pipe preprocessors can be told
        // which pipe came before the first pipe of the next stage.
        String previousPipe = null;

        try {
            if (anError != null) {
                // The executionLine entry tells the pipes in the bucket which of the three lines
                // is running.
                theDataBucket
                        .put(
                                "com.ibm.form.platform.service.pipes.executionLine",
                                "com.ibm.form.platform.service.pipes.errorLine");
                // Each pipeline preprocessor's "error" pipe is pushed and fully evaluated in turn
                // before the main pipeline. A restart URL set by one of them stays in the bucket,
                // so every later evaluatePipeStack call on this bucket returns it again at once.
                for (Iterator i = _pipelinePreprocessors.iterator(); i
                        .hasNext();) {
                    PipelinePreprocessor ppp = (PipelinePreprocessor) i.next();
                    Pipe errorPipe = (Pipe) ppp.getPipes(bc).get("error");
                    if (errorPipe != null) {
                        theDataBucket.pushNextPipe(errorPipe);
                        returnValue = evaluatePipeStack(theDataBucket,
                                previousPipe);
                        previousPipe = errorPipe.getPid();
                    }
                }

                // Preprocessors communicate through a Set stored under "preprocessAction"; the
                // main phase runs unless that Set contains SKIPMAIN.
                Set actions = (Set) theDataBucket.get("preprocessAction");
                if (actions == null || !actions.contains(SKIPMAIN)) {
                    // The pipeline's performError prepares the bucket, and evaluatePipeStack then
                    // runs whatever pipes are queued on it.
                    aPipeline.performError(theDataBucket);
                    returnValue = evaluatePipeStack(theDataBucket, previousPipe);
                }
            } else if (isAction) {
                theDataBucket
                        .put(
                                "com.ibm.form.platform.service.pipes.executionLine",
                                "com.ibm.form.platform.service.pipes.actionLine");
                // Same preprocessor pass as the error line, using each preprocessor's "action"
                // pipe.
                for (Iterator i = _pipelinePreprocessors.iterator(); i
                        .hasNext();) {
                    PipelinePreprocessor ppp = (PipelinePreprocessor) i.next();
                    Pipe actionPipe = (Pipe) ppp.getPipes(bc).get("action");
                    if (actionPipe != null) {
                        theDataBucket.pushNextPipe(actionPipe);
                        returnValue = evaluatePipeStack(theDataBucket,
                                previousPipe);
                        previousPipe = actionPipe.getPid();
                    }
                }

                Set actions = (Set) theDataBucket.get("preprocessAction");
                if (actions == null || !actions.contains(SKIPMAIN)) {
                    aPipeline.performAction(theDataBucket);
                    returnValue = evaluatePipeStack(theDataBucket, previousPipe);
                }

                // The view phase gets a new bucket, so DOVIEW is passed on through a render
                // parameter on the request instead.
                if (actions != null && actions.contains(DOVIEW)) {
                    theRequest.setRenderParameter("preprocessAction", DOVIEW);
                }
            } else {
                theDataBucket
                        .put(
                                "com.ibm.form.platform.service.pipes.executionLine",
                                "com.ibm.form.platform.service.pipes.viewLine");

                // Case-insensitive check of the render parameter set during the action phase;
                // without it, no view preprocessors run.
                String action = (String) theRequest
                        .getRenderParameter("preprocessAction");
                if (action != null && action.equalsIgnoreCase(DOVIEW)) {
                    for (Iterator i = _pipelinePreprocessors.iterator(); i
                            .hasNext();) {
                        PipelinePreprocessor ppp = (PipelinePreprocessor) i
                                .next();
                        Pipe viewPipe = (Pipe) ppp.getPipes(bc).get("view");
                        if (viewPipe != null) {
                            theDataBucket.pushNextPipe(viewPipe);
                            returnValue = evaluatePipeStack(theDataBucket,
                                    previousPipe);
                            previousPipe = viewPipe.getPid();
                        }
                    }
                }

                Set actions = (Set) theDataBucket.get("preprocessAction");
                if (actions == null || !actions.contains(SKIPMAIN)) {
                    aPipeline.performView(theDataBucket);
                    returnValue = evaluatePipeStack(theDataBucket, previousPipe);
                }
            }
        } catch (Exception ex) {
            // Any failure is wrapped with the pid of the pipe on top of the bucket's stack, or an
            // empty string when the stack is empty.
            throw new ServicesPlatformException(
                    theDataBucket.peekNextPipe() == null ? ""
                            : theDataBucket.peekNextPipe().getPid(), ex);
        }

        // Any status other than STATUS_NONE, in practice a restart, goes back to the caller
        // without a model.
        if (returnValue._msg != STATUS_NONE) {
            return returnValue;
        }

        // Only a plain action run returns the raw result (normally NO_MSG); view and error runs
        // always return the bucket's model.
        if (anError == null && isAction) {
            return returnValue;
        } else {
            return new ReturnMsg(STATUS_MODELVIEW, theDataBucket
                    .get("modelAndView"));
        }
    }

    /**
     * Runs pipes until the bucket's stack empties or a restart URL appears. Each inner pass takes
     * pipes from getNextPipeOnce until it returns null, running the pipe preprocessors before
     * every pipe. A pass that ran no pipe pops the top entry. The outer loop repeats while
     * peekNextPipe still finds a pipe, and ends with NO_MSG.
     */
    private ReturnMsg evaluatePipeStack(DataBucket pipelineDataMap,
            String previousPipe) {
        Pipe peekedPipe = null;
        do {
            // On every pass after the first, a Pipe2 found on top of the stack gets
            // stateHandler(2) before more pipes are taken; plain Pipes get no such call.
            if (peekedPipe != null) {
                if (peekedPipe instanceof Pipe2) {
                    ((Pipe2) peekedPipe).stateHandler(2, pipelineDataMap);
                }
            }

            // Checked before any pipe runs, which also makes a restart left in the bucket by an
            // earlier evaluation end this call immediately.
            if (pipelineDataMap.getRestartURL() != null) {
                return new ReturnMsg(STATUS_RESETURL, pipelineDataMap
                        .getRestartURL());
            }

            Pipe aPipe;
            boolean noNextPipe = true;
            while ((aPipe = pipelineDataMap.getNextPipeOnce()) != null) {
                // For each pipe, every pipe preprocessor's pipe runs first with the previous and
                // next pids in the bucket. The keys are removed right after each call, so only
                // that preprocessor call sees them.
                if (!_pipePreprocessors.isEmpty()) {
                    Iterator i = _pipePreprocessors.iterator();
                    while (i.hasNext()) {
                        PipePreprocessor aPreprocessor = (PipePreprocessor) i
                                .next();
                        Pipe preProcessPipe = aPreprocessor
                                .getPipe(getBundleContext());
                        if (preProcessPipe != null) {
                            pipelineDataMap.put("preprocess_previousPipe",
                                    previousPipe);
                            pipelineDataMap.put("preprocess_nextPipe", aPipe
                                    .getPid());

                            if (preProcessPipe instanceof Pipe2) {
                                ((Pipe2) preProcessPipe).stateHandler(1,
                                        pipelineDataMap);
                            } else {
                                preProcessPipe.performWork(pipelineDataMap);
                            }

                            pipelineDataMap.remove("preprocess_previousPipe");
                            pipelineDataMap.remove("preprocess_nextPipe");
                        }
                    }
                    // The previous-pipe pid only advances when pipe preprocessors exist, because
                    // nothing else reads it.
                    previousPipe = aPipe.getPid();
                }
                noNextPipe = false;

                // A Pipe2 is driven through stateHandler(1) instead of performWork, both for
                // preprocessor pipes and for pipeline pipes.
                if (aPipe instanceof Pipe2) {
                    ((Pipe2) aPipe).stateHandler(1, pipelineDataMap);
                } else {
                    aPipe.performWork(pipelineDataMap);
                }

                // Checked after each pipe so that no remaining pipe runs once a restart is
                // requested.
                if (pipelineDataMap.getRestartURL() != null) {
                    return new ReturnMsg(STATUS_RESETURL, pipelineDataMap
                            .getRestartURL());
                }
            }

            // Without this pop an exhausted top entry would stay on the stack and the outer loop
            // would never end.
            if (noNextPipe) {
                // in case no work was called, pop pipe stack back onto
                // itself
                pipelineDataMap.popNextPipe();
            }
        } while ((peekedPipe = pipelineDataMap.peekNextPipe()) != null);

        return NO_MSG;
    }

    // returns the HTML resource pipeline when the request carries a
    // pwsAction parameter, otherwise null
    private Pipeline getHtmlResourcePipeline(Request request) {
        // Stays null, so lookup continues normally, unless the raw request is an
        // HttpServletRequest carrying a pwsAction parameter.
        Pipeline fup = null;
        if (request.getRawRequest() instanceof HttpServletRequest) {
            String action = request
                    .getParameter("pwsAction"); // $NON-NLS-$
            if (action != null) {
                String formInstanceId = null;

                if (formInstanceId == null) {
                    // Looked up by name, which throws if no pipeline with that name is registered;
                    // the pipeline's initial URL becomes the request's processor URL.
                    fup = getPipelineByName("xfdlrender/HtmlResourcePipeline"); // $NON-NLS-$
                    ((InternalRequest) request).setDispatcher(this);
                    ((InternalRequest) request).setRequestProcessorURL(fup
                            .getInitialURL());

                }
            }
        }

        return fup;
    }

    /**
     * Resolution order: the HTML resource pipeline, then the longest path-tree match, then the
     * first fallback processor whose isMatchingRequest accepts the request. Finally the top entry
     * of the session execution stack for the matched URL, if that stack exists, overrides the
     * match. The dispatcher and the processor URL are recorded on the request before returning,
     * and null means nothing matched.
     */
    private Object determineProcessor(Request theRequest) {
        String thePathInfo = theRequest.getPathInfo();

        Object theProcessor = null;
        String processorURL = null;

        boolean isPipeline = false;
        Collection<RequestProcessor> fallbackProcessors = null;

        // handle the HtmlResourcePipeline
        Pipeline resourcePipeline = getHtmlResourcePipeline(theRequest);
        if (resourcePipeline != null) {
            // we have a pipeline
            return resourcePipeline;
        }

        // A missing path is treated as the root, so a processor registered at "/" can still match.
        if (thePathInfo == null) {
            thePathInfo = "/";
        }

        // strip anything following a semicolon
        int semiOffset = thePathInfo.indexOf(';');
        if (semiOffset != -1) {
            thePathInfo = thePathInfo.substring(0, semiOffset);
        }

        _pathLock.readLock().lock();
        try {
            PathInfo x = _rootPath.findProcessor(thePathInfo.toCharArray());
            if (x != null) {
                theProcessor = x.processor;
                processorURL = x.path;

                if (theProcessor instanceof Pipeline) {
                    isPipeline = true;
                } else {
                    // URLRequestProcessor or RequestProcessor
                    isPipeline = false;
                }
            }
            // Copied only when the tree found nothing, so the isMatchingRequest calls below run
            // after the read lock is released.
            if (theProcessor == null && _requestProcessors != null) {
                fallbackProcessors = new ArrayList<RequestProcessor>(_requestProcessors);
            }
        } finally {
            _pathLock.readLock().unlock();
        }

        // A copy taken under the path lock. The null check is needed because removeProcessor sets
        // the list to null when its last entry goes.
        if (theProcessor == null && fallbackProcessors != null) {
            // look through all provided processors for one capable of handling
            // the request
            for (Iterator processorIterator = fallbackProcessors.iterator(); processorIterator
                    .hasNext();) {
                RequestProcessor aProcessor = (RequestProcessor) processorIterator
                        .next();
                if (aProcessor.isMatchingRequest(theRequest)) {
                    theProcessor = aProcessor;
                    processorURL = aProcessor.getPrefix();
                    break;
                }
            }
        }

        // Logged at info level only; callers turn the null into a 404 or return null.
        if (theProcessor == null) {
            String msg = LocalizedStringFormat.bind(
                    Messages.SimpleDispatcher_UnableToFindPipelineAtUrl,
                    new Object[]{thePathInfo});

            _log.info("FSPDI1: " + msg); // $NON-NLS-$

            return null;
        }

        // Looks the stack up without creating it; a missing stack means no pipeline was ever
        // pushed for this URL, so the path match stands.
        Stack<ExecutionStackInfo> theExecutionStack = getExecutionStackWithoutCreating(
                processorURL, theRequest);
        if (theExecutionStack == null) {
            // no execution stack exists in the session for this URL
            ((InternalRequest) theRequest).setDispatcher(this);
            ((InternalRequest) theRequest).setRequestProcessorURL(processorURL);

            return theProcessor;
        }

        // An empty stack, e.g. after every entry was popped, is seeded with the current match so
        // peek has an entry to return.
        if (theExecutionStack.isEmpty()) {
            theExecutionStack.push(
                    new ExecutionStackInfo(theProcessor, processorURL,
                            isPipeline));
        }
        // The top entry wins over the path match, which lets a pushed pipeline take over every
        // request to this URL; the entry's key becomes the request's processor URL.
        ExecutionStackInfo aResult = theExecutionStack
                .peek();
        if (aResult == null)
            return null;

        if (aResult.processor == null) {
            // reacquire the processor from the path tree

            _pathLock.readLock().lock();
            try {
                // The key is looked up in the path tree and the result is written back into the
                // session-held entry, so later requests skip this lookup.
                PathInfo x = _rootPath.findProcessor(aResult.key.toCharArray());
                aResult.processor = x.processor;
            } finally {
                _pathLock.readLock().unlock();
            }
        }

        ((InternalRequest) theRequest).setDispatcher(this);
        ((InternalRequest) theRequest).setRequestProcessorURL(aResult.key);

        return aResult.processor;
    }

    /**
     * Uses the request stored under "request" in thread-local storage and creates the stack if it
     * is missing.
     */
    public Stack<?> getExecutionStack(String url) {
        Request request = (Request) ThreadLocalStorage
                .getThreadLocal("request");
        return getExecutionStack(url, null, request, true);
    }

    /**
     * Never creates a stack; it returns null when none is stored in the session for this URL.
     */
    public Stack<ExecutionStackInfo> getExecutionStackWithoutCreating(
            String url, Request request) {
        return getExecutionStack(url, null, request, false);
    }

    /**
     * Stacks live in the session under "_stack_" + url + "_" + formInstanceId, with a null id
     * treated as empty, e.g. "/forms/a" and no id give "_stack_/forms/a_". A new stack is seeded
     * with the request's processor and that processor's own URL or prefix, then stored in the
     * session.
     */
    private Stack<ExecutionStackInfo> getExecutionStack(String url,
            String formInstanceId, Request request, boolean createIfMissing) {
        if (formInstanceId == null) {
            formInstanceId = ""; //$NON-NLS-N$
        }
        String sessionKey = "_stack_" + url + "_" + formInstanceId; //$NON-NLS-N$
        Stack<ExecutionStackInfo> stack = (Stack<ExecutionStackInfo>) request
                .getSessionParameter(sessionKey);
        if (stack == null && createIfMissing) {
            stack = new Stack<ExecutionStackInfo>();
            Object theProcessor = request.getRequestProcessor();
            // The lookup here goes through getExecutionStackWithoutCreating, so it cannot start
            // creating another stack.
            if (theProcessor == null) {
                theProcessor = determineProcessor(request);
                if (theProcessor == null) {
                    // No processor at all means the stack cannot be seeded, so creation fails
                    // instead of storing an empty stack.
                    throw new ServicesPlatformException();
                }
            }

            String processorURL;
            if (theProcessor instanceof Pipeline) {
                processorURL = ((Pipeline) theProcessor).getInitialURL();
            } else if (theProcessor instanceof URLRequestProcessor) {
                processorURL = ((URLRequestProcessor) theProcessor)
                        .getURLPrefix();
            } else if (theProcessor instanceof RequestProcessor) {
                processorURL = ((RequestProcessor) theProcessor).getPrefix();
            } else {
                throw new ServicesPlatformException();
            }

            stack.push(new ExecutionStackInfo(theProcessor, processorURL,
                    theProcessor instanceof Pipeline));

            request.setSessionParameter(sessionKey, stack);
        }
        return stack;
    }

    /**
     * Reuses the processor already on the request, or looks one up. Restarts are followed by
     * clearing the processor and resolving again until a pipeline returns a model or a
     * RequestProcessor has handled the view. Returns null when lookup finds nothing or the
     * processor is of neither type.
     */
    public ModelAndView performView(Request theRequest) {
        try {
            Object theProcessor;
            while (true) {
                theProcessor = theRequest.getRequestProcessor();

                if (theProcessor == null) {
                    theProcessor = determineProcessor(theRequest);
                    if (theProcessor == null) {
                        return null;
                    }
                    theRequest.setRequestProcessor(theProcessor);
                }

                if (theProcessor instanceof Pipeline) {
                    ReturnMsg returnValue = runPipeline((Pipeline) theProcessor,
                            theRequest, false, null);
                    if (returnValue._msg == STATUS_RESETURL) {
                        theRequest.setRequestProcessor(null);
                        theRequest.setPathInfo((String) returnValue._value,
                                true);
                    } else {
                        return (ModelAndView) returnValue._value;
                    }
                } else if (theProcessor instanceof RequestProcessor) {
                    return ((RequestProcessor) theProcessor)
                            .performView(theRequest);
                } else {
                    return null;
                }
            }
        } finally {

            // make sure that we never have a null processor
            if (theRequest.getRequestProcessor() == null) {
                theRequest.setRequestProcessor(determineProcessor(theRequest));
            }

            ThreadLocalStorage
                    .clear(ThreadLocalStorage.ON_ACTION_VIEW_OR_RENDER_COMPLETE);
        }
    }

    /**
     * Rethrows when there is no request or no processor yet: RuntimeExceptions as they are, other
     * Throwables wrapped. Otherwise the error phase runs on the request's processor; any failure
     * there is logged and null is returned, not thrown.
     */
    public ModelAndView performError(Request theRequest, Throwable ex) {
        // Cannot attempt to process the Error View if the processor has
        // not yet been determined.

        if ((theRequest == null) || (theRequest.getRequestProcessor() == null)) {
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new ServicesPlatformException(ex);
            }
        }

        try {
            Object theProcessor = theRequest.getRequestProcessor();
            _log.error(Messages.SimpleDispatcher_DispatcherCallingPerformError, ex);
            if (theProcessor instanceof Pipeline) {
                ReturnMsg returnValue = runPipeline((Pipeline) theProcessor,
                        theRequest, false, ex);
                return (ModelAndView) returnValue._value;
            } else if (theProcessor instanceof RequestProcessor) {
                return ((RequestProcessor) theProcessor).performError(
                        theRequest, ex);
            } else {
                return null;
            }
        } catch (Throwable t) {
            _log.error(Messages.SimpleDispatcher_DispatcherCallingPerformError, t);
            return null;
        } finally {
            ThreadLocalStorage
                    .clear(ThreadLocalStorage.ON_ACTION_VIEW_OR_RENDER_COMPLETE);
        }
    }

    // OSGi lifecycle
    @Override
    public void activate(ComponentContext ctxt) {
        // Only delegates; the trackers are set up later in start().
        super.activate(ctxt);
    }

    /**
     * Creates the trackers. The customized ones register each new service through addProcessor and
     * unregister it through removeProcessor. The name map must exist before the Pipeline tracker,
     * because adding a pipeline writes into it.
     */
    protected void start() {
        _factories = addServiceTracker(RequestFactory.class);

        _processorTracker = addServiceTracker(RequestProcessor.class,
                new ServiceTrackerCustomizer() {

                    public void removedService(ServiceReference reference,
                            Object service) {
                        removeProcessor(service);
                    }

                    public void modifiedService(ServiceReference reference,
                            Object service) {
                        // nothing to do
                    }

                    // The object returned here is the one the tracker later hands to
                    // removedService, so the same instance is added to and removed from the path
                    // tree.
                    public Object addingService(ServiceReference reference) {
                        Object aProcessor = getBundleContext().getService(
                                reference);
                        addProcessor(aProcessor);
                        return aProcessor;
                    }
                });
        _pipelineByName = new HashMap<String, Pipeline>();

        _pipelineTracker = addServiceTracker(Pipeline.class,
                new ServiceTrackerCustomizer() {

                    public void removedService(ServiceReference reference,
                            Object service) {
                        removeProcessor(service);
                    }

                    public void modifiedService(ServiceReference reference,
                            Object service) {
                        // nothing to do
                    }

                    public Object addingService(ServiceReference reference) {
                        Object aProcessor = getBundleContext().getService(
                                reference);
                        addProcessor(aProcessor);
                        return aProcessor;
                    }
                });

        _pipelinePreprocessors = addServiceTracker(PipelinePreprocessor.class);

        _pipePreprocessors = addServiceTracker(PipePreprocessor.class);
    }

    /**
     * Closes the two customized trackers after the superclass has stopped; closing them lets their
     * removedService callbacks unregister the remaining processors.
     */
    @Override
    protected void stop() {
        super.stop();
        if (_processorTracker != null) {
            _processorTracker.close();
        }
        if (_pipelineTracker != null){
            _pipelineTracker.close();
        }
    }

    /**
     * Registers a URL processor directly, outside the trackers, using the same path-tree insertion
     * as tracked services.
     */
    public void addURLProcessor(URLRequestProcessor aProcessor) {
        addProcessor(aProcessor);
    }

    /**
     * Pipelines are keyed by initial URL and URL processors by prefix in the path tree; other
     * RequestProcessors go to the fallback list, and any other type throws before the lock is
     * taken. Pipelines are also recorded by name. All writes happen under the write lock, so
     * lookups never see a half-updated tree.
     */
    protected void addProcessor(Object aProcessor) {
        String path = null;
        if (aProcessor instanceof Pipeline) {
            path = ((Pipeline) aProcessor).getInitialURL();
        } else if (aProcessor instanceof URLRequestProcessor) {
            path = ((URLRequestProcessor) aProcessor).getURLPrefix();
        } else if (aProcessor instanceof RequestProcessor) {
            // do nothing since we treat this in a special fashion
            // we handle it later after we determine there is no better handler
            // present
        } else {
            throw new ServicesPlatformException();
        }

        _pathLock.writeLock().lock();
        try {
            if (path != null) {
                _rootPath.addProcessor(path.toCharArray(), 0, aProcessor);
            } else if (aProcessor instanceof RequestProcessor) {
                if (_requestProcessors == null) {
                    _requestProcessors = new ArrayList<RequestProcessor>();
                }

                _requestProcessors.add((RequestProcessor) aProcessor);
            }

            if (aProcessor instanceof Pipeline) {
                _pipelineByName.put(((Pipeline) aProcessor).getName(),
                        (Pipeline) aProcessor);
            }
        } finally {
            _pathLock.writeLock().unlock();
        }
    }

    /**
     * Mirrors addProcessor. When the last fallback processor goes, the list is set to null, which
     * is why determineProcessor checks for null.
     */
    protected void removeProcessor(Object aProcessor) {
        String path = null;
        if (aProcessor instanceof Pipeline) {
            path = ((Pipeline) aProcessor).getInitialURL();
        } else if (aProcessor instanceof URLRequestProcessor) {
            path = ((URLRequestProcessor) aProcessor).getURLPrefix();
        } else if (aProcessor instanceof RequestProcessor) {
            // do nothing since we treat this in a special fashion
            // we handle it later after we determine there is no better handler
            // present
        } else {
            throw new ServicesPlatformException();
        }
        _pathLock.writeLock().lock();
        try {
            if (path != null) {
                _rootPath.removeProcessor(path.toCharArray(), 0, aProcessor);
            } else if (aProcessor instanceof RequestProcessor) {
                if (_requestProcessors != null) {
                    _requestProcessors.remove(aProcessor);
                    if (_requestProcessors.isEmpty()) {
                        _requestProcessors = null;
                    }
                }
            }

            if (aProcessor instanceof Pipeline) {
                _pipelineByName.remove(((Pipeline) aProcessor).getName());
            }
        } finally {
            _pathLock.writeLock().unlock();
        }
    }

    /**
     * Configuration updates are accepted and ignored.
     */
    public void updated(Dictionary properties) throws ConfigurationException {
    // nothing to do
    }

    /**
     * With a name, scans from the top for the highest pipeline entry whose key equals the name and
     * pops it together with everything above it, e.g. [root, A, B] with "A" leaves [root]; no
     * match leaves the stack unchanged. With a null name exactly one entry is popped, and
     * Stack.pop throws EmptyStackException on an empty stack.
     */
    public void popPipeline(String aName, String url) {
        Stack stack = getExecutionStack(url);
        if (aName != null) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                ExecutionStackInfo anInfo = (ExecutionStackInfo) stack
                        .elementAt(i);
                if (anInfo.isPipeline && anInfo.key.equals(aName)) {
                    // we want to remove all substacks under this
                    // one
                    for (int o = stack.size() - 1; o >= i; o--) {
                        stack.pop();
                    }
                    return;
                }
            }
        } else {
            stack.pop();
        }
    }

    /**
     * The pipeline must be registered, or getPipelineByName throws. A pipeline with a null initial
     * URL may be pushed under any URL. The entry's key is the pipeline name, which
     * determineProcessor later records as the request's processor URL.
     */
    public void pushPipeline(String aName, String url, String formInstanceId) {
        // 1. get the pipeline by name
        // 2. verify that it has the url you expect
        // 3. get the execution stack for the specified url
        // 4. push a new pipeline onto the stack with the specified
        // key name

        Pipeline pipeline = getPipelineByName(aName);

        if (pipeline.getInitialURL() != null
                && !pipeline.getInitialURL().equals(url)) {
            throw new ServicesPlatformException(
                    Messages.SimpleDispatcher_PipelineURLDoesNotMatch,
                    new Object[]{aName,url});
        }

        Stack<ExecutionStackInfo> stack = getExecutionStack(
                url,
                formInstanceId,
                ThreadLocalStorage
                        .getThreadLocal("request",
                                Request.class), true);
        stack.push(new ExecutionStackInfo(pipeline, aName, true));
    }

    /**
     * The read lock is released before the not-found exception is thrown, so a failed lookup never
     * holds the lock.
     */
    private Pipeline getPipelineByName(String aName) {
        _pathLock.readLock().lock();
        try {
            Pipeline aPipeline = _pipelineByName.get(aName);
            if (aPipeline != null) {
                return aPipeline;
            }
        } finally {
            _pathLock.readLock().unlock();
        }

        throw new ServicesPlatformException(
                Messages.SimpleDispatcher_PipelineDoesNotExist,
                new Object[]{aName});
    }

    /**
     * Returns the processor of the topmost pipeline entry, resolving the given URL through the
     * path tree if that entry holds none, and null when the stack has no pipeline entry. Calling
     * it creates the stack if it is missing.
     */
    public Object peekPipeline(String url) {
        Stack stack = getExecutionStack(url);
        for (int i = stack.size() - 1; i >= 0; i--) {
            ExecutionStackInfo anInfo = (ExecutionStackInfo) stack
                    .elementAt(i);
            if (anInfo.isPipeline) {
                if (anInfo.processor != null) {
                    return anInfo.processor;
                } else {
                    _pathLock.readLock().lock();
                    try {
                        PathInfo x = _rootPath.findProcessor(url.toCharArray());
                        if (x == null) {
                            throw new ServicesPlatformException(
                                    Messages.SimpleDispatcher_PipelineDoesNotExist,
                                    new Object[]{url});
                        }
                        return x.processor;
                    } finally {
                        _pathLock.readLock().unlock();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Status plus payload: the restart path string for STATUS_RESETURL, a ModelAndView (possibly
     * null) for STATUS_MODELVIEW, and null for NO_MSG.
     */
    private static class ReturnMsg {
        public int _msg;
        public Object _value;

        public ReturnMsg(int aMsg, Object aValue) {
            _msg = aMsg;
            _value = aValue;
        }
    }

    /**
     * Resolvers are consulted in the order they were added.
     */
    public void addViewResolver(ViewResolver viewResolver) {
        _viewResolvers.add(viewResolver);
    }

    public void removeViewResolver(ViewResolver viewResolver) {
        _viewResolvers.remove(viewResolver);
    }
    
    /**
     * Cache from processor path to its monitor key; filled in performServletWork and cleared
     * whenever a new monitor is set.
     */
    private final ConcurrentMap<String, Integer> _replacementKeys = new ConcurrentHashMap<String, Integer>();
}
