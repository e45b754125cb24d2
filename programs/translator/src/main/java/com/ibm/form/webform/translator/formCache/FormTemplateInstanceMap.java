/*
 * Indexes form instances two ways: by template id, as lists in the order they were added, and by
 * name. All public methods are synchronized on the map, so the two tables change together.
 * getMostCommonInstance uses the lists to pick an instance of the template that has the most
 * instances.
 */
package com.ibm.form.webform.translator.formCache;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class FormTemplateInstanceMap {
  private Hashtable templateInstancesMap = new Hashtable();
  private Hashtable formInstanceMap = new Hashtable();

  /**
   * There is no duplicate check. Adding an object twice lists it twice, and a later instance with
   * the same name replaces the earlier one in the name table.
   */
  public synchronized void add(String templateId, FormInstanceIdentity theFormObject){
    List instanceList = (List)templateInstancesMap.get(templateId);
    if (instanceList == null) {
      templateInstancesMap.put(templateId,instanceList = new LinkedList());
    }
    instanceList.add(theFormObject);
    formInstanceMap.put(theFormObject.getName(), theFormObject);
  }

  public synchronized void remove(String templateId, String formInstanceId){
    List instanceList = (List)templateInstancesMap.get(templateId);
    if (instanceList == null) return;

    FormInstanceIdentity o = null;
    ListIterator i = instanceList.listIterator();
    
    while(i.hasNext() && o == null){
      FormInstanceIdentity currO = (FormInstanceIdentity)i.next();
      // Matched by id, not by name; only the first match is removed.
      if(currO.getId().equals(formInstanceId)){
        o = currO;
      }
    }    
    
    if(o != null){
      instanceList.remove(o);
      formInstanceMap.remove(o.getName());
      
      // Empty lists are dropped, so every list left in the table has at least one entry.
      if(instanceList.size()==0){
        templateInstancesMap.remove(templateId);
      }
    } 
  }

  public synchronized FormInstanceIdentity getMostCommonInstance(){
    if(formInstanceMap.size()==0){
      return null;
    }
    
    Enumeration e = templateInstancesMap.elements();
    List longestUFTIList = (List)e.nextElement();
    while(e.hasMoreElements()){
      List currentList = (List)e.nextElement();
      // Strict comparison keeps the first longest list enumerated, and Hashtable order is
      // unspecified. With templates of 2 and 3 instances, the oldest instance of the 3 is
      // returned.
      if(currentList.size() > longestUFTIList.size()){
        longestUFTIList = currentList; 
      }      
    }
    
    return (FormInstanceIdentity)longestUFTIList.get(0);
  }

  public synchronized boolean isInstanceInMap(FormInstanceIdentity instance){
    return formInstanceMap.containsKey(instance.getName());
  }
  
  public synchronized int getNInstancesInMap(){
    return formInstanceMap.size();
  }
}
