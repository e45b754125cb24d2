/*
 * Holder of a combo box's calendar, pattern and style presentation values. The values are set once
 * in the constructor, compared field by field in equals, and rendered into a viewDetails XML
 * fragment that is cached on the first request.
 */
package com.ibm.form.webform.translator.fom.item.viewdetails;

import com.ZenmeZa.error.UWIException;

public class ComboBoxCalendarViewDetails extends AbstractItemViewDetails
{
	private String presentationCalendarValue;
	private String presentationStyleValue;
	private String presentationPatternValue;

	/**
	 * Note the argument order: pattern comes before style, while getAsXML writes style before
	 * pattern.
	 */
	public ComboBoxCalendarViewDetails(String presentationCalendarValue, String presentationPatternValue,
			String presentationStyleValue) throws UWIException
	{
		this.presentationCalendarValue = presentationCalendarValue;
		this.presentationPatternValue = presentationPatternValue;
		this.presentationStyleValue = presentationStyleValue;
	}

	/**
	 * Two instances are equal when each of the three fields is either null in both or an equal
	 * string in both. The XOR test rejects a pair where only one side is null before equals is
	 * ever called on a value.
	 */
	public boolean equals(Object other)
	{
		if (other == this)
		{
			return true;
		}
		else if (other instanceof ComboBoxCalendarViewDetails)
		{
			ComboBoxCalendarViewDetails that = (ComboBoxCalendarViewDetails) other;

			if (!(that.presentationCalendarValue == null ^ this.presentationCalendarValue == null))
			{
				if (that.presentationCalendarValue == null
						|| false != that.presentationCalendarValue.equals(this.presentationCalendarValue))
				{
					if (!(that.presentationStyleValue == null ^ this.presentationStyleValue == null))
					{
						if (that.presentationStyleValue == null
								|| false != that.presentationStyleValue.equals(this.presentationStyleValue))
						{
							if (!(that.presentationPatternValue == null ^ this.presentationPatternValue == null))
							{
								if (that.presentationPatternValue == null || false != that.presentationPatternValue
										.equals(this.presentationPatternValue))
								{
									return true;
								}
							}
						}
					}
				}
			}
		}

		return false;
	}

	public String getAsXML()
	{
		// Builds the XML on the first call and caches it in the inherited field; this is sound
		// because the fields never change after construction. Example: calendar "gregorian", style
		// null and pattern "yyyy" give <viewDetails
		// type="comboboxcalendar"><calendar>gregorian</calendar><pattern>yyyy</pattern></viewDetails>,
		// with null values omitted.
		if (this.xmlRepresentation == null)
		{
			StringBuffer theOutput = new StringBuffer();
			theOutput.append("<viewDetails type=\"comboboxcalendar\">");
			if (presentationCalendarValue != null)
			{
				theOutput.append("<calendar>" + presentationCalendarValue + "</calendar>");
			}
			if (presentationStyleValue != null)
			{
				theOutput.append("<style>" + presentationStyleValue + "</style>");
			}
			if (presentationPatternValue != null)
			{
				theOutput.append("<pattern>" + presentationPatternValue + "</pattern>");
			}
			theOutput.append("</viewDetails>");

			this.xmlRepresentation = theOutput.toString();
		}

		return this.xmlRepresentation;
	}

	public String getPresentationCalendarValue()
	{
		return this.presentationCalendarValue;
	}

	public String getPresentationPatternValue()
	{
		return this.presentationPatternValue;
	}

	public String getPresentationStyleValue()
	{
		return this.presentationStyleValue;
	}
}
