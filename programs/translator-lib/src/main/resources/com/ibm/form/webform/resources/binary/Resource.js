/* The client script's texts (English); a translation goes beside this file as <language>/Resource.js. */
var LF_Resources = {
	about: "Forms translator: forms in the browser.",
	open: "Open a form",
	save: "Save the form",
	print: "Print the form",
	refresh: "Refresh the form",
	wizard: "Wizard mode",
	invalidValue: "The value is not valid.",
	noFile: "Choose a file first.",
	mandatory: "A value is required.",
	invalidFormat: "Some values do not have the required format."
};
