package com.ibm.form.platform.service.logging;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;

/**
 * Each event family (start, stop, connect, request, configure, available, report, create, destroy,
 * feature, dependency) has fixed-severity shortcuts plus one generic method. The generic method
 * takes an explicit short severity, a ReasoningScope and a family-specific disposition, category
 * or qualifier. Severity values are the Log SEVERITY_ constants, from 2 (FINEST) to 60 (FATAL).
 * Error and fatal shortcuts take a Throwable; debug and info shortcuts do not. Every message
 * method comes as a LocalizedString and a String pair with otherwise identical parameters. Because
 * Log extends this interface, change both members of a pair together.
 */
public interface CBELog extends BaseLog {

    /**
     * Log a start debug message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theQualifier the start situation qualifier
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void startDebug( StartSituationQualifier theQualifier, LocalizedString theMsg, String [] theArgs );

    /**
     * String form of startDebug. For START_INITIATED the qualifier's toString() is "START
     * INITIATED", not its constant name.
     */
    public void startDebug( StartSituationQualifier theQualifier, String theMsg, String [] theArgs );

    /**
     * Log a start info message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theQualifier the start situation qualifier
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void startInfo( StartSituationQualifier theQualifier, LocalizedString theMsg, String [] theArgs );

    /**
     * String form of startInfo; same qualifier and inserts, and no Throwable at this level.
     */
    public void startInfo( StartSituationQualifier theQualifier, String theMsg, String [] theArgs );

    /**
     * Log a start error message with an exception. The text for the message will be formatted from the theMsg argument.
     *
     * @param theQualifier the start situation qualifier
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void startError( StartSituationQualifier theQualifier, LocalizedString theMsg, String [] theArgs, Throwable theException );

    /**
     * String form of startError; unlike the debug and info start shortcuts, it takes a Throwable.
     */
    public void startError( StartSituationQualifier theQualifier, String theMsg, String [] theArgs, Throwable theException );

    /**
     * Log a start fatal message with an exception. The text for the message will be formatted from the theMsg argument.
     *
     * @param theQualifier the start situation qualifier
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void startFatal( StartSituationQualifier theQualifier, LocalizedString theMsg, String [] theArgs, Throwable theException );

    /**
     * String form of startFatal; its parameters match startError, so switching level only changes
     * the method name.
     */
    public void startFatal( StartSituationQualifier theQualifier, String theMsg, String [] theArgs, Throwable theException );

    /**
     * Log a stop debug message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theQualifier the stop situation qualifier
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void stopDebug( StopSituationQualifier theQualifier, LocalizedString theMsg, String [] theArgs );

    /**
     * String form of stopDebug. ABORT_INITIATED prints as "ABORT INITIATED" through toString().
     */
    public void stopDebug( StopSituationQualifier theQualifier, String theMsg, String [] theArgs );

    /**
     * Log a stop info message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theQualifier the stop situation qualifier
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void stopInfo( StopSituationQualifier theQualifier, LocalizedString theMsg, String [] theArgs );

    /**
     * String form of stopInfo; no Throwable at this level.
     */
    public void stopInfo( StopSituationQualifier theQualifier, String theMsg, String [] theArgs );

    /**
     * Log a stop error message with an exception. The text for the message will be formatted from the theMsg argument.
     *
     * @param theQualifier the stop situation qualifier
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void stopError( StopSituationQualifier theQualifier, LocalizedString theMsg, String [] theArgs, Throwable theException );

    /**
     * String form of stopError; theException is passed alongside the inserts.
     */
    public void stopError( StopSituationQualifier theQualifier, String theMsg, String [] theArgs, Throwable theException );

    /**
     * Log a stop fatal message with an exception. The text for the message will be formatted from the theMsg argument.
     *
     * @param theQualifier the stop situation qualifier
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void stopFatal( StopSituationQualifier theQualifier, LocalizedString theMsg, String [] theArgs, Throwable theException );

    /**
     * String form of stopFatal, with the same parameters as stopError.
     */
    public void stopFatal( StopSituationQualifier theQualifier, String theMsg, String [] theArgs, Throwable theException );

    /**
     * Log a connect debug message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void connectDebug( ConnectSituationQualifier theQualifier, LocalizedString theMsg, String [] theArgs );
    
    /**
     * String form of connectDebug. Connect qualifiers print as their names, e.g. INUSE as "INUSE".
     */
    public void connectDebug( ConnectSituationQualifier theQualifier, String theMsg, String [] theArgs );
    
    /**
     * Log a connect info message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void connectInfo( ConnectSituationQualifier theQualifier, LocalizedString theMsg, String [] theArgs );

    /**
     * String form of connectInfo; no Throwable at this level.
     */
    public void connectInfo( ConnectSituationQualifier theQualifier, String theMsg, String [] theArgs );

    /**
     * Log a connect error message with an exception. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void connectError( ConnectSituationQualifier theQualifier, LocalizedString theMsg, String [] theArgs, Throwable theException );
    
    /**
     * String form of connectError; the qualifier comes first, as in every connect shortcut.
     */
    public void connectError( ConnectSituationQualifier theQualifier, String theMsg, String [] theArgs, Throwable theException );

    /**
     * Log a connect fatal message with an exception. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void connectFatal( ConnectSituationQualifier theQualifier, LocalizedString theMsg, String [] theArgs, Throwable theException );

    /**
     * String form of connectFatal, with the same parameters as connectError.
     */
    public void connectFatal( ConnectSituationQualifier theQualifier, String theMsg, String [] theArgs, Throwable theException );

    /**
     * Log a request debug message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void requestDebug( RequestSituationQualifier theQualifier, LocalizedString theMsg, String [] theArgs );

    /**
     * String form of requestDebug. REQUEST_COMPLETED prints as "REQUEST COMPLETED".
     */
    public void requestDebug( RequestSituationQualifier theQualifier, String theMsg, String [] theArgs );

    /**
     * Log a request info message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void requestInfo( RequestSituationQualifier theQualifier, LocalizedString theMsg, String [] theArgs );
    
    /**
     * String form of requestInfo; no Throwable at this level.
     */
    public void requestInfo( RequestSituationQualifier theQualifier, String theMsg, String [] theArgs );

    /**
     * Log a request error message with an exception. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void requestError( RequestSituationQualifier theQualifier, LocalizedString theMsg, String [] theArgs, Throwable theException );

    /**
     * String form of requestError, taking qualifier, message, inserts and Throwable.
     */
    public void requestError( RequestSituationQualifier theQualifier, String theMsg, String [] theArgs, Throwable theException );

    /**
     * Log a request fatal message with an exception. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void requestFatal( RequestSituationQualifier theQualifier, LocalizedString theMsg, String [] theArgs, Throwable theException );

    /**
     * String form of requestFatal, with the same parameters as requestError.
     */
    public void requestFatal( RequestSituationQualifier theQualifier, String theMsg, String [] theArgs, Throwable theException );

    /**
     * Log a configure info message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void configureInfo( LocalizedString theMsg, String [] theArgs );

    /**
     * String form of configureInfo. Configure shortcuts carry no qualifier or disposition, only
     * the message and inserts.
     */
    public void configureInfo( String theMsg, String [] theArgs );

    /**
     * Log a configure error message.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void configureError( LocalizedString theMsg, String [] theArgs, Throwable theException );
    
    /**
     * String form of configureError; a Throwable is added, but still no qualifier.
     */
    public void configureError( String theMsg, String [] theArgs, Throwable theException );
    
    /**
     * Log a configure debug message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void configureDebug( LocalizedString theMsg, String [] theArgs );

    /**
     * String form of configureDebug; the parameters match configureInfo.
     */
    public void configureDebug( String theMsg, String [] theArgs );

    /**
     * Log a configure fatal message.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void configureFatal( LocalizedString theMsg, String [] theArgs, Throwable theException );
    
    /**
     * String form of configureFatal; the parameters match configureError.
     */
    public void configureFatal( String theMsg, String [] theArgs, Throwable theException );
    
    /**
     * Log a availability debug message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theAvalOperationDisp avail operation disposition
     * @param theAvalDisp avail disposition
     * @param theAvailProcessDisp avail processing disposition
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void availableDebug( AvailableOperationDisposition theAvalOperationDisp, 
            AvailabilityDisposition theAvalDisp, AvailableProcessingDisposition theAvailProcessDisp,
            LocalizedString theMsg, String [] theArgs );

    /**
     * String form of availableDebug. All three dispositions are required, in the order operation,
     * availability, processing.
     */
    public void availableDebug( AvailableOperationDisposition theAvalOperationDisp, 
            AvailabilityDisposition theAvalDisp, AvailableProcessingDisposition theAvailProcessDisp,
            String theMsg, String [] theArgs );

    /**
     * Log a availability info message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theAvalOperationDisp avail operation disposition
     * @param theAvalDisp avail disposition
     * @param theAvailProcessDisp avail processing disposition
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void availableInfo( AvailableOperationDisposition theAvalOperationDisp, 
            AvailabilityDisposition theAvalDisp, AvailableProcessingDisposition theAvailProcessDisp,
            LocalizedString theMsg, String [] theArgs );

    /**
     * String form of availableInfo, with the same three-disposition order as availableDebug.
     */
    public void availableInfo( AvailableOperationDisposition theAvalOperationDisp, 
            AvailabilityDisposition theAvalDisp, AvailableProcessingDisposition theAvailProcessDisp,
            String theMsg, String [] theArgs );

    /**
     * Log a availability error message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theAvalOperationDisp avail operation disposition
     * @param theAvalDisp avail disposition
     * @param theAvailProcessDisp avail processing disposition
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void availableError( AvailableOperationDisposition theAvalOperationDisp, 
            AvailabilityDisposition theAvalDisp, AvailableProcessingDisposition theAvailProcessDisp,
            LocalizedString theMsg, String [] theArgs, Throwable theException );
    
    /**
     * String form of availableError; the Throwable comes last, after the inserts.
     */
    public void availableError( AvailableOperationDisposition theAvalOperationDisp, 
            AvailabilityDisposition theAvalDisp, AvailableProcessingDisposition theAvailProcessDisp,
            String theMsg, String [] theArgs, Throwable theException );
    
    /**
     * Log a availability fatal message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theAvalOperationDisp avail operation disposition
     * @param theAvalDisp avail disposition
     * @param theAvailProcessDisp avail processing disposition
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void availableFatal( AvailableOperationDisposition theAvalOperationDisp, 
            AvailabilityDisposition theAvalDisp, AvailableProcessingDisposition theAvailProcessDisp,
            LocalizedString theMsg, String [] theArgs, Throwable theException );

    /**
     * String form of availableFatal, with the same parameters as availableError.
     */
    public void availableFatal( AvailableOperationDisposition theAvalOperationDisp, 
            AvailabilityDisposition theAvalDisp, AvailableProcessingDisposition theAvailProcessDisp,
            String theMsg, String [] theArgs, Throwable theException );

    /**
     * Log a report debug message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void reportDebug( ReportCategory theCategory, LocalizedString theMsg, String [] theArgs );
    
    /**
     * String form of reportDebug. ReportCategory values print as their names, e.g. HEARTBEAT.
     */
    public void reportDebug( ReportCategory theCategory, String theMsg, String [] theArgs );
    
    /**
     * Log a report info message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void reportInfo( ReportCategory theCategory, LocalizedString theMsg, String [] theArgs );

    /**
     * Log a report info message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void reportInfo( ReportCategory theCategory, String theMsg, String [] theArgs );

    
    /**
     * Log a report error message with an exception. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void reportError( ReportCategory theCategory, LocalizedString theMsg, String [] theArgs, Throwable theException );
    
    /**
     * String form of reportError; the category comes first, as in every report shortcut.
     */
    public void reportError( ReportCategory theCategory, String theMsg, String [] theArgs, Throwable theException );

    /**
     * Log a report fatal message with an exception. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void reportFatal( ReportCategory theCategory, LocalizedString theMsg, String [] theArgs, Throwable theException );
    
    /**
     * String form of reportFatal, with the same parameters as reportError.
     */
    public void reportFatal( ReportCategory theCategory, String theMsg, String [] theArgs, Throwable theException );

    /**
     * Log a createDebug message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void createDebug( LocalizedString theMsg, String [] theArgs );

    /**
     * String form of createDebug; create shortcuts take no disposition or qualifier.
     */
    public void createDebug( String theMsg, String [] theArgs );
    
    /**
     * Log a createInfo message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void createInfo( LocalizedString theMsg, String [] theArgs );

    /**
     * String form of createInfo; no Throwable at this level.
     */
    public void createInfo( String theMsg, String [] theArgs );

    /**
     * Log a createError message with an exception. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void createError( LocalizedString theMsg, String [] theArgs, Throwable theException );

    /**
     * String form of createError; the Throwable follows the inserts.
     */
    public void createError( String theMsg, String [] theArgs, Throwable theException );

    /**
     * Log a createFatal message with an exception. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void createFatal( LocalizedString theMsg, String [] theArgs, Throwable theException );

    /**
     * String form of createFatal, with the same parameters as createError.
     */
    public void createFatal( String theMsg, String [] theArgs, Throwable theException );

    /**
     * Log a destroyDebug message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void destroyDebug( LocalizedString theMsg, String [] theArgs );

    /**
     * String form of destroyDebug; destroy shortcuts take no disposition or qualifier.
     */
    public void destroyDebug( String theMsg, String [] theArgs );

    /**
     * Log a destroyInfo message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void destroyInfo( LocalizedString theMsg, String [] theArgs );
    
    /**
     * String form of destroyInfo; no Throwable at this level.
     */
    public void destroyInfo( String theMsg, String [] theArgs );
    
    /**
     * Log a destroyError message with an exception. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void destroyError( LocalizedString theMsg, String [] theArgs, Throwable theException );
    
    /**
     * String form of destroyError; the Throwable follows the inserts.
     */
    public void destroyError( String theMsg, String [] theArgs, Throwable theException );

    /**
     * Log a destroyFatal message with an exception. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void destroyFatal( LocalizedString theMsg, String [] theArgs, Throwable theException );

    /**
     * String form of destroyFatal, with the same parameters as destroyError.
     */
    public void destroyFatal( String theMsg, String [] theArgs, Throwable theException );

    /**
     * Log a featureDebug message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theFeatureDisp the feature disposition
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void featureDebug( FeatureDisposition theFeatureDisp, LocalizedString theMsg, String [] theArgs );
    
    /**
     * String form of featureDebug. FeatureDisposition.NOT_AVAILABLE prints as "NOT AVAILABLE".
     */
    public void featureDebug( FeatureDisposition theFeatureDisp, String theMsg, String [] theArgs );
    
    /**
     * Log a featureInfo message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theFeatureDisp the feature disposition
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void featureInfo( FeatureDisposition theFeatureDisp, LocalizedString theMsg, String [] theArgs );
    
    /**
     * String form of featureInfo; no Throwable at this level.
     */
    public void featureInfo( FeatureDisposition theFeatureDisp, String theMsg, String [] theArgs );
    
    /**
     * Log a featureError message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theFeatureDisp the feature disposition
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void featureError( FeatureDisposition theFeatureDisp, LocalizedString theMsg, String [] theArgs, Throwable theException );
    
    /**
     * String form of featureError; the disposition comes first, the Throwable last.
     */
    public void featureError( FeatureDisposition theFeatureDisp, String theMsg, String [] theArgs, Throwable theException );
    
    /**
     * Log a featureFatal message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theFeatureDisp the feature disposition
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void featureFatal( FeatureDisposition theFeatureDisp, LocalizedString theMsg, String [] theArgs, Throwable theException );
    
    /**
     * String form of featureFatal, with the same parameters as featureError.
     */
    public void featureFatal( FeatureDisposition theFeatureDisp, String theMsg, String [] theArgs, Throwable theException );
    
    /**
     * Log a dependencyDebug message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theDependencyDisp the dependencyDisp disposition
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void dependencyDebug( DependencyDisposition theDependencyDisp, LocalizedString theMsg, String [] theArgs );

    /**
     * String form of dependencyDebug. DependencyDisposition.NOT_MET prints as "NOT MET".
     */
    public void dependencyDebug( DependencyDisposition theDependencyDisp, String theMsg, String [] theArgs );

    /**
     * Log a dependencyInfo message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theDependencyDisp the dependencyDisp disposition
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void dependencyInfo( DependencyDisposition theDependencyDisp, LocalizedString theMsg, String [] theArgs );
    
    /**
     * String form of dependencyInfo; no Throwable at this level.
     */
    public void dependencyInfo( DependencyDisposition theDependencyDisp, String theMsg, String [] theArgs );
    
    /**
     * Log a dependencyError message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theDependencyDisp the dependencyDisp disposition
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void dependencyError( DependencyDisposition theDependencyDisp, LocalizedString theMsg, String [] theArgs, Throwable theException );
    
    /**
     * String form of dependencyError; the disposition comes first, the Throwable last.
     */
    public void dependencyError( DependencyDisposition theDependencyDisp, String theMsg, String [] theArgs, Throwable theException );
    
    /**
     * Log a dependencyFatal message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theDependencyDisp the dependencyDisp disposition
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     */
    public void dependencyFatal( DependencyDisposition theDependencyDisp, LocalizedString theMsg, String [] theArgs, Throwable theException );
    
    /**
     * String form of dependencyFatal, with the same parameters as dependencyError.
     */
    public void dependencyFatal( DependencyDisposition theDependencyDisp, String theMsg, String [] theArgs, Throwable theException );
    
    /**
     * Log an available message. The text for the message will be formatted from the theMsg argument.
     * This is a generic method for the available extensions which can be used with extension
     * values other than the scope disposition.
     *
     * @param theSeverity the severity for the message, e.g. Log.SEVERITY_HARMLESS
     * @param theScope the scope disposition
     * @param theAvalOperationDisp avail operation disposition
     * @param theAvalDisp avail disposition
     * @param theAvailProcessDisp avail processing disposition
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     * @param theException the exception to add to the CBE.
     */
    public void available( short theSeverity, ReasoningScope theScope, AvailableOperationDisposition theAvalOperationDisp, 
            AvailabilityDisposition theAvalDisp, AvailableProcessingDisposition theAvailProcessDisp,
            LocalizedString theMsg, String [] theArgs, java.lang.Throwable theException );

    /**
     * Generic String form. theSeverity takes a Log SEVERITY_ value, e.g. SEVERITY_WARNING is 30.
     */
    public void available( short theSeverity, ReasoningScope theScope, AvailableOperationDisposition theAvalOperationDisp, 
            AvailabilityDisposition theAvalDisp, AvailableProcessingDisposition theAvailProcessDisp,
            String theMsg, String [] theArgs, java.lang.Throwable theException );
    
    
    /**
     * Log a configuration message. The text for the message will be formatted from the theMsg argument.
     * This is a generic method which can be used with extension values other than the scope 
     * disposition.
     *
     * @param theSeverity the severity for the message, e.g. Log.SEVERITY_HARMLESS
     * @param theScope the scope disposition
     * @param theAppDisp the application disposition value 
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     * @param theException the exception to add to the CBE.
     */
    public void configure( short theSeverity, ReasoningScope theScope, Disposition theAppDisp, 
            LocalizedString theMsg, String [] theArgs, java.lang.Throwable theException );
    
    /**
     * Generic configure takes a Disposition, whose values print as SUCCESSFUL or UNSUCCESSFUL.
     */
    public void configure( short theSeverity, ReasoningScope theScope, Disposition theAppDisp, 
            String theMsg, String [] theArgs, java.lang.Throwable theException );

    /**
     * Log a connect message. The text for the message will be formatted from the theMsg argument.
     * This is a generic method which can be used with extension values other than the scope 
     * disposition.
     *
     * @param theSeverity the severity for the message, e.g. Log.SEVERITY_HARMLESS
     * @param theScope the scope disposition
     * @param theAppDisp the application disposition value 
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     * @param theException the exception to add to the CBE.
     */

    public void connect( short theSeverity, ReasoningScope theScope, Disposition theAppDisp, 
            ConnectSituationQualifier theConstQualif, 
            LocalizedString theMsg, String [] theArgs, java.lang.Throwable theException );
    
    /**
     * The connect, request, start and stop generic methods take both a Disposition and a situation
     * qualifier.
     */
    public void connect( short theSeverity, ReasoningScope theScope, Disposition theAppDisp, 
            ConnectSituationQualifier theQualifier, 
            String theMsg, String [] theArgs, java.lang.Throwable theException );

    /**
     * Log a create message. The text for the message will be formatted from the theMsg argument.
     * This is a generic method which can be used with extension values other than the scope 
     * disposition.
     *
     * @param theSeverity the severity for the message, e.g. Log.SEVERITY_HARMLESS
     * @param theScope the scope disposition
     * @param theAppDisp the application disposition value 
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     * @param theException the exception to add to the CBE.
     */
    public void create( short theSeverity, ReasoningScope theScope, Disposition theAppDisp, 
            LocalizedString theMsg, String [] theArgs, java.lang.Throwable theException );
    
    /**
     * Generic create takes a Disposition, but no qualifier.
     */
    public void create( short theSeverity, ReasoningScope theScope, Disposition theAppDisp, 
            String theMsg, String [] theArgs, java.lang.Throwable theException );

    
    /**
     * Log a dependency message. The text for the message will be formatted from the theMsg argument.
     * This is a generic method which can be used with extension values other than the scope 
     * disposition.
     *
     * @param theSeverity the severity for the message, e.g. Log.SEVERITY_HARMLESS
     * @param theScope the scope disposition
     * @param theDdepDisp the dependency disposition value 
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     * @param theException the exception to add to the CBE.
     */
    public void dependency( short theSeverity, ReasoningScope theScope, DependencyDisposition theDdepDisp, 
            LocalizedString theMsg, String [] theArgs, java.lang.Throwable theException );
    
    /**
     * Generic dependency takes a DependencyDisposition rather than a Disposition.
     */
    public void dependency( short theSeverity, ReasoningScope theScope, DependencyDisposition theDdepDisp, 
            String theMsg, String [] theArgs, java.lang.Throwable theException );
    

    /**
     * Log a destroy message. The text for the message will be formatted from the theMsg argument.
     * This is a generic method which can be used with extension values other than the scope 
     * disposition.
     *
     * @param theSeverity the severity for the message, e.g. Log.SEVERITY_HARMLESS
     * @param theScope the scope disposition
     * @param theAppDisp the application disposition value 
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     * @param theException the exception to add to the CBE.
     */
    public void destroy( short theSeverity, ReasoningScope theScope, Disposition theAppDisp, 
            LocalizedString theMsg, String [] theArgs, java.lang.Throwable theException );

    /**
     * Generic destroy takes a Disposition, but no qualifier.
     */
    public void destroy( short theSeverity, ReasoningScope theScope, Disposition theAppDisp, 
            String theMsg, String [] theArgs, java.lang.Throwable theException );

    
    /**
     * Log a feature message. The text for the message will be formatted from the theMsg argument.
     * This is a generic method which can be used with extension values other than the scope 
     * disposition.
     *
     * @param theSeverity the severity for the message, e.g. Log.SEVERITY_HARMLESS
     * @param theScope the scope disposition
     * @param theAppDisp the feature disposition value 
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     * @param theException the exception to add to the CBE.
     */
    public void feature( short theSeverity, ReasoningScope theScope, FeatureDisposition theAppDisp, 
            LocalizedString theMsg, String [] theArgs, java.lang.Throwable theException );
    
    /**
     * Here theAppDisp is a FeatureDisposition, not a Disposition.
     */
    public void feature( short theSeverity, ReasoningScope theScope, FeatureDisposition theAppDisp, 
            String theMsg, String [] theArgs, java.lang.Throwable theException );

    
    /**
     * Log a report message. The text for the message will be formatted from the theMsg argument.
     * This is a generic method which can be used with extension values other than the scope 
     * disposition.
     *
     * @param theSeverity the severity for the message, e.g. Log.SEVERITY_HARMLESS
     * @param theScope the scope disposition
     * @param theCat the report category
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     * @param theException the exception to add to the CBE.
     */
    public void report( short theSeverity, ReasoningScope theScope, ReportCategory theCat, 
            LocalizedString theMsg, String [] theArgs, java.lang.Throwable theException );
    
    /**
     * Generic report takes a ReportCategory in place of a disposition.
     */
    public void report( short theSeverity, ReasoningScope theScope, ReportCategory theCat, 
            String theMsg, String [] theArgs, java.lang.Throwable theException );

    
    /**
     * Log a request message. The text for the message will be formatted from the theMsg argument.
     * This is a generic method which can be used with extension values other than the scope 
     * disposition.
     *
     * @param theSeverity the severity for the message, e.g. Log.SEVERITY_HARMLESS
     * @param theScope the scope disposition
     * @param theAppDisp the application disposition value 
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     * @param theException the exception to add to the CBE.
     */
    public void request( short theSeverity, ReasoningScope theScope, Disposition theAppDisp, 
            RequestSituationQualifier theQualifier,
            LocalizedString theMsg, String [] theArgs, java.lang.Throwable theException );

    /**
     * Generic request takes both a Disposition and a RequestSituationQualifier.
     */
    public void request( short theSeverity, ReasoningScope theScope, Disposition theAppDisp, 
            RequestSituationQualifier theQualifier,
            String theMsg, String [] theArgs, java.lang.Throwable theException );
    
    
    /**
     * Log a start message. The text for the message will be formatted from the theMsg argument.
     * This is a generic method which can be used with extension values other than the scope 
     * disposition.
     *
     * @param theSeverity the severity for the message, e.g. Log.SEVERITY_HARMLESS
     * @param theScope the scope disposition
     * @param theAppDisp the application disposition value 
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     * @param theException the exception to add to the CBE.
     */
    public void start( short theSeverity, ReasoningScope theScope, Disposition theAppDisp, 
            StartSituationQualifier theConstQualif, 
            LocalizedString theMsg, String [] theArgs, java.lang.Throwable theException );

    /**
     * Generic start takes both a Disposition and a StartSituationQualifier.
     */
    public void start( short theSeverity, ReasoningScope theScope, Disposition theAppDisp, 
            StartSituationQualifier theConstQualif, 
            String theMsg, String [] theArgs, java.lang.Throwable theException );
    
    
    /**
     * Log a stop message. The text for the message will be formatted from the theMsg argument.
     * This is a generic method which can be used with extension values other than the scope 
     * disposition.
     *
     * @param theConstQualif the situation qualifier
     * @param theSeverity the severity for the message, e.g. Log.SEVERITY_HARMLESS
     * @param theScope the scope disposition
     * @param theAppDisp the application disposition value 
     * @param theMsg the message to be logged.
     * @param theArgs the inserts for the message.
     * @param theException the exception to add to the CBE.
     */
    public void stop( short theSeverity, ReasoningScope theScope, Disposition theAppDisp, 
            StopSituationQualifier theConstQualif, 
            LocalizedString theMsg, String [] theArgs, java.lang.Throwable theException );

    /**
     * Generic stop takes both a Disposition and a StopSituationQualifier.
     */
    public void stop( short theSeverity, ReasoningScope theScope, Disposition theAppDisp, 
            StopSituationQualifier theConstQualif, 
            String theMsg, String [] theArgs, java.lang.Throwable theException );

    
    /** 
     * Log an "other" event with an application specific extension name.
     *      
     * @param theSeverity the severity.
     * @param theScope the scope name for reasoning.
     * @param theName the application specific extension name. 
     * @param theMsg the message for the message id.
     * @param theArgs the inserts.
     * @param theException the exception to add to the CBE.
     */
    public void other( short theSeverity, ReasoningScope theScope, String theName,
            LocalizedString theMsg, String [] theArgs, java.lang.Throwable theException );
    
    /**
     * theName is free text for the extension name; no enum restricts it.
     */
    public void other( short theSeverity, ReasoningScope theScope, String theName,
            String theMsg, String [] theArgs, java.lang.Throwable theException );

    /**
     * Log an "other" event with a given depth.
     */
    public void otherWithDepth( short theSeverity, ReasoningScope theScope, String theName,
            LocalizedString theMsg, String [] theArgs, java.lang.Throwable theException, int theDepth );
    
    /**
     * Same as other, plus theDepth, an int with no declared bounds.
     */
    public void otherWithDepth( short theSeverity, ReasoningScope theScope, String theName,
            String theMsg, String [] theArgs, java.lang.Throwable theException, int theDepth );

}
