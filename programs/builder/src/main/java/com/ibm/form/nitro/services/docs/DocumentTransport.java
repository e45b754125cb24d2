/*
 * Serves a PDF stored with an application as a service call. run takes the application and file
 * uids from the service description id and loads the PDF bytes. When the thread's caller info is
 * "full" they come from the deployed application, otherwise from the application files service.
 * With no parameters the raw file is returned as a download; with parameters the form is filled
 * through DocumentUtility, optionally flattened, optionally written to a whitelisted file-system
 * path, and optionally saved as an attachment whose JSON is written back into the parameter map.
 * The setters must supply every collaborator before run is called.
 */
package com.ibm.form.nitro.services.docs;

import com.ibm.form.nitro.datastore.model.IAttachment;
import com.ibm.form.nitro.datastore.model.IDataStoreFactory;
import com.ibm.form.nitro.service.application.files.ApplicationFilesService;
import com.ibm.form.nitro.service.attachment.AttachmentService;
import com.ibm.form.nitro.service.attachment.AttachmentWriter;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.deployer.ApplicationDeployerConfig;
import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IRootModel;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceTransport;
import com.ibm.form.nitro.service.services.IServiceTransportMetadata;
import com.ibm.form.nitro.service.services.ServiceResult;
import com.ibm.form.nitro.service.source.ISourceParser;
import com.ibm.form.nitro.service.storage.IStorageFile;
import com.ibm.form.nitro.service.storage.StorageFileFactory;
import com.ibm.form.nitro.services.docs.nl.Messages;
import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.form.nitro.source.application.FileType;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class DocumentTransport implements IServiceTransport {
    /**
     * Service description ids look like this prefix followed by appUid, the delimiter, then
     * fileUid.
     */
    private static String sDOC_SERV_DESC_PREFIX = "nitro:document:";
    private static String sDELIMITER = ":";
    private static String sTRANSPORT_ID = "com.ibm.form.nitro.services.docs.DocumentTransport.id";
    private static String sAPP_XML = "application.xml";
    /**
     * Values of the thread-local caller info: "full" reads the file from the deployed application,
     * "preview" makes attachments placeholders that are not saved.
     */
    private static String sSERVICE_CALLER = "full";
    private static String sSERVICE_PREVIEW = "preview";
    /**
     * Folder under the deployed application base that holds the application's document files.
     */
    private static String sAPP_FILES_DIR = "/desktop/files/";
    /**
     * Control keys read from, or written back into, the service parameter map, alongside the form
     * field values.
     */
    private static String sCREATE_AS_ATTACHMENT_ID = "Create-As-Attachment";
    private static String sPDF_DATA_STORAGE_ID = "Filled-PDF";
    private static String sPDF_FILE_LOCATION = "PDF-Save-Location";
    private static String sFLATTEN_PDF_FORM = "Flatten-PDF-Form";
    private static String sPDF_FILE_LOCATION_STORED = "Stored-PDF-Location";
    private static String sPDF_FILE_NAME = "Filled-PDF-Name";
    
    private IRootModel mRootModel;
    private ApplicationFilesService mApplicationFilesService;
    private ApplicationDeployerConfig mDeployerConfig;
    private NitroConfig mNitroConfig;
    private AttachmentService mAttachmentService;
    private IDataStoreFactory mDataStoreFactory;    
    private ISourceParser mSourceParser;
    
    public String getId() {
        return sTRANSPORT_ID;
    }
    
    public void setAttachmentService(AttachmentService pService) {
    	mAttachmentService = pService;
    }

  @Override
    public ServiceResult run(IServiceDescription pDescription,
            IServiceCredentialsProvider pServiceCredentialsProvider,
            IUser pUser, Map<String, Object> pParameters) {        

        String filename = null;
        // Declared outside the try so the finally block can close it on every exit path, including
        // the early attachment return.
        DocumentUtility        documentUtility = null;
        byte[]                  buffer = null;
        
        boolean createAsAttachment = false;
        boolean flattenPDFForm = false;
        
        /*
         *  Try/Catch all will catch all the Nullpointer exceptions.  It's possible to get
         *  several exceptions when the file does not exist.
         */
        try {
            String servDescId         = pDescription.getId();
            
            //Grab the File Name.
            filename        = pDescription.getName(Locale.ENGLISH);

            // Example: "nitro:document:app1:f9" gives appUid "app1" and fileUid "f9"; splitting at
            // the last delimiter keeps any extra colons inside appUid.
            String appUid  = servDescId.substring(DocumentTransport.sDOC_SERV_DESC_PREFIX.length(),servDescId.lastIndexOf(DocumentTransport.sDELIMITER));
            String fileUid = servDescId.substring(servDescId.lastIndexOf(DocumentTransport.sDELIMITER) + 1);
            
            String fileName  = null;
            
            // Set by the calling layer on this thread; null or empty means neither the "full" nor
            // the preview path applies.
            String nitroServiceCallerInfo = ThreadLocalStorage.getThreadLocal("nitroServiceCallerInfo", String.class);
            
            IStorageFile deployedApp = null;
            
            if ((nitroServiceCallerInfo != null) && (nitroServiceCallerInfo.length() > 0)) {
                if (nitroServiceCallerInfo.equals(sSERVICE_CALLER)) {
                    IApplication<?> application = null;
                                        
                    // The running application for the user's org is needed so its deployed storage
                    // base can be located.
                    application = (IApplication<?>)mRootModel.getApplicationModel().getRunningApplicationById(pUser.getOrg(), appUid);
                    
                    deployedApp = mDeployerConfig.getApplicationBase(application);

                    IStorageFile appXMLFile = StorageFileFactory.getInstance().createStorageFile(deployedApp, sAPP_XML);
                    
                    InputStream is = null;
                    
                    try {
                        is = StorageFileFactory.getInstance().createStorageFileInputStream(appXMLFile);                    
                        // Parse application.xml and get PDF file list.
                        ApplicationSource appSource = mSourceParser.parse(is, ApplicationSource.class, null);
                        
                        // Linear search of the files declared in application.xml for the requested
                        // uid; if none matches, file stays null and getName throws a
                        // NullPointerException that the outer catch handles.
                        List<FileType> files = appSource.getFiles().getFile();
                        FileType       file = null;
                        for(FileType f : files) {
                            if(f.getUid().equals(fileUid)){
                                file = f;
                                break;
                            }
                        }
                        
                        fileName = file.getName();
                    }
                    catch(FileNotFoundException ex) {
                        throw new ServicesPlatformException(ex);
                    }
                    finally {
                        // The stream is closed even when parsing fails; a close failure is wrapped
                        // in ServicesPlatformException.
                        if( is != null) {
                            try {
                                is.close();
                            } catch (IOException ex) {
                                throw new ServicesPlatformException(ex);
                            }
                        }
                    }
                }
            }
            
            // No parameters means nothing to fill, so the stored bytes are returned unchanged as a
            // download.
            if (pParameters.isEmpty()) {
                // fileName is set only on the "full" caller path; otherwise the file is fetched by
                // org, application and file uid.
                if (fileName == null) {
                    try (InputStream content = mApplicationFilesService.getApplicationFileContent(pUser.getOrg().getOrgId(), appUid, fileUid)) {
                        buffer = IOUtils.toByteArray(content);
                    }
                }
                else {
                    // Deployed files live under the application base, so the path is the files
                    // folder plus the name found in application.xml.
                    IStorageFile documentFile = StorageFileFactory.getInstance().createStorageFile(deployedApp, sAPP_FILES_DIR + fileName);
                    try (InputStream sfis = StorageFileFactory.getInstance().createStorageFileInputStream(documentFile)) {
                        buffer = IOUtils.toByteArray(sfis);
                    }
                }
            }
            else {
                    // Accepts either a Boolean or a string; "true" and "yes" in any case mean
                    // true, anything else, including a missing key, leaves false.
                    Object  value = pParameters.get(DocumentTransport.sCREATE_AS_ATTACHMENT_ID);
                    if (value instanceof String) {
                        String  res = (String)value;
                        createAsAttachment = (res.equalsIgnoreCase("true") || res.equalsIgnoreCase("yes")) ? true : false;
                    }
                    else if (value instanceof Boolean) {
                        createAsAttachment = (boolean)value;
                    }

                    value = pParameters.get(DocumentTransport.sFLATTEN_PDF_FORM);
                    if (value instanceof String) {
                        String  res = (String)value;
                        flattenPDFForm = (res.equalsIgnoreCase("true") || res.equalsIgnoreCase("yes")) ? true : false;
                    }
                    else if (value instanceof Boolean) {
                        flattenPDFForm = (boolean)value;
                    }
                   
                    if (fileName == null) {
                        // DocumentUtility.create chooses the PDF library; it returns null when the
                        // stream is null or no instance could be built.
                        documentUtility = DocumentUtility.create(mApplicationFilesService.getApplicationFileContent(pUser.getOrg().getOrgId(), appUid, fileUid), mNitroConfig);
                    
                        // The whole map is passed, including control keys such as
                        // Create-As-Attachment; setFillableFields skips keys that match no field
                        // and are not Table lists.
                        documentUtility.setFields(pParameters);
                    
                        buffer = documentUtility.savePdf(flattenPDFForm);
                    }
                    else {
                        IStorageFile documentFile = StorageFileFactory.getInstance().createStorageFile(deployedApp, sAPP_FILES_DIR + fileName);
                        InputStream sfis = StorageFileFactory.getInstance().createStorageFileInputStream(documentFile);
                        
                        BufferedInputStream bis = new BufferedInputStream(sfis);
                        
                        documentUtility = DocumentUtility.create(bis, mNitroConfig);
                    
                        documentUtility.setFields(pParameters);
                    
                        buffer = documentUtility.savePdf(flattenPDFForm);
                    }

                    // Optional file-system copy of the filled PDF; blank or missing values skip
                    // this block.
                    String rawPdfFileLocation = (String)pParameters.get(sPDF_FILE_LOCATION);
                    if (rawPdfFileLocation != null && !rawPdfFileLocation.trim().isEmpty()) {
                        // Canonicalizing resolves "..", symbolic links and relative parts, so the
                        // whitelist check sees the real target path.
                        String pdfFileLocation = new File(rawPdfFileLocation).getCanonicalPath();
                        
                        // Both checks run before anything is written; a failing whitelist check is
                        // reported ahead of a wrong extension.
                        boolean inWhiteList = mNitroConfig.getFileLookupHandler().isAllowedStorageLocation(pdfFileLocation);
                        boolean rightFileExtension = pdfFileLocation.toLowerCase().endsWith(".pdf");
                        if (inWhiteList && rightFileExtension) {
                            String fileExtension = FilenameUtils.getExtension(pdfFileLocation);
                            // Example: "/out/form.pdf" gives extension "pdf", directory "/out" and
                            // base name "form".
                            String filePath = FilenameUtils.getFullPathNoEndSeparator(pdfFileLocation);
                        
                            String baseName = FilenameUtils.getBaseName(pdfFileLocation);
                            
                            String customFileName = (String)pParameters.get(sPDF_FILE_NAME);
                            if (customFileName != null && !customFileName.equals("")) {
                                // getName strips any directory part, so a custom name like
                                // "a/b/inv" becomes "inv" and cannot change the target folder.
                                String customBaseName = FilenameUtils.getName(customFileName);
                                if (customBaseName != null && !customBaseName.equals(""))
                                    baseName = customBaseName;
                            }
                            
                            String fileNameExt = FilenameUtils.getName(pdfFileLocation);
                                                        
                            File targetDir = new File(filePath);
                            FileOutputStream fout = null;
                        
                            try {
                                // Missing parent directories are created; a mkdirs failure shows
                                // up later as an IOException on the write.
                                if (!targetDir.exists())
                                    targetDir.mkdirs();
                            
                                // Avoids overwriting: starting from the location's own file name,
                                // each clash tries baseName(n).ext; with "/out/form.pdf" existing
                                // and no custom name the next tries are form(1).pdf, then
                                // form(2).pdf.
                                int fileNameCount = 1;
                                File targetFile = new File(targetDir, fileNameExt);
                                while(targetFile.exists()) {
                                    targetFile = new File(targetDir, baseName + "(" + fileNameCount + ")." + fileExtension);
                                    fileNameCount++;
                                }
                            
                                // The actual path chosen is written back into the caller's map
                                // before the write, so the map must be mutable.
                                pParameters.put(sPDF_FILE_LOCATION_STORED, targetFile.getCanonicalPath());
                            
                                fout = new FileOutputStream(targetFile);
                                fout.write(buffer);
                            } catch(IOException ex) {
                                // Creation and write failures are reported with the requested
                                // canonical path, not the numbered one.
                                throw new ServicesPlatformException(MessageFormat.format(
                                        Messages.DocumentTransport_CLFNI2503E_SaveFileFailure.toString(),
                                        pdfFileLocation
                                    ), ex);
                            }
                            finally {
                                if( fout != null) {
                                    try {
                                        fout.close();
                                    } catch (IOException ex) {
                                        throw new ServicesPlatformException(ex);
                                    }
                                }
                            }
                        }
                        else {
                            if (!inWhiteList) {
                                throw new ServicesPlatformException(MessageFormat.format(
                                        Messages.DocumentTransport_CLFNI2501E_InvalidFilePath.toString(),
                                        pdfFileLocation
                                    ));
                            }
                            else if (!rightFileExtension) {
                                throw new ServicesPlatformException(MessageFormat.format(
                                        Messages.DocumentTransport_CLFNI2502E_InvalidFileExtension.toString(),
                                        pdfFileLocation
                                    ));
                            }
                        }
                    }
                    
                    // Storing as an attachment replaces the byte download: the response carries
                    // only status 200 and the attachment JSON goes back through the parameter map.
                    if (createAsAttachment) {
                        // In preview the attachment is not persisted; saveToContentStorage returns
                        // a placeholder instead.
                        boolean isInPreview = ((nitroServiceCallerInfo != null) && (nitroServiceCallerInfo.length() > 0)) &&
                                              nitroServiceCallerInfo.equals(sSERVICE_PREVIEW);   
                        
                        String customFileName = (String)pParameters.get(sPDF_FILE_NAME);                        
                        // Keeps the original extension including its dot, so custom name "inv"
                        // with "form.pdf" becomes "inv.pdf".
                        String origExt = filename.substring(filename.lastIndexOf("."));

                        if (customFileName != null && !customFileName.equals(""))
                            filename = customFileName + origExt;
                                                
                        String location = saveToContentStorage(filename, buffer, isInPreview, appUid);
                        if(location == null || location.isEmpty()){
                            // Callers always find a JSON value under the Filled-PDF key, at worst
                            // an empty object.
                            location = "{}"; // an empty json
                        }
                        
                        pParameters.put(sPDF_DATA_STORAGE_ID, location);
                        
                        return new ServiceResult(200);                      
                    }
            }
        } catch (NullPointerException ex) {
            filename = null;
            buffer   = null;
        }
        catch(Exception ex){
            // Every other failure, including the ServicesPlatformException thrown above, ends up
            // wrapped in a ServicesPlatformException.
            throw new ServicesPlatformException(ex);
        }
        finally{  
            // Releases the PDF library's resources on every exit path, including the attachment
            // return and exceptions.
            if(documentUtility != null) {
                documentUtility.close();
            }
        }
        
        // Reached for raw downloads, filled PDFs not stored as attachments, and the null-pointer
        // path, which yields 400.
        return genServiceResult(filename, buffer);
    }

	/**
	 * Builds the attachment record and returns its JSON; the content type is application/ plus the
	 * file extension, so "inv.pdf" gives application/pdf.
	 */
	private String saveToContentStorage(String pFilename, byte[] pBuffer, boolean skipSave, String pAppUid) throws Exception{
		String name = pFilename != null ? FilenameUtils.getName(pFilename) : "";

		String fileExtension = FilenameUtils.getExtension(pFilename);
		String contentType = "application/pdf"; // default content type when there is no file extension
		if (fileExtension != null && ! fileExtension.equals("")){
		    contentType = "application/" + fileExtension;
		}
		
		IAttachment attachment;
		// The placeholder uses id and uuid "-1" and keeps the full file name, so preview callers
		// get JSON of the same shape without anything being stored.
		if(skipSave){
		    attachment = mDataStoreFactory.createAttachment();
		    attachment.setId("-1");
		    attachment.setUuid("-1");
		    attachment.setFileName(pFilename);
		}
		else {
            // Only the last path component of the file name is passed as the attachment name.
            attachment = mAttachmentService.addAttachment(pBuffer, name, contentType, pAppUid, false);		    
		}
		
        // The returned JSON string is what run stores under the Filled-PDF parameter key.
        String res = AttachmentWriter.toJSON(attachment, null, false);
		return res;
	}
    
    @Override
    public Collection<IServiceDescription> getSampleServiceDescriptions() {
        // No sample descriptions or metadata are offered; callers receive null from both methods.
        return null;
    }

    @Override
    public IServiceTransportMetadata getMetadata() {
        return null;
    }
        
    /**
     * Generate the service result (need to generate a ServiceResult of bytes to client)
     * 
     * @param pFilename  File name.
     * @param pBuffer    Byte buffer of the file to be sent.
     */  
    private ServiceResult genServiceResult(String pFilename, byte[] pBuffer) {  
    	
        Map<String,String> header    = new HashMap<String, String>();
        String contentDisposition    = null;
        String contentType		     = null;
		// Only the last path component goes into the download header.
		String name = pFilename != null ? FilenameUtils.getName(pFilename) : "";
		try
		{
            // URLEncoder produces form encoding, where spaces become "+", so "+" is rewritten to
            // "%20"; "my form.pdf" becomes "my%20form.pdf".
            name = URLEncoder.encode(name,"UTF-8");
            name = name.replaceAll("\\+","%20");
		} catch (UnsupportedEncodingException ex)
		{
			ex.printStackTrace();
		}

		// The content type comes from the extension alone, e.g. "pdf" gives application/pdf; with
		// no extension no Content-Type header is set.
		String fileExtension = FilenameUtils.getExtension(pFilename);
		if (fileExtension != null && ! fileExtension.equals(""))
		{
			contentType = "application/" + fileExtension;
		    header.put("Content-Type", contentType);
		}
		
		if (name != null && !name.equals(""))
		{
			// Uses the RFC 5987 filename* form so non-ASCII names survive in the header.
			contentDisposition = "attachment; filename*=UTF-8''" + name;
		    header.put("Content-Disposition", contentDisposition);
		}
		
        // header is never null here, so the outcome depends only on whether bytes were produced.
        if (pBuffer != null && header != null) {
            return new ServiceResult(200, "Success", pBuffer, header);
        }
        
        // A null buffer, e.g. after the null-pointer path in run, gives status 400 with whatever
        // headers were built.
        return new ServiceResult(400, "Document Transport Temp Exception", pBuffer, header);
    } 
    
    /**
     * These setters supply collaborators that run and saveToContentStorage use without null
     * checks.
     */
    public void setApplicationFilesService(ApplicationFilesService pService) {
        mApplicationFilesService = pService;
    }

    public void setDeployerConfig(ApplicationDeployerConfig pDeployerConfig) {
        mDeployerConfig = pDeployerConfig;
    }
    
    public void setNitroConfig(NitroConfig pConfig) {
        mNitroConfig = pConfig;
    }
    
    public void setRootModel(IRootModel pRootModel) {
        mRootModel = pRootModel;
    }
    
    public void setModelFactory(IDataStoreFactory pDataStoreFactory) {
    	mDataStoreFactory = pDataStoreFactory;
    }
    
    public void setSourceParser(ISourceParser pSourceParser) {
        mSourceParser = pSourceParser;
    } 
}
