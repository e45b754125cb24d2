package com.ibm.form.builder.service.generator;

/**
 * Enumeration indicating when to run injection or creation
 *
 */
public enum GenerateWhen {
  /**
   * Indicates that we should perform this operation once per application
   */
  PerApplication,
  
  /**
   * Indicates that we should perform this operation once when we are working with a single page within an application
   */
  PerAppPage,
  
  /**
   * Indicates that we should run this once per service
   */
  PerService,
  
  /**
   * Indicates that we should run this once per type
   */
  PerType,
  
  /**
   * Indicates that we should run this once per form
   */
  PerForm,    
  
  /**
   * Indicates that we should run this once per page
   */
  PerPage,
  
  /**
   * Indicates that we should run this once per widget
   */
  PerWidget, 
  
  /**
   * Indicates that we should run this after the application has been generated
   */
  PostApplication
}
