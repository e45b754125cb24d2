<?xml version="1.0" encoding="UTF-8"?>
<!-- the wizard mode (accessible) page of XFDL 64 forms as xhtml; the rendering is shared by all versions (common/form.xsl). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="../../../XSLT/common/form.xsl"/>
	<xsl:output method="xml" encoding="UTF-8" omit-xml-declaration="yes" indent="no"/>
	<xsl:variable name="xml" select="true()"/>
	<xsl:variable name="accessible" select="true()"/>
</xsl:stylesheet>
