package com.ibm.form.nitro.source.application;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.ibm.form.nitro.source.application package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _Application_QNAME = new QName("", "application");

	/**
	 * JAXB creates this registry class by reflection, so it needs a public no-argument
	 * constructor. The factory holds no state, so one instance can serve any number of calls.
	 */
	public ObjectFactory() {
	}

	/**
	 * Create a new CompilerType term
	 *
	 * @return
	 */
	public CompilerType createCompilerType() {
		// Every factory method here returns a new instance on each call, with all fields at their
		// Java defaults: null references and false booleans. Nothing is validated or filled in.
		// Elements marked required stay null until a caller sets them.
		return new CompilerType();
	}

	/**
	 * Create a new RoleType term
	 *
	 * @return
	 */
	public RoleType createRoleType() {
		return new RoleType();
	}

	/**
	 * Create a new RoleType.External term
	 *
	 * @return
	 */
	public RoleType.External createRoleTypeExternal() {
		// Nested types are built without an enclosing instance. This compiles only because they
		// are static nested classes. Turning any of them into an inner class would break these
		// factory calls.
		return new RoleType.External();
	}

	/**
	 * Create a new UponLeavingType term
	 *
	 * @return
	 */
	public UponLeavingType createUponLeavingType() {
		return new UponLeavingType();
	}

	/**
	 * Create a new ServiceMapType term
	 *
	 * @return
	 */
	public ServiceMapType createServiceMapType() {
		return new ServiceMapType();
	}

	/**
	 * Create a new TableType term
	 *
	 * @return
	 */
	public TableType createTableType() {
		return new TableType();
	}

	/**
	 * Create a new TableType.InnerFields term
	 *
	 * @return
	 */
	public TableType.InnerFields createTableTypeInnerFields() {
		return new TableType.InnerFields();
	}

	/**
	 * Create a new TableType.InnerFields.InnerField term
	 *
	 * @return
	 */
	public TableType.InnerFields.InnerField createTableTypeInnerFieldsInnerField() {
		// Method names join the nesting path of the class, outermost first. For example,
		// TableType.InnerFields.InnerField becomes createTableTypeInnerFieldsInnerField.
		return new TableType.InnerFields.InnerField();
	}

	/**
	 * Create a new TabFolderType term
	 *
	 * @return
	 */
	public TabFolderType createTabFolderType() {
		return new TabFolderType();
	}

	/**
	 * Create a new SurveyType term
	 *
	 * @return
	 */
	public SurveyType createSurveyType() {
		return new SurveyType();
	}

	/**
	 * Create a new DropdownType term
	 *
	 * @return
	 */
	public DropdownType createDropdownType() {
		return new DropdownType();
	}

	/**
	 * Create a new DropdownType.Formfields term
	 *
	 * @return
	 */
	public DropdownType.Formfields createDropdownTypeFormfields() {
		return new DropdownType.Formfields();
	}

	/**
	 * Create a new FormStatesType term
	 *
	 * @return
	 */
	public FormStatesType createFormStatesType() {
		return new FormStatesType();
	}

	/**
	 * Create a new FormStateType term
	 *
	 * @return
	 */
	public FormStateType createFormStateType() {
		return new FormStateType();
	}

	/**
	 * Create a new FormType term
	 *
	 * @return
	 */
	public FormType createFormType() {
		return new FormType();
	}

	/**
	 * Create a new StringTypeField term
	 *
	 * @return
	 */
	public StringTypeField createStringTypeField() {
		return new StringTypeField();
	}

	/**
	 * Create a new StringTypeField.Options term
	 *
	 * @return
	 */
	public StringTypeField.Options createStringTypeFieldOptions() {
		return new StringTypeField.Options();
	}

	/**
	 * Create a new StepType term
	 *
	 * @return
	 */
	public StepType createStepType() {
		return new StepType();
	}

	/**
	 * Create a new StepType.Parameters term
	 *
	 * @return
	 */
	public StepType.Parameters createStepTypeParameters() {
		return new StepType.Parameters();
	}

	/**
	 * Create a new ActionType term
	 *
	 * @return
	 */
	public ActionType createActionType() {
		return new ActionType();
	}

	/**
	 * Create a new ServiceType term
	 *
	 * @return
	 */
	public ServiceType createServiceType() {
		return new ServiceType();
	}

	/**
	 * Create a new BindingType term
	 *
	 * @return
	 */
	public BindingType createBindingType() {
		return new BindingType();
	}

	/**
	 * Create a new ApplicationType term
	 *
	 * @return
	 */
	public ApplicationType createApplicationType() {
		return new ApplicationType();
	}

	/**
	 * Create a new ApplicationType.Security term
	 *
	 * @return
	 */
	public ApplicationType.Security createApplicationTypeSecurity() {
		return new ApplicationType.Security();
	}

	/**
	 * Create a new ApplicationType.Security.AppPageSecurity term
	 *
	 * @return
	 */
	public ApplicationType.Security.AppPageSecurity createApplicationTypeSecurityAppPageSecurity() {
		return new ApplicationType.Security.AppPageSecurity();
	}

	/**
	 * Create a new ApplicationType.Security.StateSecurity term
	 *
	 * @return
	 */
	public ApplicationType.Security.StateSecurity createApplicationTypeSecurityStateSecurity() {
		return new ApplicationType.Security.StateSecurity();
	}

	/**
	 * Create a new BindingFieldType term
	 *
	 * @return
	 */
	public BindingFieldType createBindingFieldType() {
		return new BindingFieldType();
	}

	/**
	 * Create a new DependencyType term
	 *
	 * @return
	 */
	public DependencyType createDependencyType() {
		return new DependencyType();
	}

	/**
	 * Create a new EventType term
	 *
	 * @return
	 */
	public EventType createEventType() {
		return new EventType();
	}

	/**
	 * Create a new FileType term
	 *
	 * @return
	 */
	public FileType createFileType() {
		return new FileType();
	}

	/**
	 * Create a new ServiceEventType term
	 *
	 * @return
	 */
	public ServiceEventType createServiceEventType() {
		return new ServiceEventType();
	}

	/**
	 * Create a new ServiceStateType term
	 *
	 * @return
	 */
	public ServiceStateType createServiceStateType() {
		return new ServiceStateType();
	}

	/**
	 * Create a new TaskType term
	 *
	 * @return
	 */
	public TaskType createTaskType() {
		return new TaskType();
	}

	/**
	 * Create a new AssigneeType term
	 *
	 * @return
	 */
	public AssigneeType createAssigneeType() {
		return new AssigneeType();
	}

	/**
	 * Create a new RemindersType term
	 *
	 * @return
	 */
	public RemindersType createRemindersType() {
		return new RemindersType();
	}

	/**
	 * Create a new RemindersDueDateType term
	 *
	 * @return
	 */
	public RemindersDueDateType createRemindersDueDateType() {
		return new RemindersDueDateType();
	}

	/**
	 * Create a new RemindersDueContentType term
	 *
	 * @return
	 */
	public RemindersDueContentType createRemindersDueContentType() {
		return new RemindersDueContentType();
	}

	/**
	 * Create a new RemindersPastDueContentType term
	 *
	 * @return
	 */
	public RemindersPastDueContentType createRemindersPastDueContentType() {
		return new RemindersPastDueContentType();
	}

	/**
	 * Create a new ServiceActionsType term
	 *
	 * @return
	 */
	public ServiceActionsType createServiceActionsType() {
		return new ServiceActionsType();
	}

	/**
	 * Create a new ServiceActionType term
	 *
	 * @return
	 */
	public ServiceActionType createServiceActionType() {
		return new ServiceActionType();
	}

	/**
	 * Create a new ServiceFinalType term
	 *
	 * @return
	 */
	public ServiceFinalType createServiceFinalType() {
		return new ServiceFinalType();
	}

	/**
	 * Create a new TypeType term
	 *
	 * @return
	 */
	public TypeType createTypeType() {
		return new TypeType();
	}

	/**
	 * Create a new TypeField term
	 *
	 * @return
	 */
	public TypeField createTypeField() {
		return new TypeField();
	}

	/**
	 * Create a new BaseType term
	 *
	 * @return
	 */
	public BaseType createBaseType() {
		return new BaseType();
	}

	/**
	 * Create a new AggregationTypeField term
	 *
	 * @return
	 */
	public AggregationTypeField createAggregationTypeField() {
		return new AggregationTypeField();
	}

	/**
	 * Create a new BooleanTypeField term
	 *
	 * @return
	 */
	public BooleanTypeField createBooleanTypeField() {
		return new BooleanTypeField();
	}

	/**
	 * Create a new CurrencyTypeField term
	 *
	 * @return
	 */
	public CurrencyTypeField createCurrencyTypeField() {
		return new CurrencyTypeField();
	}

	/**
	 * Create a new NameTypeField term
	 *
	 * @return
	 */
	public NameTypeField createNameTypeField() {
		return new NameTypeField();
	}

	/**
	 * Create a new NumberTypeField term
	 *
	 * @return
	 */
	public NumberTypeField createNumberTypeField() {
		return new NumberTypeField();
	}

	/**
	 * Create a new DateTypeField term
	 *
	 * @return
	 */
	public DateTypeField createDateTypeField() {
		return new DateTypeField();
	}

	/**
	 * Create a new TimeTypeField term
	 *
	 * @return
	 */
	public TimeTypeField createTimeTypeField() {
		return new TimeTypeField();
	}

	/**
	 * Create a new TimestampTypeField term
	 *
	 * @return
	 */
	public TimestampTypeField createTimestampTypeField() {
		return new TimestampTypeField();
	}

	/**
	 * Create a new AttachmentTypeField term
	 *
	 * @return
	 */
	public AttachmentTypeField createAttachmentTypeField() {
		return new AttachmentTypeField();
	}

	/**
	 * Create a new BasePageType term
	 *
	 * @return
	 */
	public BasePageType createBasePageType() {
		return new BasePageType();
	}

	/**
	 * Create a new PageType term
	 *
	 * @return
	 */
	public PageType createPageType() {
		return new PageType();
	}

	/**
	 * Create a new AppPageType term
	 *
	 * @return
	 */
	public AppPageType createAppPageType() {
		return new AppPageType();
	}

	/**
	 * Create a new FormEventsType term
	 *
	 * @return
	 */
	public FormEventsType createFormEventsType() {
		return new FormEventsType();
	}

	/**
	 * Create a new GridLayoutType term
	 *
	 * @return
	 */
	public GridLayoutType createGridLayoutType() {
		return new GridLayoutType();
	}

	/**
	 * Create a new GridColumnsType term
	 *
	 * @return
	 */
	public GridColumnsType createGridColumnsType() {
		return new GridColumnsType();
	}

	/**
	 * Create a new GridColumnType term
	 *
	 * @return
	 */
	public GridColumnType createGridColumnType() {
		return new GridColumnType();
	}

	/**
	 * Create a new GridRowsType term
	 *
	 * @return
	 */
	public GridRowsType createGridRowsType() {
		return new GridRowsType();
	}

	/**
	 * Create a new GridRowType term
	 *
	 * @return
	 */
	public GridRowType createGridRowType() {
		return new GridRowType();
	}

	/**
	 * Create a new GridCellType term
	 *
	 * @return
	 */
	public GridCellType createGridCellType() {
		return new GridCellType();
	}

	/**
	 * Create a new BaseUIType term
	 *
	 * @return
	 */
	public BaseUIType createBaseUIType() {
		return new BaseUIType();
	}

	/**
	 * Create a new AttachmentType term
	 *
	 * @return
	 */
	public AttachmentType createAttachmentType() {
		return new AttachmentType();
	}

	/**
	 * Create a new ServiceStateActionType term
	 *
	 * @return
	 */
	public ServiceStateActionType createServiceStateActionType() {
		return new ServiceStateActionType();
	}

	/**
	 * Create a new ServiceStateActionBranchType term
	 *
	 * @return
	 */
	public ServiceStateActionBranchType createServiceStateActionBranchType() {
		return new ServiceStateActionBranchType();
	}

	/**
	 * Create a new ButtonType term
	 *
	 * @return
	 */
	public ButtonType createButtonType() {
		return new ButtonType();
	}

	/**
	 * Create a new NavigationType term
	 *
	 * @return
	 */
	public NavigationType createNavigationType() {
		return new NavigationType();
	}

	/**
	 * Create a new CheckboxType term
	 *
	 * @return
	 */
	public CheckboxType createCheckboxType() {
		return new CheckboxType();
	}

	/**
	 * Create a new CurrencyType term
	 *
	 * @return
	 */
	public CurrencyType createCurrencyType() {
		return new CurrencyType();
	}

	public DateType createDateType() {
		return new DateType();
	}

	/**
	 * Create a new EmailAddressType term
	 *
	 * @return
	 */
	public EmailAddressType createEmailAddressType() {
		return new EmailAddressType();
	}

	/**
	 * Create a new HtmlAreaType term
	 *
	 * @return
	 */
	public HtmlAreaType createHtmlAreaType() {
		return new HtmlAreaType();
	}

	/**
	 * Create a new ImageType term
	 *
	 * @return
	 */
	public ImageType createImageType() {
		return new ImageType();
	}

	/**
	 * Create a new MediaType term
	 *
	 * @return
	 */
	public MediaType createMediaType() {
		return new MediaType();
	}

	/**
	 * Create a new NavigatorType term
	 *
	 * @return
	 */
	public NavigatorType createNavigatorType() {
		return new NavigatorType();
	}

	/**
	 * Create a new NumberType term
	 *
	 * @return
	 */
	public NumberType createNumberType() {
		return new NumberType();
	}

	/**
	 * Create a new PasswordType term
	 *
	 * @return
	 */
	public PasswordType createPasswordType() {
		return new PasswordType();
	}

	/**
	 * Create a new ProcessingInstructionType term
	 *
	 * @return
	 */
	public ProcessingInstructionType createProcessingInstructionType() {
		return new ProcessingInstructionType();
	}

	/**
	 * Create a new RichTextAreaType term
	 *
	 * @return
	 */
	public RichTextAreaType createRichTextAreaType() {
		return new RichTextAreaType();
	}

	/**
	 * Create a new SectionType term
	 *
	 * @return
	 */
	public SectionType createSectionType() {
		return new SectionType();
	}

	/**
	 * Create a new SelectManyType term
	 *
	 * @return
	 */
	public SelectManyType createSelectManyType() {
		return new SelectManyType();
	}

	/**
	 * Create a new SelectOneType term
	 *
	 * @return
	 */
	public SelectOneType createSelectOneType() {
		return new SelectOneType();
	}

	/**
	 * Create a new ChoiceSliderType term
	 *
	 * @return
	 */
	public ChoiceSliderType createChoiceSliderType() {
		return new ChoiceSliderType();
	}

	/**
	 * Create a new NamePickerType term
	 *
	 * @return
	 */
	public NamePickerType createNamePickerType() {
		return new NamePickerType();
	}

	/**
	 * Create a new DataGridType term
	 *
	 * @return
	 */
	public DataGridType createDataGridType() {
		return new DataGridType();
	}

	/**
	 * Create a new StaticWebLinkType term
	 *
	 * @return
	 */
	public StaticWebLinkType createStaticWebLinkType() {
		return new StaticWebLinkType();
	}

	/**
	 * Create a new SurveyQuestionType term
	 *
	 * @return
	 */
	public SurveyQuestionType createSurveyQuestionType() {
		return new SurveyQuestionType();
	}

	/**
	 * Create a new TabType term
	 *
	 * @return
	 */
	public TabType createTabType() {
		return new TabType();
	}

	/**
	 * Create a new TextAreaType term
	 *
	 * @return
	 */
	public TextAreaType createTextAreaType() {
		return new TextAreaType();
	}

	/**
	 * Create a new CustomFieldType term
	 *
	 * @return
	 */
	public CustomFieldType createCustomFieldType() {
		return new CustomFieldType();
	}

	/**
	 * Create a new TextFieldType term
	 *
	 * @return
	 */
	public TextFieldType createTextFieldType() {
		return new TextFieldType();
	}

	/**
	 * Create a new TimeType term
	 *
	 * @return
	 */
	public TimeType createTimeType() {
		return new TimeType();
	}

	/**
	 * Create a new TimestampType term
	 *
	 * @return
	 */
	public TimestampType createTimestampType() {
		return new TimestampType();
	}

	/**
	 * Create a new WebLinkType term
	 *
	 * @return
	 */
	public WebLinkType createWebLinkType() {
		return new WebLinkType();
	}

	/**
	 * Create a new FormActionType term
	 *
	 * @return
	 */
	public FormActionType createFormActionType() {
		return new FormActionType();
	}

	/**
	 * Create a new FormStateBranchType term
	 *
	 * @return
	 */
	public FormStateBranchType createFormStateBranchType() {
		return new FormStateBranchType();
	}

	/**
	 * Create a new HorizontalLineType term
	 *
	 * @return
	 */
	public HorizontalLineType createHorizontalLineType() {
		return new HorizontalLineType();
	}

	/**
	 * Create a new NumericSliderType term
	 *
	 * @return
	 */
	public NumericSliderType createNumericSliderType() {
		return new NumericSliderType();
	}

	/**
	 * Create a new ServiceDescriptionsType term
	 *
	 * @return
	 */
	public ServiceDescriptionsType createServiceDescriptionsType() {
		return new ServiceDescriptionsType();
	}

	/**
	 * Create a new ServiceDescriptionType term
	 *
	 * @return
	 */
	public ServiceDescriptionType createServiceDescriptionType() {
		return new ServiceDescriptionType();
	}

	/**
	 * Create a new ServiceMappingsType term
	 *
	 * @return
	 */
	public ServiceMappingsType createServiceMappingsType() {
		return new ServiceMappingsType();
	}

	/**
	 * Create a new ServiceMappingType term
	 *
	 * @return
	 */
	public ServiceMappingType createServiceMappingType() {
		return new ServiceMappingType();
	}

	/**
	 * Create a new InboundType term
	 *
	 * @return
	 */
	public InboundType createInboundType() {
		return new InboundType();
	}

	/**
	 * Create a new OutboundType term
	 *
	 * @return
	 */
	public OutboundType createOutboundType() {
		return new OutboundType();
	}

	/**
	 * Create a new MappingType term
	 *
	 * @return
	 */
	public MappingType createMappingType() {
		return new MappingType();
	}

	/**
	 * Create a new RulesType term
	 *
	 * @return
	 */
	public RulesType createRulesType() {
		return new RulesType();
	}

	/**
	 * Create a new RuleDefsType term
	 *
	 * @return
	 */
	public RuleDefsType createRuleDefsType() {
		return new RuleDefsType();
	}

	/**
	 * Create a new RuleRefsType term
	 *
	 * @return
	 */
	public RuleRefsType createRuleRefsType() {
		return new RuleRefsType();
	}

	/**
	 * Create a new RuleDefType term
	 *
	 * @return
	 */
	public RuleDefType createRuleDefType() {
		return new RuleDefType();
	}

	/**
	 * Create a new RuleRefType term
	 *
	 * @return
	 */
	public RuleRefType createRuleRefType() {
		return new RuleRefType();
	}

	/**
	 * Create a new ConditionsGroupType term
	 *
	 * @return
	 */
	public ConditionsGroupType createConditionsGroupType() {
		return new ConditionsGroupType();
	}

	/**
	 * Create a new ConditionType term
	 *
	 * @return
	 */
	public ConditionType createConditionType() {
		return new ConditionType();
	}

	/**
	 * Create a new ConditionOperandsType term
	 *
	 * @return
	 */
	public ConditionOperandsType createConditionOperandsType() {
		return new ConditionOperandsType();
	}

	public ComposeType createComposeType() {
		return new ComposeType();
	}

	/**
	 * Create a new ComposerType term
	 *
	 * @return
	 */
	public ComposerType createComposerType() {
		return new ComposerType();
	}

	/**
	 * Create a new CompileType term
	 *
	 * @return
	 */
	public CompileType createCompileType() {
		return new CompileType();
	}

	public AdditionalType createAdditionalType() {
		return new AdditionalType();
	}

	/**
	 * Create a new IndexType term
	 *
	 * @return
	 */
	public IndexType createIndexType() {
		return new IndexType();
	}

	/**
	 * Create a new CompilerType.Parameters term
	 *
	 * @return
	 */
	public CompilerType.Parameters createCompilerTypeParameters() {
		// Some nested-type factories sit here rather than next to their outer type. The order of
		// methods in this class has no effect on which classes it can create.
		return new CompilerType.Parameters();
	}

	/**
	 * Create a new RoleType.Internal term
	 *
	 * @return
	 */
	public RoleType.Internal createRoleTypeInternal() {
		return new RoleType.Internal();
	}

	/**
	 * Create a new RoleType.External.User term
	 *
	 * @return
	 */
	public RoleType.External.User createRoleTypeExternalUser() {
		return new RoleType.External.User();
	}

	/**
	 * Create a new RoleType.External.Group term
	 *
	 * @return
	 */
	public RoleType.External.Group createRoleTypeExternalGroup() {
		return new RoleType.External.Group();
	}

	/**
	 * Create a new UponLeavingType.Notification term
	 *
	 * @return
	 */
	public UponLeavingType.Notification createUponLeavingTypeNotification() {
		return new UponLeavingType.Notification();
	}

	/**
	 * Create a new ServiceMapType.Map term
	 *
	 * @return
	 */
	public ServiceMapType.Map createServiceMapTypeMap() {
		return new ServiceMapType.Map();
	}

	/**
	 * Create a new TableType.InnerFields.InnerField.Column term
	 *
	 * @return
	 */
	public TableType.InnerFields.InnerField.Column createTableTypeInnerFieldsInnerFieldColumn() {
		return new TableType.InnerFields.InnerField.Column();
	}

	/**
	 * Create a new TabFolderType.Tabs term
	 *
	 * @return
	 */
	public TabFolderType.Tabs createTabFolderTypeTabs() {
		return new TabFolderType.Tabs();
	}

	/**
	 * Create a new SurveyType.Fields term
	 *
	 * @return
	 */
	public SurveyType.Fields createSurveyTypeFields() {
		return new SurveyType.Fields();
	}

	/**
	 * Create a new DropdownType.Formfields.Formfield term
	 *
	 * @return
	 */
	public DropdownType.Formfields.Formfield createDropdownTypeFormfieldsFormfield() {
		return new DropdownType.Formfields.Formfield();
	}

	/**
	 * Create a new FormStatesType.State term
	 *
	 * @return
	 */
	public FormStatesType.State createFormStatesTypeState() {
		return new FormStatesType.State();
	}

	/**
	 * Create a new FormStateType.Actions term
	 *
	 * @return
	 */
	public FormStateType.Actions createFormStateTypeActions() {
		return new FormStateType.Actions();
	}

	/**
	 * Create a new FormType.Pages term
	 *
	 * @return
	 */
	public FormType.Pages createFormTypePages() {
		return new FormType.Pages();
	}

	/**
	 * Create a new FormType.States term
	 *
	 * @return
	 */
	public FormType.States createFormTypeStates() {
		return new FormType.States();
	}

	/**
	 * Create a new StringTypeField.Options.Option term
	 *
	 * @return
	 */
	public StringTypeField.Options.Option createStringTypeFieldOptionsOption() {
		return new StringTypeField.Options.Option();
	}

	/**
	 * Create a new StepType.Parameters.Parameter term
	 *
	 * @return
	 */
	public StepType.Parameters.Parameter createStepTypeParametersParameter() {
		return new StepType.Parameters.Parameter();
	}

	/**
	 * Create a new ActionType.Steps term
	 *
	 * @return
	 */
	public ActionType.Steps createActionTypeSteps() {
		return new ActionType.Steps();
	}

	/**
	 * Create a new ServiceType.Events term
	 *
	 * @return
	 */
	public ServiceType.Events createServiceTypeEvents() {
		return new ServiceType.Events();
	}

	/**
	 * Create a new ServiceType.States term
	 *
	 * @return
	 */
	public ServiceType.States createServiceTypeStates() {
		return new ServiceType.States();
	}

	/**
	 * Create a new ServiceType.Actions term
	 *
	 * @return
	 */
	public ServiceType.Actions createServiceTypeActions() {
		return new ServiceType.Actions();
	}

	/**
	 * Create a new BindingType.BindingFields term
	 *
	 * @return
	 */
	public BindingType.BindingFields createBindingTypeBindingFields() {
		return new BindingType.BindingFields();
	}

	/**
	 * Create a new ApplicationType.Bindings term
	 *
	 * @return
	 */
	public ApplicationType.Bindings createApplicationTypeBindings() {
		return new ApplicationType.Bindings();
	}

	/**
	 * Create a new ApplicationType.Dependencies term
	 *
	 * @return
	 */
	public ApplicationType.Dependencies createApplicationTypeDependencies() {
		return new ApplicationType.Dependencies();
	}

	/**
	 * Create a new ApplicationType.Events term
	 *
	 * @return
	 */
	public ApplicationType.Events createApplicationTypeEvents() {
		return new ApplicationType.Events();
	}

	/**
	 * Create a new ApplicationType.Files term
	 *
	 * @return
	 */
	public ApplicationType.Files createApplicationTypeFiles() {
		return new ApplicationType.Files();
	}

	/**
	 * Create a new ApplicationType.Services term
	 *
	 * @return
	 */
	public ApplicationType.Services createApplicationTypeServices() {
		return new ApplicationType.Services();
	}

	/**
	 * Create a new ApplicationType.Types term
	 *
	 * @return
	 */
	public ApplicationType.Types createApplicationTypeTypes() {
		return new ApplicationType.Types();
	}

	/**
	 * Create a new ApplicationType.Ui term
	 *
	 * @return
	 */
	public ApplicationType.Ui createApplicationTypeUi() {
		return new ApplicationType.Ui();
	}

	/**
	 * Create a new ApplicationType.Security.Roles term
	 *
	 * @return
	 */
	public ApplicationType.Security.Roles createApplicationTypeSecurityRoles() {
		return new ApplicationType.Security.Roles();
	}

	/**
	 * Create a new ApplicationType.Security.AppPageSecurity.PagePermission term
	 *
	 * @return
	 */
	public ApplicationType.Security.AppPageSecurity.PagePermission createApplicationTypeSecurityAppPageSecurityPagePermission() {
		return new ApplicationType.Security.AppPageSecurity.PagePermission();
	}

	/**
	 * Create a new ApplicationType.Security.StateSecurity.Permission term
	 *
	 * @return
	 */
	public ApplicationType.Security.StateSecurity.Permission createApplicationTypeSecurityStateSecurityPermission() {
		return new ApplicationType.Security.StateSecurity.Permission();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ApplicationType
	 * }{@code >}
	 *
	 * @param value
	 *            Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }{@code <}
	 *         {@link ApplicationType }{@code >}
	 */
	@XmlElementDecl(namespace = "", name = "application")
	public JAXBElement<ApplicationType> createApplication(ApplicationType value) {

		// The null scope argument gives the element global scope, matching the top-level
		// declaration above. A null value is accepted and yields an element whose isNil() returns
		// true.
		return new JAXBElement<ApplicationType>(_Application_QNAME, ApplicationType.class, null, value);
	}

}
