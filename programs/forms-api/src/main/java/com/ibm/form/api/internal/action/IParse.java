/*
 * Two-step parse contract: preParse runs first, then postParse, whose flag turns auto-creation off
 * in the implementations shown.
 */
package com.ibm.form.api.internal.action;

import com.ibm.form.api.internal.model.FormNode;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public interface IParse {

	public abstract boolean preParse(FormNode node);

	public abstract boolean postParse(FormNode node, boolean overrideAutoCreate) throws IOException, ParserConfigurationException,
			SAXException;
}
