/*
 * Reports a watch's results as a cached watchtrigger element that carries the watch id and
 * contains the result strings joined in list order. The refresh filter maps every instance to the
 * shared NullChangeResponse.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.BooleanHolder;
import com.ZenmeZa.error.UWIException;

import java.util.ArrayList;
import java.util.List;

public class WatchTriggerResultResponse extends AbstractChangeResponse {
    
    private int watchId;
    private List resultTextList; // these are Strings
    
    public WatchTriggerResultResponse(int watchId, List resultTextList) {
        this.watchId = watchId;
        // A null list is replaced by an empty one, so getAsXML can iterate without a null check. A
        // non-null list is kept by reference, so changes made to it before the first getAsXML call
        // appear in the output.
        if(resultTextList ==null){
           this.resultTextList =new ArrayList();
           
        }
        else{
           this.resultTextList = resultTextList;
          
        }
        
    }

 
    protected AbstractChangeResponse applyRefreshFilter(BooleanHolder refreshSeen) {return NullChangeResponse.T;}
   
    protected String getAsXML() throws UWIException {
        // the XML string is cached
        if (xmlRepresentation == null) {
            StringBuffer sb = new StringBuffer();
            sb.append("<watchtrigger watchid=\"" + Integer.toString(watchId)+"\">");
            
            for(int i=0;i<resultTextList.size();i++){
                // Each element is cast to String and appended as is. For example, watch id 3 with
                // ["a","b"] gives <watchtrigger watchid="3">ab</watchtrigger>.
                sb.append((String)resultTextList.get(i));
            }
            
            sb.append("</watchtrigger>");
            xmlRepresentation = sb.toString();
        }
        return xmlRepresentation;
    }

}
