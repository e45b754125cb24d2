package com.ibm.form.builder.service.generator;

import com.ibm.form.nitro.service.storage.IStorageFile;
import com.ibm.form.nitro.service.url.PageContent;
import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.jxpath.JXPathContext;

/**
 *
 * Generic support for injecting into the content of a file based on a search/replace key
 *
 * We have a search, an optional search close, and a replace
 *  The search, the search close and the replace are strings
 *  The replace can also have ${} variables
 *  
 *  The injector searches for the search in the content
 *   If a search close is given, it looks for it in the content (STARTING AFTER THE SEARCH)
 *    The replace is inserted just after the end of the last string found
 *    
 *  Only the first occurrence of the search is handled
 */
public class AbstractContentInjector implements IPageContentInjector, IArtifactInjector {

  /**
   * This is the list of injection info that we were configured with
   * Each injection info is independent
   */
  protected Collection<InjectionInfo> mInjectionList = new ArrayList<InjectionInfo>();
  
  /**
   * Indicates if this content injector should be run for this page
   */
  protected boolean shouldInject(String pPath) {
    // If there's no path, skip this all together
    if (pPath == null)
      return false;
        
    // If the path suffix matches, then we need to run it on this page
    for (InjectionInfo injectionInfo : mInjectionList) {
      // Any one matching suffix is enough. An empty suffix matches every path.
      if (pPath.endsWith(injectionInfo.getPathSuffix()))
        return true;
    }
    
    return false;
  }
    
  /**
   * Inject content in the provided content
   * 
   * @param pPath the path of the file that is being generated
   * @param pVariables any variables needed by the injector
   * @param pContent the content to modify
   * 
   * @return the modified content
   */
  protected byte[] injectContent(String pPath, Map<String,Object> pVariables, byte[] pContent) {

    // Every info whose suffix matches runs, in list order, each on the output of the one before.
    // pPath must not be null here; both inject methods check shouldInject first.
    for (InjectionInfo injectionInfo : mInjectionList) {
      if (pPath.endsWith(injectionInfo.getPathSuffix())) {
        try {
          // The bytes are decoded and later re-encoded as UTF-8, whatever encoding the page uses.
          String content = new String(pContent, "UTF-8");
          
          // For each pair in the info's replace list, inject it after the found content
          for (InjectionInfo.SearchReplacePair pairInfo : injectionInfo.getSearchReplaceList()) {
            
            // Does the search string occur in the content?
            String search = pairInfo.getSearch();
            // Only the first occurrence counts. Later pairs search the content as already changed
            // by earlier pairs.
            int searchLocation = content.indexOf(search);
            if (searchLocation == -1)
              continue;  // Nope, no use looking for it
                        
            // Adjust our search so we don't try to look earlier than this point in the content
            searchLocation = searchLocation + search.length();
            
            // See if we should close the content search at a particular string
            String searchClose = pairInfo.getSearchClose();
            // A null close means the text goes straight after the search. Otherwise the close is
            // looked for only after the search, e.g. "<a>" at 0 and "</a>" at 5 give an insert
            // point of 5 + 4 = 9.
            if (searchClose != null) {
              searchLocation = content.indexOf(searchClose, searchLocation);
              if (searchLocation == -1)
                continue;  // If we can't close the content, just continue
              
              // Adjust the search location so it goes past the "close"
              searchLocation = searchLocation + searchClose.length(); 
            }

            // Prepare the replacement string (substituting any variables where necessary)
            String replace = pairInfo.getReplace();
            
            int variableStartIndex;
            // Each "${expr}" is evaluated as a JXPath expression against pVariables, and a null
            // result becomes an empty string. A "${" with no closing "}" stops substitution and
            // leaves the rest literal. The scan restarts from the start, so a result that itself
            // holds "${...}" is evaluated in turn.
            while ((variableStartIndex = replace.indexOf("${")) != -1) {
              int variableEndIndex = replace.indexOf("}", variableStartIndex + 2);
              if (variableEndIndex == -1)
                break;
              
              // Evaluate the expression and replace the variable with the result
              String expression = replace.substring(variableStartIndex + 2, variableEndIndex);
              JXPathContext context = JXPathContext.newContext(pVariables);
              Object result = context.getValue(expression);
              String resultStr = result != null ? result.toString() : "";
              replace = replace.substring(0, variableStartIndex) + resultStr + replace.substring(variableEndIndex + 1);
            }   
            
            // Actually inject the new content
            String newContent = content.substring(0, searchLocation) + replace + content.substring(searchLocation);
            // The search and close text stay in place; the replace is only inserted.
            content = newContent;
          }
          
          // Set the content to what we (may have) just modified
          pContent = content.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
          // Shouldn't happen
          throw new ServicesPlatformException(e);          
        }
      }
    }
    
    // The same array comes back when no suffix matches.
    return pContent;
  }

	@Override
  public byte[] inject(PageContent pPageContent, String pPath, Map<String, Object> pVariables, byte[] pContent) {
    // Make sure we should be injecting into this page
    if (shouldInject(pPath)) {
      return injectContent(pPath, pVariables, pContent);
    }
    return pContent;    
  }
  
  /**
   * Null until setRunWhen is called.
   */
  private GenerateWhen mRunWhen;

  @Override
  public GenerateWhen getRunWhen() {
    return mRunWhen;
  }
  
  protected void setRunWhen(GenerateWhen pRunWhen) {
    mRunWhen = pRunWhen;
  }

  @Override
  public void inject(IGeneratorService pService, ApplicationSource pSource, Object pModel, Map<String, Object> pVariables, IStorageFile pFile) {
    // Inject the content into the file if necessary (shouldInject takes care of the case where we don't need to inject)
    if (shouldInject(pFile.getPath())) {
      InputStream is = pService.getArtifactAsStream(pFile);
      OutputStream os = null;
      try {
        // The whole file is read into memory before the update stream is opened, so the rewrite
        // starts only after the read is done.
        byte[] content = IOUtils.toByteArray(is);
        is.close();
      
        byte[] newContent = injectContent(pFile.getPath(), pVariables, content);
        os = pService.updateArtifactAsStream(pFile);
        os.write(newContent);
        os.close();
      } 
      catch (IOException e) {
        // I/O failures on either read or write are rethrown as ServicesPlatformException.
        throw new ServicesPlatformException(e);
      }
      finally {
        IOUtils.closeQuietly(is);
        IOUtils.closeQuietly(os);
      }
    }    
  }
}
