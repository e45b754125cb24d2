/*
 * Maps each concrete UI model class to one constant and, through that constant, reads a field's
 * FormStatesType without the caller casting. A static block fills a class-to-constant map from
 * every constant's associated class when the enum is initialized. getType looks up the runtime
 * class of a field in that map. Each constant's getStates override casts the field to its own
 * class and calls that class's getStates. Callers are expected to pass getStates only a field
 * whose class matches the constant, as getType would return it.
 */
package com.ibm.form.nitro.source.application;

import java.util.HashMap;
import java.util.Map;

public enum UIType
{
	/**
	 * Each constant pairs a model class with an override that casts to that same class; a
	 * mismatched pair would make getStates throw ClassCastException for fields of that class.
	 */
	attachment(AttachmentType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((AttachmentType) pField).getStates();
		}
	},
	button(ButtonType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((ButtonType) pField).getStates();
		}
	},
	checkbox(CheckboxType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((CheckboxType) pField).getStates();
		}
	},
	currency(CurrencyType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((CurrencyType) pField).getStates();
		}
	},
	date(DateType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((DateType) pField).getStates();
		}
	},
	dropdown(DropdownType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((DropdownType) pField).getStates();
		}
	},
	emailAddress(EmailAddressType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((EmailAddressType) pField).getStates();
		}
	},
	htmlArea(HtmlAreaType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((HtmlAreaType) pField).getStates();
		}
	},
	image(ImageType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((ImageType) pField).getStates();
		}
	},
	media(MediaType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((MediaType) pField).getStates();
		}
	},
	number(NumberType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((NumberType) pField).getStates();
		}
	},
	numericSlider(NumericSliderType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((NumericSliderType) pField).getStates();
		}
	},
	navigator(NavigatorType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((NavigatorType) pField).getStates();
		}
	},
	password(PasswordType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((PasswordType) pField).getStates();
		}
	},
	processingInstruction(ProcessingInstructionType.class)
	{
		@Override
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((ProcessingInstructionType) pField).getStates();
		}
	},
	/**
	 * The constant name question differs from its class SurveyQuestionType; UiModelUtils.getType
	 * returns the constant's name, so the type string for a SurveyQuestionType field is
	 * "question".
	 */
	question(SurveyQuestionType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((SurveyQuestionType) pField).getStates();
		}
	},
	section(SectionType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((SectionType) pField).getStates();
		}
	},
	selectMany(SelectManyType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((SelectManyType) pField).getStates();
		}
	},
	selectOne(SelectOneType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((SelectOneType) pField).getStates();
		}
	},
	choiceSlider(ChoiceSliderType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((ChoiceSliderType) pField).getStates();
		}
	},
	namePicker(NamePickerType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((NamePickerType) pField).getStates();
		}
	},
	staticWebLink(StaticWebLinkType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((StaticWebLinkType) pField).getStates();
		}
	},
	survey(SurveyType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((SurveyType) pField).getStates();
		}
	},
	tabFolder(TabFolderType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((TabFolderType) pField).getStates();
		}
	},
	table(TableType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((TableType) pField).getStates();
		}
	},
	textArea(TextAreaType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((TextAreaType) pField).getStates();
		}
	},
	textField(TextFieldType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((TextFieldType) pField).getStates();
		}
	},
	time(TimeType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((TimeType) pField).getStates();
		}
	},
	timestamp(TimestampType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((TimestampType) pField).getStates();
		}
	},
	webLink(WebLinkType.class)
	{
		public FormStatesType getStates(final BaseUIType pField)
		{
			return ((WebLinkType) pField).getStates();
		}
	};

	// Maps each model class to the UI type that handles it
	private static final Map<Class, UIType> sClassMap = new HashMap<Class, UIType>();

	/**
	 * Runs once at class initialization, after all constants exist; if two constants named the
	 * same class, the later one in declaration order would replace the earlier in the map.
	 */
	static
	{
		for (UIType uiType : values())
		{
			sClassMap.put(uiType.mAssociatedClass, uiType);
		}
	}

	/**
	 * Set once by the constructor; it is the key under which this constant is registered in
	 * sClassMap.
	 */
	private Class mAssociatedClass;

	UIType(Class pClass)
	{
		mAssociatedClass = pClass;
	}

	/**
	 * Looks up the exact runtime class, so a subclass of a listed model class is not found and
	 * yields null; a null field throws NullPointerException from getClass.
	 */
	public static UIType getType(final BaseUIType pUiType)
	{
		return sClassMap.get(pUiType.getClass());
	}

	/**
	 * pField must be an instance of the constant's associated class; the result is passed straight
	 * through from the field's own getStates and can be null.
	 */
	public abstract FormStatesType getStates(final BaseUIType pField);
}
