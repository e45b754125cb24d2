/*
 * Declares a service interface that has no methods of its own.
 */
package com.ibm.form.nitro.service.tasks;

public interface ITasksService {

}
