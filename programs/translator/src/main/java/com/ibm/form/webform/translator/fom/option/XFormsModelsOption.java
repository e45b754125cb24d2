/*
 * Copies the model ids, and each model's instance ids, out of an XForms processor into
 * insertion-ordered maps, releasing every native node it walks. The class's static initializer
 * registers JSON marshallers for this class and its two nested types, so the marshalling director
 * can write the result as nested arrays and objects.
 */
package com.ibm.form.webform.translator.fom.option;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.fom.Container;
import com.ZenmeZa.fom.OMNode;
import com.ZenmeZa.xforms.XFormsModelProcessor;
import com.ZenmeZa.xforms.XFormsProcessor;
import com.ibm.form.webform.marshall.MarshallingDirector;
import com.ibm.form.webform.marshall.json.JSONMarshaller;
import com.ibm.form.webform.marshall.json.JSONMarshallingDirector;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XFormsModelsOption {

	/**
	 * Keyed by model id in insertion order; when ids repeat, the first model seen wins.
	 */
	private Map models = new LinkedHashMap();

	public static class XFormsModel {

		private String id = null;
		private Map instances = new LinkedHashMap();

		private XFormsModel(XFormsModelProcessor model) throws UWIException {
			id = model.getId();

			OMNode[] childNodes = null;
			try {
				// Every node returned here must be released, which the finally block does even if
				// building an instance throws.
				childNodes = ((Container) model).getElementsByListName("XFormsInstances");
				if (childNodes != null) {
					for (int i = 0; i < childNodes.length; ++i) {
						XFormsInstance instance = new XFormsInstance((com.ZenmeZa.xforms.XFormsInstance)childNodes[i]);
						// Duplicate instance ids are skipped, keeping the first.
						if (!instances.containsKey(instance.getId())) {
							instances.put(instance.getId(), instance);
						}
					}
				}

			} finally {
				// Safe to release right away because the wrappers copy only the id string and hold
				// no node.
				if (childNodes != null) {
					for (int i = 0; i < childNodes.length; ++i) {
						((IFSObject)childNodes[i]).release();
					}
				}
			}
			
		}

		public String getId() {
			return id;
		}

		public List getInstances() {
			// Each call returns a new unmodifiable snapshot list.
			return Collections.unmodifiableList(new ArrayList(instances.values()));
		}
	}

	public static class XFormsInstance {

		private String id = null;

		private XFormsInstance(com.ZenmeZa.xforms.XFormsInstance instance) {
			id = instance.getId();
		}

		public String getId() {
			return id;
		}
	}

	public XFormsModelsOption(XFormsProcessor proc) throws UWIException {
		// A null processor leaves the map empty, so getModels returns an empty list and the
		// marshaller writes "[]".
		if (proc == null)
			return;

		OMNode[] childNodes = null;
		try {
			childNodes = ((Container) proc).getElementsByListName("XFormsModelProcessors");
			if (childNodes != null) {
				for (int i = 0; i < childNodes.length; ++i) {
					XFormsModel model = new XFormsModel((XFormsModelProcessor)childNodes[i]);
					if (!models.containsKey(model.getId())) {
						models.put(model.getId(), model);
					}
				}
			}

		} finally {
			if (childNodes != null) {
				for (int i = 0; i < childNodes.length; ++i) {
					((IFSObject)childNodes[i]).release();
				}
			}
		}
	}

	public List getModels() {
		return Collections.unmodifiableList(new ArrayList(models.values()));
	}
	
	public XFormsModel getModelByID(String modelId) {
		// Returns null for an unknown id.
		return (XFormsModel)models.get(modelId);
	}

	// //////////////////////////////////////////////////////////
	// 
	// JSON marshaller implementation
	//
	static Class class$com$ibm$form$webform$translator$fom$option$XFormsModelsOption;
	/**
	 * Cached Class objects, filled on first use through loadClass in the static block below.
	 */
	static Class class$com$ibm$form$webform$translator$fom$option$XFormsModelsOption$XFormsModel;
	static Class class$com$ibm$form$webform$translator$fom$option$XFormsModelsOption$XFormsInstance;

	static {
		// register JSON marshallers
		JSONMarshallingDirector.registerMarshaller(class$com$ibm$form$webform$translator$fom$option$XFormsModelsOption == null ? class$com$ibm$form$webform$translator$fom$option$XFormsModelsOption = loadClass("com.ibm.form.webform.translator.fom.option.XFormsModelsOption") : class$com$ibm$form$webform$translator$fom$option$XFormsModelsOption, new JSONXFormsModelsOptionMarshaller());
		// Registration runs when this class initializes, so marshalling these types depends on the
		// class having been loaded.
		JSONMarshallingDirector.registerMarshaller(class$com$ibm$form$webform$translator$fom$option$XFormsModelsOption$XFormsModel == null ? class$com$ibm$form$webform$translator$fom$option$XFormsModelsOption$XFormsModel = loadClass("com.ibm.form.webform.translator.fom.option.XFormsModelsOption$XFormsModel") : class$com$ibm$form$webform$translator$fom$option$XFormsModelsOption$XFormsModel, new JSONXFormsModelMarshaller());
		JSONMarshallingDirector.registerMarshaller(class$com$ibm$form$webform$translator$fom$option$XFormsModelsOption$XFormsInstance == null ? class$com$ibm$form$webform$translator$fom$option$XFormsModelsOption$XFormsInstance = loadClass("com.ibm.form.webform.translator.fom.option.XFormsModelsOption$XFormsInstance") : class$com$ibm$form$webform$translator$fom$option$XFormsModelsOption$XFormsInstance, new JSONXFormsInstanceMarshaller());
	}

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError, so a missing class fails class
	 * initialization.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static class JSONXFormsModelsOptionMarshaller implements JSONMarshaller {
		public void marshall(MarshallingDirector director, Object object, OutputStream destinationStream) throws IOException {

			// Two models produce "[" model "," model "]", with each model written by the director.
			destinationStream.write("[".getBytes("UTF-8"));
			Iterator it = ((XFormsModelsOption) object).getModels().iterator();
			while (it.hasNext()) {
				director.marshall(it.next(), destinationStream);
				// The comma goes only between elements, never after the last.
				if (it.hasNext())
					destinationStream.write(",".getBytes("UTF-8"));
			}
			destinationStream.write("]".getBytes("UTF-8"));
		}

	}

	private static class JSONXFormsModelMarshaller implements JSONMarshaller {
		public void marshall(MarshallingDirector director, Object object, OutputStream destinationStream) throws IOException {
			XFormsModel model = (XFormsModel) object;

			destinationStream.write("{".getBytes("UTF-8"));
			// Keys are written unquoted; the id value's form is left to the director.
			destinationStream.write("id:".getBytes("UTF-8"));
			director.marshall(model.getId(), destinationStream);
			destinationStream.write(",".getBytes("UTF-8"));
			destinationStream.write("instances:".getBytes("UTF-8"));
			destinationStream.write("[".getBytes("UTF-8"));
			Iterator it = model.getInstances().iterator();
			while (it.hasNext()) {
				// The director sends each XFormsInstance to the registered instance marshaller,
				// giving e.g. {id:<m>,instances:[{id:<i1>},{id:<i2>}]}.
				director.marshall(it.next(), destinationStream);
				if (it.hasNext())
					destinationStream.write(",".getBytes("UTF-8"));
			}
			destinationStream.write("]".getBytes("UTF-8"));
			destinationStream.write("}".getBytes("UTF-8"));
		}
	}

	private static class JSONXFormsInstanceMarshaller implements JSONMarshaller {
		public void marshall(MarshallingDirector director, Object object, OutputStream destinationStream) throws IOException {
			XFormsInstance instance = (XFormsInstance) object;

			// Writes {id:<id>} with the id marshalled by the director.
			destinationStream.write("{".getBytes("UTF-8"));
			destinationStream.write("id:".getBytes("UTF-8"));
			director.marshall(instance.getId(), destinationStream);
			destinationStream.write("}".getBytes("UTF-8"));
		}
	}

}
