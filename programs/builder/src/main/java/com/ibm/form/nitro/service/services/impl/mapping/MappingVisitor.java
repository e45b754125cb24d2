/*
 * Single callback a visitor implements to process one mapping element; Mapper implements it.
 */
package com.ibm.form.nitro.service.services.impl.mapping;

import com.ibm.form.nitro.service.services.IServiceMappingElement;

public interface MappingVisitor {

	public void visit(IServiceMappingElement pMapping);

}
