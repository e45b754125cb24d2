package com.ibm.form.nitro.service.model;

/**
* Abstract interface that represents any 
* organisation provider. Just a marker
* interface, specialisations define which calls, and work with org model
* in order to accomplish specific organisation accessory services
*
*/
public interface IOrgProvider {



}
