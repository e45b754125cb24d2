/*
 * Builds the query-string URI a client uses to fetch an image held in a form item from the
 * resource service. The constructor fixes the values every URI shares: the parameter-name prefix,
 * the form instance id, the base service URL (the portlet resource URL in portlet render mode,
 * else the resource service) and a template id. getImageURI then appends Action, TemplateId or
 * FormInstance, FileName and Revision parameters in that order, each name led by the prefix. The
 * two-argument overload delegates with '&amp;' separators.
 */
package com.ibm.form.webform.translator.envelope;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.translator.TranslatorParam;
import com.ibm.form.webform.translator.metadata.FormMetaData;

public class TranslatorURIFactory implements URIFactory {
    private final String uriPrefix;
    private final String templateId;
    private final String formInstanceId;
    private final String resourceServiceURL;

    public TranslatorURIFactory(TranslatorParam params, FormMetaData metadata)
            throws UWIException {
        super();

        // a null params argument is rejected
        if (params == null)
            throw new IllegalArgumentException(
                    ResourceManager.getErrorMessage(
                            "com.ibm.form.webform.resources/STRING/INVALID_ARGUMENT_SEEN"));

        this.uriPrefix = params.getURIPrefix();
        // params must also be a DOMFactoryParams at runtime, or this cast throws
        // ClassCastException.
        this.formInstanceId = ((DOMFactoryParams) params).getFormInstanceId();
        
        if ("portlet".equals(params.getRenderMode())) {
            this.resourceServiceURL = params.getPortletResourceURL();
        } else {
            this.resourceServiceURL = params.getResourceService();
        }

        // A template id from params wins over the one in metadata; with neither, templateId stays
        // null and every URI names the form instance instead.
        if (params.getTemplateId() != null)
            this.templateId = params.getTemplateId();
        else if (metadata != null && metadata.getTemplateID() != null)
            this.templateId = metadata.getTemplateID();
        else
            this.templateId = null;
    }
    
    
    public String getImageURI(String dataItemSID, int revision)
    throws UWIException {
        return getImageURI(dataItemSID, revision, false); 
    }
    
    public String getImageURI(String dataItemSID, int revision, boolean isDisableEscapeSymbol)
            throws UWIException {
        if (dataItemSID == null) {
            throw new IllegalArgumentException(
                    ResourceManager.getErrorMessage(
                            "com.ibm.form.webform.resources/STRING/INVALID_ARGUMENT_SEEN"));
        }

        String parent;
        String sid;
        // A SID with no dot is placed under '../@sid'; otherwise it splits at the first dot, so
        // 'PAGE1.IMG1' gives 'PAGE1/IMG1/IMAGE' and 'A.B.C' gives parent 'A', sid 'B.C'.
        if (dataItemSID.indexOf(".") == -1) {
            parent = "../@sid";
            sid = dataItemSID;
        } else {
            parent = dataItemSID.substring(0, dataItemSID.indexOf("."));
            sid = dataItemSID.substring(dataItemSID.indexOf(".") + 1);
        }
        
        // "&amp;" suits URIs written into markup; plain "&" is for callers that need the raw URI.
        String separator = isDisableEscapeSymbol ? "&" : "&amp;";
        
        String theNormalizedFilename = resourceServiceURL;
        // The query starts with '?' if the URL has none, else it joins the URL's existing query
        // with the separator; a null URL leaves a bare relative '?'.
        if(theNormalizedFilename != null){
            if((theNormalizedFilename.indexOf('?') == -1)){
                theNormalizedFilename = theNormalizedFilename+"?";
            }else{
                theNormalizedFilename = theNormalizedFilename+separator;
            }
        } else {
            theNormalizedFilename = "?";
        }
        theNormalizedFilename = theNormalizedFilename + uriPrefix +"Action=Image"+separator;
        
        // Only revision 0 with a non-empty template id addresses the template. For example, prefix
        // 'p_', URL '/rs', template 'T' and plain '&' give
        // '/rs?p_Action=Image&p_TemplateId=T&p_FileName=PAGE1/IMG1/IMAGE&p_Revision=0'.
        if (revision == 0 && templateId != null && templateId.length() > 0) {
            theNormalizedFilename = theNormalizedFilename + uriPrefix
            + "TemplateId" + "="
            + templateId + "" + separator;
        } else {
            theNormalizedFilename = theNormalizedFilename + uriPrefix
            + "FormInstance" + "="
            + formInstanceId + separator;
        }
        
        theNormalizedFilename = theNormalizedFilename
        + uriPrefix + "FileName" + "="
        + parent + "/" + sid + "/IMAGE"
        + separator;
        
        theNormalizedFilename = theNormalizedFilename + uriPrefix
        + "Revision" + "="
        + Integer.toString(revision);
        
        return theNormalizedFilename;
    }
}
