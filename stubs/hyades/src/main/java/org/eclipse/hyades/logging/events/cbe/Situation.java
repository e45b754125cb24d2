// Stand-in for org.eclipse.hyades.logging.events.cbe.Situation of Eclipse TPTP event logging (not
// served by any registry): the setters the platform's LogImpl calls.
package org.eclipse.hyades.logging.events.cbe;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What happened: a category (e.g. "StartSituation") and the properties of that category's
 * situation type, kept in the order they were set. Every category requires all of its properties.
 */
public class Situation {

	private String categoryName;
	private final Map<String, String> properties = new LinkedHashMap<String, String>();

	Situation() {
	}

	public String getCategoryName() {
		return categoryName;
	}

	/** The situation type's properties by name, e.g. reasoningScope. */
	public Map<String, String> getSituationTypeProperties() {
		return Collections.unmodifiableMap(properties);
	}

	/** Used by the XML reader: sets a category and its properties as read. */
	public void setSituation(String categoryName, Map<String, String> typeProperties) {
		this.categoryName = categoryName;
		properties.clear();
		properties.putAll(typeProperties);
	}

	private void set(String category, String... namesAndValues) {
		categoryName = category;
		properties.clear();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			properties.put(namesAndValues[i], namesAndValues[i + 1]);
		}
	}

	public void setStartSituation(String reasoningScope, String situationQualifier, String successDisposition) {
		set("StartSituation", "reasoningScope", reasoningScope, "successDisposition", successDisposition,
				"situationQualifier", situationQualifier);
	}

	public void setStopSituation(String reasoningScope, String situationQualifier, String successDisposition) {
		set("StopSituation", "reasoningScope", reasoningScope, "successDisposition", successDisposition,
				"situationQualifier", situationQualifier);
	}

	public void setConnectSituation(String reasoningScope, String situationDisposition, String successDisposition) {
		set("ConnectSituation", "reasoningScope", reasoningScope, "successDisposition", successDisposition,
				"situationDisposition", situationDisposition);
	}

	public void setRequestSituation(String reasoningScope, String situationQualifier, String successDisposition) {
		set("RequestSituation", "reasoningScope", reasoningScope, "successDisposition", successDisposition,
				"situationQualifier", situationQualifier);
	}

	public void setConfigureSituation(String reasoningScope, String successDisposition) {
		set("ConfigureSituation", "reasoningScope", reasoningScope, "successDisposition", successDisposition);
	}

	public void setAvailableSituation(String reasoningScope, String availabilityDisposition,
			String operationDisposition, String processingDisposition) {
		set("AvailableSituation", "reasoningScope", reasoningScope, "availabilityDisposition",
				availabilityDisposition, "operationDisposition", operationDisposition, "processingDisposition",
				processingDisposition);
	}

	public void setReportSituation(String reasoningScope, String reportCategory) {
		set("ReportSituation", "reasoningScope", reasoningScope, "reportCategory", reportCategory);
	}

	public void setCreateSituation(String reasoningScope, String successDisposition) {
		set("CreateSituation", "reasoningScope", reasoningScope, "successDisposition", successDisposition);
	}

	public void setDestroySituation(String reasoningScope, String successDisposition) {
		set("DestroySituation", "reasoningScope", reasoningScope, "successDisposition", successDisposition);
	}

	public void setFeatureSituation(String reasoningScope, String featureDisposition) {
		set("FeatureSituation", "reasoningScope", reasoningScope, "featureDisposition", featureDisposition);
	}

	public void setDependencySituation(String reasoningScope, String dependencyDisposition) {
		set("DependencySituation", "reasoningScope", reasoningScope, "dependencyDisposition",
				dependencyDisposition);
	}

	public void setOtherSituation(String reasoningScope, String anyData) {
		set("OtherSituation", "reasoningScope", reasoningScope, "anyData", anyData);
	}

	void validate() throws ValidationException {
		if (categoryName == null || categoryName.length() == 0) {
			throw new ValidationException("situation without a category");
		}
		for (Map.Entry<String, String> e : properties.entrySet()) {
			if (e.getValue() == null) {
				throw new ValidationException(categoryName + ": " + e.getKey() + " is required");
			}
		}
	}
}
