/* The client script's texts in German. */
var LF_Resources = {
	about: "Formularübersetzer: Formulare im Browser.",
	open: "Formular öffnen",
	save: "Formular speichern",
	print: "Formular drucken",
	refresh: "Formular aktualisieren",
	wizard: "Assistentenmodus",
	invalidValue: "Der Wert ist ungültig.",
	noFile: "Wählen Sie zuerst eine Datei aus.",
	mandatory: "Ein Wert ist erforderlich.",
	invalidFormat: "Einige Werte haben nicht das erforderliche Format."
};
