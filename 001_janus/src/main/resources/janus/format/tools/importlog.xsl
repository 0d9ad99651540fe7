<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- Shows an import log (written by ImportFileLoggerXML) as an HTML page -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>

  <xsl:template match="/importlog">
    <html>
      <head><title>Import log <xsl:value-of select="@timestamp"/></title></head>
      <body>
        <h1>Import log</h1>
        <p><xsl:value-of select="@timestamp"/> :
          <xsl:value-of select="count(error|exception)"/> error(s),
          <xsl:value-of select="count(warning)"/> warning(s)</p>
        <table border="1" cellspacing="0" cellpadding="2">
          <tr><th>Kind</th><th>Message</th><th>Detail</th><th>References</th><th>Position</th></tr>
          <xsl:for-each select="error|exception|warning|info">
            <tr>
              <td><xsl:value-of select="name()"/><xsl:if test="@class"> (<xsl:value-of select="@class"/>)</xsl:if></td>
              <td><xsl:value-of select="@message|@msg1"/></td>
              <td><xsl:value-of select="@msg2"/></td>
              <td><xsl:value-of select="formatrefs/@refs"/></td>
              <td><xsl:apply-templates select="position"/></td>
            </tr>
          </xsl:for-each>
        </table>
        <xsl:apply-templates select="statistics"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="position">
    <xsl:value-of select="@file"/><xsl:if test="@zip"> [<xsl:value-of select="@zip"/>]</xsl:if>
    line <xsl:value-of select="@line"/> (offset <xsl:value-of select="@offset"/>)
  </xsl:template>

  <xsl:template match="statistics">
    <h2>Statistics</h2>
    <table border="1" cellspacing="0" cellpadding="2">
      <xsl:for-each select="counts/level1/level2">
        <tr><td><xsl:value-of select="../@key"/></td><td><xsl:value-of select="@key"/></td><td><xsl:value-of select="@count"/></td></tr>
      </xsl:for-each>
      <xsl:for-each select="sums/entry">
        <tr><td>Sum</td><td><xsl:value-of select="@key"/></td><td><xsl:value-of select="@count"/></td></tr>
      </xsl:for-each>
      <xsl:for-each select="extrema/entry">
        <tr><td>Extrema</td><td><xsl:value-of select="@key"/></td><td><xsl:value-of select="min/@value"/> .. <xsl:value-of select="max/@value"/></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
