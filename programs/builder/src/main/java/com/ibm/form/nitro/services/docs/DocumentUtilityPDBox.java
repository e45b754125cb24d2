/*
 * Wraps a PDFBox document so its AcroForm fields can be read and filled. The constructor loads the
 * PDF and caches its AcroForm. It also reads the config and the form's NeedAppearances entry to
 * decide whether fills run with that flag set. Load failures go into the inherited sPdfErrorCode
 * instead of being thrown. getFillable and getFormElement turn PDFBox fields into DocumentField
 * values through buildDocumentField, which keeps the PDFBox field as the object that
 * setFillableField later casts back and writes to. savePdf serializes the document, flattening it
 * first if asked, and close releases it.
 */
package com.ibm.form.nitro.services.docs;

import com.ibm.form.nitro.service.config.NitroConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

/**
 * PDBox implementation of a Document Utility.
 *
 */
public class DocumentUtilityPDBox extends DocumentUtility {
	private PDDocument mPdfDocument;
	private PDAcroForm mPdfAcroform;
	/**
	 * Raw NeedAppearances entry of the AcroForm dictionary, or null when the form or the entry is
	 * absent.
	 */
	private Object mNeedAppearancesObject;
	/**
	 * True only when appearance updates are disabled in config and the form has no NeedAppearances
	 * entry; setFillableFields then sets the flag around fills.
	 */
	private boolean mNeedAppearances;
	private boolean mDisableAppearancesUpdate;
	
	public DocumentUtilityPDBox(InputStream pInputStream, NitroConfig pConfig) throws IOException {
		try {
			mPdfDocument = PDDocument.load(pInputStream);
			mPdfAcroform = mPdfDocument.getDocumentCatalog().getAcroForm();
			// A null config leaves appearance updates enabled.
			mDisableAppearancesUpdate = pConfig == null? false : pConfig.getDisablePdfboxAppearancesUpdate();
			mNeedAppearancesObject = (mPdfAcroform != null && mPdfAcroform.getCOSObject() != null)? mPdfAcroform.getCOSObject().getDictionaryObject(COSName.NEED_APPEARANCES) : null;
			mNeedAppearances = mDisableAppearancesUpdate && (mNeedAppearancesObject == null)? true : false;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any load failure is swallowed: the fields stay null and error code 1 is left for
			// callers to inspect.
			sPdfErrorCode = 1;
		} finally {
			// Runs even after a failure, so pdfImpl reports NONE when no document loaded, and the
			// caller's stream is closed in every case.
			pdfImpl = (mPdfDocument != null)? PDFImpl.PDFBox : PDFImpl.NONE;
			pInputStream.close();
		}
	}

	@Override
	public void close() {
		if (mPdfDocument != null) {
			try {
				mPdfDocument.close();
			} catch (IOException ex) {
				// A failed close is reported only through error code -1.
				sPdfErrorCode = -1;
			}
		}
	}

	@Override
	protected Map<String, DocumentField> getFillable() throws IOException {
		Map<String, DocumentField> formElements = new LinkedHashMap<String, DocumentField>();
		if (mPdfAcroform == null) {
			return formElements;	// happens if the PDF is not a Form
		}

		// Walks every field of the form tree. A later field with the same fully qualified name
		// replaces the earlier entry's value but keeps its first position in the map.
		Iterator<PDField> iter = mPdfAcroform.getFieldIterator();
		while (iter.hasNext()) {
			// Password fields and unsupported field types come back as null and are skipped.
			DocumentField documentField = buildDocumentField(iter.next());
			if (documentField != null) {
				formElements.put(documentField.getName(), documentField);
			}
		}

		return formElements;
	}
	
	private DocumentField buildDocumentField(PDField field) {
		String value = "";
		DocumentField.FieldType type;
		Set<String> options;
		if (field instanceof PDChoice) {
			type = DocumentField.FieldType.FormChoice;
			options = new LinkedHashSet<String>();
			PDChoice choice = (PDChoice)field;
			// Export values win over display values when the field defines any.
			List<String> fieldOptions = !choice.getOptionsExportValues().isEmpty()
					? choice.getOptionsExportValues()
					: choice.getOptionsDisplayValues();
			options.addAll(fieldOptions);
			Collection<String> values = choice.getValue();
			if (values.isEmpty()) {
				// No selection is reported as null, not as an empty string.
				value = null;
			} else {
				// Joins the selections with newlines. For selections a and b, the loop builds
				// newline-a-newline-b, and substring(1) drops the leading newline to give a,
				// newline, b.
				for (String s : values) {
					value += "\n" + s;
				}
				value = value.substring(1);
			}
		} else if (field instanceof PDCheckBox) {
			type = DocumentField.FieldType.FormCheckbox;
			PDCheckBox check = (PDCheckBox)field;
			options = check.getOnValues();
			// A value that is not one of the on values, such as Off, is reported as null, meaning
			// unchecked.
			value = check.getOnValues().contains(check.getValue()) ? check.getValue() : null;
		} else if (field instanceof PDRadioButton) {
			type = DocumentField.FieldType.FormRadioButton;
			PDRadioButton radio = (PDRadioButton)field;
			options = radio.getOnValues();
			value = radio.getOnValues().contains(radio.getValue()) ? radio.getValue() : null;
		} else if (field instanceof PDTextField) {
			if (((PDTextField)field).isPassword()) {
				// ignore Password field
				return null;
			}
			type = DocumentField.FieldType.FormText;
			options = Collections.emptySet();
			PDTextField text = (PDTextField)field;
			// A value equal to the default is reported as empty, so untouched defaults look
			// unfilled.
			value = text.getValue().equals(text.getDefaultValue()) ? "" : text.getValue();
		} else {	// all other field types are ignored
			return null;
		}
		String desc = field.getAlternateFieldName();
		String name = field.getFullyQualifiedName();
		
		return new DocumentField(name, type.toString(), field, desc, value, options);
	}

	@Override
	protected void setFillableFields(Map<String, Object> pParameters) throws IOException {
		// With NeedAppearances set, PDFBox does not rebuild appearance streams as values change,
		// which leaves that work to the viewer.
		if (mNeedAppearances) {
			setNeedAppearances(true);
			super.setFillableFields(pParameters);
			// Written back from mNeedAppearances, which is true on this branch.
			setNeedAppearances(mNeedAppearances);
		} else {
			super.setFillableFields(pParameters);
		}
	}

	@Override
	public byte[] savePdf(boolean pFlatten) throws IOException {
		// Flattening is skipped when there is no form, so the document is saved as it stands.
		if (pFlatten && mPdfAcroform != null) {
			mPdfAcroform.flatten();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		mPdfDocument.save(out);
		byte[] buffer = out.toByteArray();
		out.close();

		return buffer;
	}

	@Override
	protected boolean isValidPdf() {
		boolean unFit;

		// Valid only when there is a form with at least one field and the document is not
		// encrypted.
		if (mPdfAcroform != null) {
			unFit = mPdfAcroform.getFields().isEmpty();
			// An XFA form with no AcroForm fields gets code 3.
			if (mPdfAcroform.hasXFA() && unFit) {
				sPdfErrorCode = 3;
			}
		} else {
			unFit = true;
		}

		// Encryption is checked last, so code 2 replaces code 3 when both apply.
		if (mPdfDocument.isEncrypted()) {
			sPdfErrorCode = 2;
			unFit = true;
		}

		return !unFit;
	}

	@Override
	protected void setFillableField(DocumentField pField, Object pValue) throws IOException {
		// Null becomes empty, which clears or unchecks the field below.
		String value = pValue != null? pValue.toString() : "";
		// Splitting drops trailing empty segments, so a followed by a newline yields the single
		// element a, while the empty string yields one empty element.
		List<String> values = Arrays.asList(processMultiSelect(pField, value).split("\\n"));
		// Set only when there is exactly one segment; a two-line value leaves it null, so the
		// single-value fallbacks below are skipped.
		String firstAndOnlyValue = (values != null && values.size() == 1)? values.iterator().next() : null; 
		switch (pField.getType()) {
		case FormChoice:
			PDChoice choice = ((PDChoice)pField.getObject());
			// Editable combo boxes take the whole raw string, even one that is not among the
			// options.
			if (choice.isCombo() && ((PDComboBox)choice).isEdit()) {
				choice.setValue(value);
			}
			else if (value.isEmpty()) {
				choice.setValue(new ArrayList<String>());
			}
			else if (choice.isMultiSelect()) {
				choice.setValue(values);
			}
			else if (choice.getOptionsExportValues().contains(value)) {
				choice.setValue(value);
			}
			else if (firstAndOnlyValue != null && choice.getOptionsExportValues().contains(firstAndOnlyValue)) {
				choice.setValue(firstAndOnlyValue);
			}
			else if (value.isEmpty()) {
				choice.setValue(new ArrayList<String>());
			}
			else {
				throw new IOException("PDChoice field does not accept '" + value + "'.");
			}
			break;
		case FormCheckbox:
			PDCheckBox check = ((PDCheckBox)pField.getObject());
			// Matching order is the words true and false, then empty, then the primary on value,
			// then Off, and last any other on value, which is set by name.
			if (value.equalsIgnoreCase("true")) {	// Treat true as check state.
				check.check();
			}
			else if (value.equalsIgnoreCase("false") || value.isEmpty()) {	// Treat false and empty as unchecked state.
				check.unCheck();
			}
			else if (check.getOnValue().equals(value)) {
				check.check();
			}
			else if (firstAndOnlyValue != null && check.getOnValue().equals(firstAndOnlyValue)) {
				check.check();
			}
			else if (value.equals(COSName.Off.getName())) {
				check.unCheck();
			}
			else if (firstAndOnlyValue != null && check.getOnValues().contains(firstAndOnlyValue)) {
				check.setValue(firstAndOnlyValue);
			} else {
				throw new IOException("PDCheckBox field does not accept '" + value + "'. Consider true/false instead.");
			}
			break;
		case FormRadioButton:
			PDRadioButton radio = ((PDRadioButton)pField.getObject());
			// Empty sets the value Off, which deselects the group.
			if (value.isEmpty()) {
				radio.setValue(COSName.Off.getName());
			}
			else if (radio.getOnValues().contains(value)) {
				radio.setValue(value);
			}
			else if ( firstAndOnlyValue != null && radio.getOnValues().contains(firstAndOnlyValue)) {
				radio.setValue(firstAndOnlyValue);
			}
			else {
				throw new IOException("PDRadioButton field does not accept '" + value + "'.");
			}
			break;
		case FormText:
			PDTextField text = ((PDTextField)pField.getObject()); 
			// Text fields receive the raw string rather than the multi-select processed value, so
			// embedded newlines are kept.
			text.setValue(value);
			break;
		default:
			break;
		}
	}

	@Override
	public DocumentField getFormElement(String pName) {
		if (mPdfAcroform == null) {
			return null;
		}
		// Lookup is by fully qualified name; a missing, password or unsupported field yields null.
		PDField field = mPdfAcroform.getField(pName);
		return field == null ? null : buildDocumentField(field);
	}

	/**
	 * Does nothing when the document has no form.
	 */
	public void setNeedAppearances(boolean pValue) {
		if (mPdfAcroform != null) {
			mPdfAcroform.setNeedAppearances(pValue);
		}
	}

}
