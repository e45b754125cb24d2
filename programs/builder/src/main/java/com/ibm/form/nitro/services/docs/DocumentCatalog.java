/*
 * Publishes the embedded PDF files of an application as callable services. getServiceDescriptions
 * lists each qualifying PDF of the application's latest source as a lightweight description, whose
 * id joins a fixed prefix, the application UID and the file UID. getServiceDescription splits such
 * an id back into its UIDs and hands a minimal description to genServiceDescription.
 * genServiceDescription opens the PDF through DocumentUtility and turns its form fields and table
 * columns into inbound parameters, next to fixed inbound options and outbound storage parameters.
 * A thread-local caller marker decides whether the PDF is read from the running application's
 * deployment directory or from the application files service. The collaborators are injected
 * through the setters at the end and kept in fields that the lookup methods only read.
 */
package com.ibm.form.nitro.services.docs;

import com.ibm.form.nitro.service.application.files.ApplicationFilesService;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.data.FileInfo;
import com.ibm.form.nitro.service.deployer.ApplicationDeployerConfig;
import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IRootModel;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.AbstractServiceCatalog;
import com.ibm.form.nitro.service.services.IServiceBindingBuilder;
import com.ibm.form.nitro.service.services.IServiceCatalog;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilder;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilderFactory;
import com.ibm.form.nitro.service.services.IServiceManager;
import com.ibm.form.nitro.service.services.IServiceParameterBuilder;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.ServiceParameterType;
import com.ibm.form.nitro.service.services.factory.ServiceDescriptionWriter;
import com.ibm.form.nitro.service.source.ISourceParser;
import com.ibm.form.nitro.service.storage.IStorageFile;
import com.ibm.form.nitro.service.storage.StorageFileFactory;
import com.ibm.form.nitro.services.docs.nl.Messages;
import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.form.nitro.source.application.FileType;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.SajException;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.ValueNode;
import com.ibm.json.saj.parser.JSONParser;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * This class implements an IServiceCatalog which is able to advertise the
 * services of PDF documents used by an application.
 */
public class DocumentCatalog extends AbstractServiceCatalog implements IServiceCatalog {
    /**
     * Service description identifier prefix.
     */
    private static String sDOC_SERV_DESC_PREFIX = "nitro:document:"; //$NON-NLS-1$

    /**
     * Service description identifiers are a combination of app UUID and file
     * UUID, separated by a ':' separator in between.
     */
    private static String sDELIMITER = ":"; // $NON-NLS-1$

    /**
     * Document catalog transport id.
     */
    private static String sTRANSPORT_ID = "com.ibm.form.nitro.services.docs.DocumentTransport.id"; //$NON-NLS-1$

    /**
     * Document catalog group id.
     */
    private static String sGROUP_ID = "documents"; //$NON-NLS-1$

    /**
     * PDF MIME type.
     */
    private static String sFILE_TYPE_PDF = "application/pdf"; //$NON-NLS-1$

    /**
     * File name of the application descriptor. It is read from a deployed application's base
     * directory only when the thread-local caller marker equals sSERVICE_CALLER.
     */
    private static String sAPP_XML = "application.xml"; //$NON-NLS-1$

    /**
     * Caller-marker value compared against the thread-local nitroServiceCallerInfo. Only an exact
     * match routes both the file-name lookup and the PDF read through the running application's
     * deployment; any other value, or none, uses the application files service.
     */
    private static String sSERVICE_CALLER = "full"; //$NON-NLS-1$

    /**
     * Directory relative to the deployment base, joined directly to a PDF's file name to locate
     * it. For a file named form.pdf the storage path is /desktop/files/form.pdf.
     */
    private static String sAPP_FILES_DIR = "/desktop/files/"; //$NON-NLS-1$

    /**
     * Id of the optional inbound string parameter whose name and description come from the
     * Create_As_Attachment messages.
     */
    private static String sCREATE_AS_ATTACHMENT_ID = "Create-As-Attachment"; //$NON-NLS-1$

    /**
     * Id of the optional outbound string parameter named by the Data_Storage messages. It is added
     * only when the PDF yields at least one form field.
     */
    private static String sPDF_DATA_STORAGE_ID = "Filled-PDF"; //$NON-NLS-1$

    /**
     * Id of the inbound location parameter. It is offered only when a Nitro config is set and its
     * file lookup handler reports a storage base directory.
     */
    private static String sPDF_FILE_LOCATION = "PDF-Save-Location"; //$NON-NLS-1$

    /**
     * Id of the optional inbound string parameter named by the Flatten_PDF_Form messages.
     */
    private static String sFLATTEN_PDF_FORM = "Flatten-PDF-Form"; //$NON-NLS-1$

    /**
     * Id of the outbound location parameter, guarded by the same storage-base-directory test as
     * sPDF_FILE_LOCATION.
     */
    private static String sPDF_FILE_LOCATION_STORED = "Stored-PDF-Location"; //$NON-NLS-1$

    /**
     * Id of the optional inbound string parameter named by the Custom_PDF_FileName messages.
     */
    private static String sPDF_FILE_NAME = "Filled-PDF-Name"; //$NON-NLS-1$

    /**
     * The root model instance.
     */
    private IRootModel mRootModel;

    /**
     * The application files service where we can get access to our files.
     */
    private ApplicationFilesService mApplicationFilesService;

    /**
     * The service description builder factory so as to create instances of
     * service descriptions.
     */
    private IServiceDescriptionBuilderFactory mServiceDescriptionBuilderFactory;

    /**
     * The application deployer configuration.
     */
    private ApplicationDeployerConfig mDeployerConfig;

    /**
     * Passed to DocumentUtility.create and consulted for the storage base directory. When it is
     * null, both location parameters are left out of the description.
     */
    private NitroConfig mNitroConfig;

    /**
     * The Source to Object model parser.
     */
    private ISourceParser mSourceParser;

    /**
     * Used only to trace each generated description as XML when trace logging is on.
     */
    private static Log sLog = LogFactory.getLog(DocumentCatalog.class);

    // ===I=M=P=L=E=M=E=N=T=A=T=I=O=N======================================

    @Override
    public String getGroupId() {
        return sGROUP_ID;
    }

    @Override
    public CatalogType getType() {
        return CatalogType.document;
    }

    @SuppressWarnings("nls")
    @Override
    public Collection<IServiceDescription> getServiceDescriptions(
            final IServiceManager pManager, final IOrg pOrg, final IUser pUser,
            final String pFilterCatalog, final String pFilterStatus,
            final String pFilterText, final boolean pFilterIncludesDesc,
            final Locale pFilterLocale) {

        // The filter text is read as JSON of the form {"filters":{"appuid":"..."}}, and the
        // top-level value must be an object for the cast below. Only the appuid property picks the
        // application; when it is absent or the text fails to parse, appUID stays null and is
        // passed on unchanged.
        String appUID = null;
        if (pFilterText != null) {
            try {
                ValueNode vn1 = new JSONParser(new StringReader(pFilterText))
                        .parse();
                ObjectNode on1 = (ObjectNode) vn1;
                PropertyNode pn1 = on1.getProperty("filters");
                if (pn1 != null) {
                    ObjectNode filters = (ObjectNode) pn1.getValue();
                    PropertyNode pn2 = filters.getProperty("appuid");
                    if (pn2 != null) {
                        appUID = pn2.getValue().getValue();
                    }
                }
            } catch (SajException e) {
                e.printStackTrace();
            }
        }

        // All PDFs of the selected application are loaded first. The inherited filter then
        // receives the collection itself, together with the same filter text, status and locale,
        // and its result is not reassigned.
        Collection<IServiceDescription> descriptions = loadAllServiceDescriptionsForApp(
                pOrg, appUID);

        filterServiceDescriptions(pManager, descriptions, pFilterStatus,
                pFilterText, pFilterIncludesDesc, pFilterLocale);

        // Callers get a read-only view, so the listing cannot be changed through the returned
        // collection.
        return Collections.unmodifiableCollection(descriptions);
    }

    /**
     * Creates a service description for every embedded PDF file (one without
     * a URL) of the latest source of the given application.
     */
    private Collection<IServiceDescription> loadAllServiceDescriptionsForApp(
            final IOrg pOrg, final String pAppUID) {

        // Stays empty when the files service returns null or lists no qualifying PDF.
        Collection<IServiceDescription> descriptions = new ArrayList<IServiceDescription>();

        try {
            List<FileType> files = mApplicationFilesService
                    .listLatestSourceApplicationFiles(pOrg, pAppUID);

            if (files != null) {
                Iterator<FileType> iterator = files.iterator();
                while (iterator.hasNext()) {
                    FileType file = iterator.next();

                    // Only entries whose type equals application/pdf exactly and whose URL is null
                    // or empty qualify, so PDFs given by URL are never listed.
                    if (file.getType().equals(sFILE_TYPE_PDF)
                            && (file.getUrl() == null || file.getUrl().equals(""))) { //$NON-NLS-1$
                        IServiceDescriptionBuilder builder = mServiceDescriptionBuilderFactory
                                .newDescriptionBuilder();

                        // The id is the prefix, the app UID, ':' and the file UID, which is the
                        // shape getServiceDescription's pattern accepts when both UIDs are 36
                        // characters long. A null pAppUID is concatenated as the text null, and
                        // that id cannot match the pattern.
                        builder.setId(
                                sDOC_SERV_DESC_PREFIX + pAppUID + sDELIMITER
                                        + file.getUid()).setDefaultLocale(Locale.ENGLISH);
                        // Name and description are set for English only and copied straight from
                        // the file entry. No bindings are attached here, so a listed description
                        // has no parameters until it is fetched individually through
                        // getServiceDescription.
                        builder.setName(Locale.ENGLISH, file.getName());
                        builder.setDescription(Locale.ENGLISH,
                                file.getDescription());
                        builder.setTransportId(sTRANSPORT_ID);

                        IServiceDescription serviceDescription = builder
                                .getServiceDescription();
                        descriptions.add(serviceDescription);
                    }
                }
            }

            return descriptions;
        } catch (IOException ex) {
            // I/O failures from the files service become the platform's unchecked exception, while
            // builder failures are wrapped in a plain RuntimeException.
            throw new ServicesPlatformException(ex);
        } catch (ServiceException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public IServiceDescription getServiceDescription(
            final IServiceManager pManager, final IOrg pOrg, final IUser pUser,
            final String pServiceDescriptionId) {

        // A null id returns null right away; only ids matching the pattern below are looked up.
        if (pServiceDescriptionId != null) {
            // Check the id against the pattern, e.g.
            // nitro:document:67552680-fec0-41c8-93e0-6319bf9dc8a0:67552680-fec0-41c8-93e0-6319bf9dc8a0

            String docSrvDescIdPattern = "^(" + sDOC_SERV_DESC_PREFIX //$NON-NLS-1$
                    + "[a-zA-Z0-9-]{36}" + ":" + "[a-zA-Z0-9-]{36})$"; //$NON-NLS-1$ //$NON-NLS-2$
            // Worked example: the prefix is 15 characters long, so a matching id is 15 + 36 + 1 +
            // 36 = 88 characters. The match is anchored at both ends, so ids with UIDs of other
            // lengths or any extra text fall through to return null.
            if (pServiceDescriptionId.matches(docSrvDescIdPattern)) {
                try {
                    /* Split this serviceDescriptionId into its components... */
                    String appUid = pServiceDescriptionId
                            .substring(
                                    sDOC_SERV_DESC_PREFIX.length(),
                                    pServiceDescriptionId
                                            .lastIndexOf(sDELIMITER));
                    String fileUid = pServiceDescriptionId
                            .substring(pServiceDescriptionId
                                    .lastIndexOf(sDELIMITER) + 1);

                    // The caller marker is read from thread-local storage set earlier on this
                    // thread. It selects the lookup path here and is passed to
                    // genServiceDescription, so both the file-name lookup and the PDF read follow
                    // the same source.
                    String nitroServiceCallerInfo = ThreadLocalStorage
                            .getThreadLocal("nitroServiceCallerInfo", //$NON-NLS-1$
                                    String.class);
                    String fileName = null;
                    IStorageFile deployedApp = null;
                    if (nitroServiceCallerInfo != null
                            && nitroServiceCallerInfo.length() > 0
                            && nitroServiceCallerInfo
                                    .equals(DocumentCatalog.sSERVICE_CALLER)) {
                        /* Look up the file name in the application.xml of the */
                        /* running application's deployment directory. */
                        IApplication<?> application = null;
                        // The running application is looked up by UID within the org. Its
                        // deployment base directory anchors both application.xml here and the PDF
                        // path built later in genServiceDescription.
                        application = mRootModel.getApplicationModel()
                                .getRunningApplicationById(pOrg, appUid);

                        deployedApp = mDeployerConfig
                                .getApplicationBase(application);

                        IStorageFile appXMLFile = StorageFileFactory
                                .getInstance().createStorageFile(deployedApp,
                                        sAPP_XML);

                        InputStream is = null;

                        try {
                            is = StorageFileFactory.getInstance()
                                    .createStorageFileInputStream(appXMLFile);

                            // application.xml is parsed into the application source model, and its
                            // file list is searched for the entry whose UID equals fileUid; the
                            // first match wins.
                            ApplicationSource appSource = mSourceParser
                                    .parse(is, ApplicationSource.class, null);

                            List<FileType> files = appSource.getFiles()
                                    .getFile();
                            FileType file = null;

                            for (FileType f : files) {
                                if (f.getUid().equals(fileUid)) {
                                    file = f;
                                    break;
                                }
                            }
                            // If no entry matches, file stays null and the resulting
                            // NullPointerException is caught below, so the method returns null.
                            fileName = file.getName();

                        } catch (FileNotFoundException ex) {
                            // A missing application.xml surfaces as the platform exception instead
                            // of a null result.
                            throw new ServicesPlatformException(ex);
                        } finally {
                            // The stream is closed whether parsing succeeds or fails; a failing
                            // close is rethrown as the platform exception.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException ex) {
                                    throw new ServicesPlatformException(ex);
                                }
                            }
                        }
                    } else {
                        // The org is passed here by its id, as genServiceDescription
                        // does for the content.
                        FileInfo fileInfo = mApplicationFilesService
                                .getApplicationFile(pOrg.getOrgId(), appUid,
                                        fileUid);

                        // Only the name is taken from the stored file info. deployedApp stays null
                        // on this branch, and genServiceDescription reads pDeployedApp only under
                        // the same full-caller condition.
                        fileName = fileInfo.getName();
                    }

                    // This interim description carries only the id, the name and the transport id,
                    // and the file name also serves as the English description.
                    // genServiceDescription copies these values into a new builder before adding
                    // bindings.
                    IServiceDescriptionBuilder builder = mServiceDescriptionBuilderFactory
                            .newDescriptionBuilder();

                    builder.setId(
                            sDOC_SERV_DESC_PREFIX + appUid + sDELIMITER
                                    + fileUid).setDefaultLocale(Locale.ENGLISH);

                    builder.setName(Locale.ENGLISH, fileName);

                    builder.setDescription(Locale.ENGLISH, fileName);
                    builder.setTransportId(sTRANSPORT_ID);

                    IServiceDescription serviceDescription = builder
                            .getServiceDescription();

                    return genServiceDescription(serviceDescription, pOrg,
                            nitroServiceCallerInfo, deployedApp, fileName);
                } catch (IndexOutOfBoundsException ioobex) {
                    // An out-of-range substring, a missing file entry or application, and builder
                    // failures all end in a null result instead of an exception.
                    return null;
                } catch (NullPointerException npex) {
                    return null;
                } catch (ServiceException sex) {
                    return null;
                }
            }

            return null;
        }

        return null;
    }

    /**
     * This generates the service description used for the doc file.
     */
    private IServiceDescription genServiceDescription(
            IServiceDescription pDescription, final IOrg pOrg,
            final String pServiceCallerInfo, IStorageFile pDeployedApp,
            final String pFileName) {

        String servDescId = pDescription.getId();
        // The app and file UIDs are recovered from the description id with the same last-colon
        // split used by getServiceDescription, because only the id carries them into this method.
        String appUid = servDescId.substring(sDOC_SERV_DESC_PREFIX.length(),
                servDescId.lastIndexOf(sDELIMITER));
        String fileUid = servDescId.substring(servDescId.lastIndexOf(sDELIMITER) + 1);

        DocumentUtility documentUtility = null;

        // Build a new service description instead of modifying the passed-in
        // pDescription, starting with its values.
        IServiceDescriptionBuilder builder = mServiceDescriptionBuilderFactory
                .newDescriptionBuilder();

        builder.setId(pDescription.getId()).setDefaultLocale(Locale.ENGLISH);
        builder.setName(Locale.ENGLISH, pDescription.getName(Locale.ENGLISH));
        builder.setDescription(Locale.ENGLISH,
                pDescription.getDescription(Locale.ENGLISH));
        builder.setTransportId(pDescription.getTransportId());

        // Two binding builders come from the main builder. The inbound one collects every
        // parameter built below except the storage outputs, which go to the outbound one.
        IServiceBindingBuilder inboundBindingBuilder = builder
                .newBindingBuilder();
        IServiceBindingBuilder outboundBindingBuilder = builder
                .newBindingBuilder();

        try {
            InputStream sfis = null;
            BufferedInputStream bis = null;

            IStorageFile documentFile = null;

            // Same full-caller test as in getServiceDescription. On that path the PDF is opened by
            // file name under /desktop/files/ in the deployment directory; otherwise its content
            // is fetched from the files service by org id, app UID and file UID.
            if (pServiceCallerInfo != null && pServiceCallerInfo.length() > 0
                    && pServiceCallerInfo.equals(DocumentCatalog.sSERVICE_CALLER)) {

                documentFile = StorageFileFactory.getInstance()
                        .createStorageFile(pDeployedApp,
                                DocumentCatalog.sAPP_FILES_DIR + pFileName);

                sfis = StorageFileFactory.getInstance()
                        .createStorageFileInputStream(documentFile);

                // The storage stream is buffered before it is handed to DocumentUtility.
                bis = new BufferedInputStream(sfis);

                documentUtility = DocumentUtility.create(bis, mNitroConfig);
            } else {

                documentUtility = DocumentUtility.create(mApplicationFilesService
                                .getApplicationFileContent(pOrg.getOrgId(),
                                                appUid,
                                                fileUid), mNitroConfig);
            }

            IServiceParameterBuilder inParamBuilder = null;

            // Begin setting parameters
            inParamBuilder = inboundBindingBuilder.newParameterBuilder();

            // Creating translated strings
            for (Locale locale : Messages.getAvailableLocales()) {
                // Each fixed parameter gets a name and a description for every locale the messages
                // provide, bound without arguments.
                inParamBuilder
                        .setName(
                                locale,
                                LocalizedStringFormat
                                        .bindAsLocale(
                                                Messages.DocumentCatalog_NON_CLF_Create_As_Attachment_Name,
                                                null, locale));
                inParamBuilder
                        .setDescription(
                                locale,
                                LocalizedStringFormat
                                        .bindAsLocale(
                                                Messages.DocumentCatalog_NON_CLF_Create_As_Attachment_Description,
                                                null, locale));
            }

            // Create-As-Attachment, Flatten-PDF-Form and Filled-PDF-Name are added to the inbound
            // builder on every call, in that order, as optional string parameters.
            inParamBuilder
                    .setId(DocumentCatalog.sCREATE_AS_ATTACHMENT_ID);
            inParamBuilder.setMandatory(false);
            inParamBuilder.setType(ServiceParameterType.STRING);
            inboundBindingBuilder.addParameter(inParamBuilder
                    .getServiceParameter());

            inParamBuilder = inboundBindingBuilder.newParameterBuilder();

            // Creating translated strings
            for (Locale locale : Messages.getAvailableLocales()) {
                inParamBuilder
                        .setName(
                                locale,
                                LocalizedStringFormat
                                        .bindAsLocale(
                                                Messages.DocumentCatalog_NON_CLF_Flatten_PDF_Form_Name,
                                                null, locale));
                inParamBuilder
                        .setDescription(
                                locale,
                                LocalizedStringFormat
                                        .bindAsLocale(
                                                Messages.DocumentCatalog_NON_CLF_Flatten_PDF_Form_Description,
                                                null, locale));
            }

            inParamBuilder.setId(DocumentCatalog.sFLATTEN_PDF_FORM);
            inParamBuilder.setMandatory(false);
            inParamBuilder.setType(ServiceParameterType.STRING);
            inboundBindingBuilder.addParameter(inParamBuilder
                    .getServiceParameter());

            inParamBuilder = inboundBindingBuilder.newParameterBuilder();

            // Creating translated strings
            for (Locale locale : Messages.getAvailableLocales()) {
                inParamBuilder
                        .setName(
                                locale,
                                LocalizedStringFormat
                                        .bindAsLocale(
                                                Messages.DocumentCatalog_NON_CLF_Custom_PDF_FileName_Name,
                                                null, locale));
                inParamBuilder
                        .setDescription(
                                locale,
                                LocalizedStringFormat
                                        .bindAsLocale(
                                                Messages.DocumentCatalog_NON_CLF_Custom_PDF_FileName_Description,
                                                null, locale));
            }

            inParamBuilder.setId(DocumentCatalog.sPDF_FILE_NAME);
            inParamBuilder.setMandatory(false);
            inParamBuilder.setType(ServiceParameterType.STRING);
            inboundBindingBuilder.addParameter(inParamBuilder
                    .getServiceParameter());

            // The location parameter is offered only when a Nitro config is present and its file
            // lookup handler reports a storage base directory. The stored-location output below
            // uses the same test.
            if (mNitroConfig != null && mNitroConfig
                    .getFileLookupHandler().isStorageBaseDirAvailable()) {

                inParamBuilder = inboundBindingBuilder.newParameterBuilder();

                // Creating translated strings
                for (Locale locale : Messages.getAvailableLocales()) {
                    inParamBuilder
                            .setName(
                                    locale,
                                    LocalizedStringFormat
                                            .bindAsLocale(
                                                    Messages.DocumentCatalog_NON_CLF_PDF_File_Location_Name,
                                                    null, locale));
                    inParamBuilder
                            .setDescription(
                                    locale,
                                    LocalizedStringFormat
                                            .bindAsLocale(
                                                    Messages.DocumentCatalog_NON_CLF_PDF_File_Location_Description,
                                                    null, locale));
                }

                inParamBuilder.setId(DocumentCatalog.sPDF_FILE_LOCATION);
                inParamBuilder.setMandatory(false);
                inParamBuilder.setType(ServiceParameterType.STRING);
                inboundBindingBuilder.addParameter(inParamBuilder
                        .getServiceParameter());
            }

            // Recording table names/parameters and their columns, so that
            // each column is added only once to its table's list parameter.
            Map<String, ArrayList<String>> pdfTableColumns = new HashMap<String, ArrayList<String>>();

            // Keeps each table's LIST parameter builder, so that columns found in later entries of
            // the same table can be attached to it.
            Map<String, IServiceParameterBuilder> pdfTableServiceParams = new HashMap<String, IServiceParameterBuilder>();

            // Form fields are keyed by field name and processed in the map's own iteration order.
            Map<String, DocumentField> formElements = documentUtility
                    .getFormElements();

            // When the PDF has no form fields, neither binding is set on the builder, so the fixed
            // parameters added above are not published. In that case the PDF error code decides
            // which warning, if any, is appended to the English description.
            if (!formElements.isEmpty()) {

                for (Map.Entry<String, DocumentField> entry : formElements
                        .entrySet()) {
                    // Create one parameter for each PDF table column. Tables may
                    // have more than one column so break that out.

                    String fieldName = entry.getKey();

                    // A field counts as a table cell only if its name contains the table prefix,
                    // the name separator and the column/row separator, each found anywhere in the
                    // name. Every other field is handled as an ordinary field.
                    if (fieldName
                            .indexOf(DocumentUtility.sPDF_TABLE_NAME_PREFIX) != -1
                            && fieldName
                                    .indexOf(DocumentUtility.sPDF_TABLE_NAME_SEPARATOR) != -1
                            && fieldName
                                    .indexOf(DocumentUtility.sPDF_TABLE_COLUMN_ROW_SEPARATOR) != -1) {

                        // The table id is everything before the name separator, table prefix
                        // included, so every cell of one table maps to the same key.
                        String tableId = fieldName.substring(0,
                                fieldName.indexOf(DocumentUtility.sPDF_TABLE_NAME_SEPARATOR));

                        // The column name starts two characters after the start of the name
                        // separator and ends where the column/row separator begins.
                        String columnName = fieldName
                                .substring(
                                        fieldName.indexOf(DocumentUtility.sPDF_TABLE_NAME_SEPARATOR)
                                                + 2,
                                        fieldName
                                                .indexOf(DocumentUtility.sPDF_TABLE_COLUMN_ROW_SEPARATOR));

                        // Everything after the column/row separator; a
                        // duplicate-column suffix found there is appended to
                        // the column name.
                        String rowNumberRaw = fieldName
                                .substring(fieldName
                                        .indexOf(DocumentUtility.sPDF_TABLE_COLUMN_ROW_SEPARATOR)
                                        + 3);

                        // When the duplicate suffix appears after the column/row separator,
                        // everything from it onward is appended to the column name. Such a column
                        // then passes the contains check below as a separate column.
                        if (rowNumberRaw
                                .indexOf(DocumentUtility.sPDF_TABLE_COLUMN_DUPLICATE_SUFFIX) != -1) {
                            columnName = columnName
                                    + rowNumberRaw
                                            .substring(rowNumberRaw
                                                    .indexOf(DocumentUtility.sPDF_TABLE_COLUMN_DUPLICATE_SUFFIX));
                        }

                        ArrayList<String> columns = pdfTableColumns
                                .get(tableId);

                        // The first cell seen for a table creates its LIST parameter with the
                        // first column. Later cells add only columns not yet listed. For example,
                        // cells for column A in rows 1 to 3 and column B in row 1 give one table
                        // parameter with the two columns A and B.
                        if (columns == null || columns.isEmpty()) {
                            columns = new ArrayList<String>();
                            columns.add(columnName);

                            pdfTableColumns.put(tableId, columns);

                            // We are creating parameters from table columns:
                            // The table itself is a parameter:
                            inParamBuilder = inboundBindingBuilder
                                    .newParameterBuilder();
                            inParamBuilder.setId(tableId);

                            // Creating translated strings
                            for (Locale locale : Messages
                                    .getAvailableLocales()) {

                                // The display name drops the table prefix from the table id. If
                                // nothing remains, the prefix itself is shown instead of an empty
                                // name.
                                String tableName = tableId
                                        .substring(
                                                DocumentUtility.sPDF_TABLE_NAME_PREFIX.length());
                                if (tableName.isEmpty()) {
                                    tableName = DocumentUtility.sPDF_TABLE_NAME_PREFIX;
                                }

                                inParamBuilder.setName(locale, tableName);
                            }

                            // The table parameter is a LIST whose nested STRING parameters are its
                            // columns. Unlike the other parameters, it gets no description and no
                            // mandatory setting.
                            inParamBuilder.setType(ServiceParameterType.LIST);

                            // The table parameter is added to the inbound binding before its first
                            // column is attached. Its builder is kept in pdfTableServiceParams so
                            // that columns met in later entries go to the same builder.
                            inboundBindingBuilder
                                    .addParameter(inParamBuilder
                                            .getServiceParameter());

                            pdfTableServiceParams.put(tableId, inParamBuilder);

                            // The column itself:
                            IServiceParameterBuilder colParamBuilder = inboundBindingBuilder
                                    .newParameterBuilder();
                            colParamBuilder.setId(columnName);

                            // Creating translated strings
                            for (Locale locale : Messages
                                    .getAvailableLocales()) {
                                colParamBuilder.setName(locale, columnName);
                            }

                            colParamBuilder
                                    .setType(ServiceParameterType.STRING);

                            inParamBuilder.addParameter(colParamBuilder
                                    .getServiceParameter());
                        } else {
                            // The contains check keeps column names unique within a table, so each
                            // column appears once however many rows the PDF has.
                            if (!columns.contains(columnName)) {
                                columns.add(columnName);

                                IServiceParameterBuilder colParamBuilder = inboundBindingBuilder
                                        .newParameterBuilder();
                                colParamBuilder.setId(columnName);

                                // Creating translated strings
                                for (Locale locale : Messages
                                        .getAvailableLocales()) {
                                    colParamBuilder.setName(locale, columnName);

                                }

                                colParamBuilder
                                        .setType(ServiceParameterType.STRING);

                                IServiceParameterBuilder tableParamBuilder = pdfTableServiceParams
                                        .get(tableId);

                                // Later columns are attached to the builder stored when the table
                                // was first seen.
                                if (tableParamBuilder != null) {
                                    tableParamBuilder
                                            .addParameter(colParamBuilder
                                                    .getServiceParameter());
                                }
                            }
                        }
                    } else {
                        // We are not handling a PDF table column here; this is
                        // an ordinary field. The generated service parameter
                        // description will also contain a list of field options
                        // so we can know which values are valid for populating
                        // the field.

                        DocumentField formElement = entry.getValue();

                        // The field type's string form and the field description become the two
                        // arguments of the localized Input_Description template.
                        String fieldType = formElement.getType().toString();

                        String fieldDesc = formElement
                                .getDescription();
                        if (fieldDesc == null) {
                            fieldDesc = "";
                        }

                        // Options are joined with " | " after each one, in the set's iteration
                        // order. For example, options A and B with description Color give
                        // "Color\n| A | B | ", and with no description they give "| A | B | ". A
                        // field without options keeps its plain description.
                        Set<String> options = formElement
                                .getFieldOptions();
                        String optionString = "";
                        for (String optionElement : options) {
                            optionString += optionElement + " | "; //$NON-NLS-1$
                        }

                        if (optionString.length() > 0) {
                            fieldDesc = (fieldDesc.length() > 0 ? fieldDesc
                                    + "\n" + "| " + optionString //$NON-NLS-1$ //$NON-NLS-2$
                                    : "| " + optionString); //$NON-NLS-1$
                        }

                        inParamBuilder = inboundBindingBuilder
                                .newParameterBuilder();

                        // Creating translated strings
                        for (Locale locale : Messages
                                .getAvailableLocales()) {

                            // The field name itself is not translated.
                            inParamBuilder.setName(locale, fieldName);

                            // Creating localized String with type variable
                            // bound in
                            // NLS.
                            String localizedDesc = LocalizedStringFormat
                                    .bindAsLocale(
                                            Messages.DocumentCatalog_NON_CLF_Input_Description,
                                            new Object[] { fieldType, fieldDesc },
                                            locale);
                            inParamBuilder.setDescription(locale,
                                    localizedDesc);
                        }

                        // Ordinary fields become optional STRING parameters whose id and
                        // per-locale name are both the untranslated field name.
                        inParamBuilder.setId(fieldName);
                        inParamBuilder.setMandatory(false);
                        inParamBuilder.setType(ServiceParameterType.STRING);
                        inboundBindingBuilder.addParameter(inParamBuilder
                                .getServiceParameter());
                    }
                }

                // Apply the inbound binding builder to the main builder
                builder.setInbound(inboundBindingBuilder.getServiceBinding());

                // Begin setting parameters
                IServiceParameterBuilder outParamBuilder = null;

                // Within this branch, the outbound binding always holds Filled-PDF, and it also
                // holds Stored-PDF-Location when the storage-base-directory test passes.
                outParamBuilder = outboundBindingBuilder.newParameterBuilder();

                // Creating translated strings
                for (Locale locale : Messages.getAvailableLocales()) {
                    outParamBuilder
                            .setName(
                                    locale,
                                    LocalizedStringFormat
                                            .bindAsLocale(
                                                    Messages.DocumentCatalog_NON_CLF_Data_Storage_Name,
                                                    null, locale));
                    outParamBuilder
                            .setDescription(
                                    locale,
                                    LocalizedStringFormat
                                            .bindAsLocale(
                                                    Messages.DocumentCatalog_NON_CLF_Data_Storage_Description,
                                                    null, locale));
                }

                outParamBuilder.setId(DocumentCatalog.sPDF_DATA_STORAGE_ID);
                outParamBuilder.setMandatory(false);
                outParamBuilder.setType(ServiceParameterType.STRING);
                outboundBindingBuilder.addParameter(outParamBuilder
                        .getServiceParameter());

                if (mNitroConfig != null && mNitroConfig
                        .getFileLookupHandler().isStorageBaseDirAvailable()) {

                    outParamBuilder = outboundBindingBuilder
                            .newParameterBuilder();
                    outParamBuilder
                            .setId(DocumentCatalog.sPDF_FILE_LOCATION_STORED);
                    outParamBuilder.setType(ServiceParameterType.STRING);

                    // Creating translated strings
                    for (Locale locale : Messages.getAvailableLocales()) {
                        outParamBuilder
                                .setName(
                                        locale,
                                        LocalizedStringFormat
                                                .bindAsLocale(
                                                        Messages.DocumentCatalog_NON_CLF_STORED_PDF_File_Location_Name,
                                                        null, locale));
                        outParamBuilder
                                .setDescription(locale,
                                        LocalizedStringFormat
                                                .bindAsLocale(
                                                        Messages.DocumentCatalog_NON_CLF_STORED_PDF_File_Location_Description,
                                                        null, locale));
                    }

                    outboundBindingBuilder.addParameter(outParamBuilder
                            .getServiceParameter());
                }

                // The outbound binding is set only inside this non-empty branch, just like the
                // inbound one.
                builder.setOutbound(outboundBindingBuilder.getServiceBinding());
                // End setting parameters
            } else if (documentUtility.getPDFErrorCode() == 1) {
                // Error codes 1, 2 and 3 each append their own English warning to the description.
                // Any other code leaves the description unchanged, so it is published with neither
                // bindings nor a warning.
                builder.setDescription(Locale.ENGLISH, pDescription
                        .getDescription(Locale.ENGLISH)
                        + " (WARNING: PDF failed to load.)"); //$NON-NLS-1$
            } else if (documentUtility.getPDFErrorCode() == 2) {
                builder.setDescription(Locale.ENGLISH, pDescription
                        .getDescription(Locale.ENGLISH)
                        + " (WARNING: PDF is encrypted.)"); //$NON-NLS-1$
            } else if (documentUtility.getPDFErrorCode() == 3) {
                builder.setDescription(Locale.ENGLISH, pDescription
                        .getDescription(Locale.ENGLISH)
                        + " (WARNING: XFA PDF is missing compatibility mode.)"); //$NON-NLS-1$
            }

            IServiceDescription pServiceDesc = builder
                    .getServiceDescription();

            // The XML form is built only when trace is enabled. Every "><" gets a line break, so
            // each tag starts on its own line in the log.
            if (DocumentCatalog.sLog.isTraceEnabled()) {
                String xml;
                xml = ServiceDescriptionWriter.getXML(pServiceDesc, Locale.ENGLISH,
                        false, false);
                DocumentCatalog.sLog.trace("DEBUG serviceDescription: "
                        + xml.replaceAll("><", ">\n<")); //$NON-NLS-1$ //$NON-NLS-2$
            }

            return pServiceDesc;
        } catch (ServiceException ex) {
            // The wrapped RuntimeException is not one of the exception types getServiceDescription
            // catches, so it reaches that method's caller.
            throw new RuntimeException(ex);
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        } finally {
            // Once created, DocumentUtility is closed on every exit from the try, whether by
            // return or by exception.
            if (documentUtility != null) {
                documentUtility.close();
            }
        }
    }

    // ===I=O=C==============================================================

    /**
     * Sets the application files service to get access to stored application
     * files for Nitro.
     *
     * @param pService
     *            The application files service handle
     */
    public void setApplicationFilesService(
            final ApplicationFilesService pService) {
        // Used for listing files, for the file-name lookup on the non-full path and for fetching
        // PDF content on that path. It must be set before either public lookup runs.
        this.mApplicationFilesService = pService;
    }

    /**
     * Sets the application deployer configuration.
     *
     * @param pDeployerConfig
     */
    public void setDeployerConfig(
            final ApplicationDeployerConfig pDeployerConfig) {
        // Read only on the full-caller path, to find the running application's base directory.
        this.mDeployerConfig = pDeployerConfig;
    }

    /**
     * Sets the Nitro service configuration.
     *
     * @param pConfig
     */
    public void setNitroConfig(final NitroConfig pConfig) {
        // May stay null. In that case the location parameters are omitted and
        // DocumentUtility.create receives null.
        this.mNitroConfig = pConfig;
    }

    /**
     * Sets the model of the Nitro server.
     *
     * @param pRootModel
     *            The Nitro model.
     */
    public void setRootModel(final IRootModel pRootModel) {
        // Read only on the full-caller path, to find the running application by org and UID.
        this.mRootModel = pRootModel;
    }

    /**
     * Set the service description builder factory.
     *
     * @param pServiceDescriptionBuilderFactory
     */
    public void setServiceDescriptionBuilderFactory(
            final IServiceDescriptionBuilderFactory pServiceDescriptionBuilderFactory) {
        // Every description-building path dereferences this factory, so it must be set before any
        // lookup.
        this.mServiceDescriptionBuilderFactory = pServiceDescriptionBuilderFactory;
    }

    /**
     * Sets the Source to Object model parser.
     *
     * @param pSourceParser
     */
    public void setSourceParser(final ISourceParser pSourceParser) {
        // Used only on the full-caller path, to parse the deployed application.xml into an
        // ApplicationSource.
        this.mSourceParser = pSourceParser;
    }
}
