<?xml version="1.0" encoding="UTF-8"?>
<!-- the form page of XFDL 75 forms as xhtml; the rendering is shared by all versions (common/form.xsl). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="../../common/form.xsl"/>
	<xsl:output method="xml" encoding="UTF-8" omit-xml-declaration="yes" indent="no"/>
	<xsl:variable name="xml" select="true()"/>
</xsl:stylesheet>
