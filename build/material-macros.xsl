<?xml version="1.0" encoding="UTF-8"?>
<!-- Run by build/android.xml: turns the <macro> entries of Material Components' values.xml (aapt2 only)
     into an Ant file that writes each macro's value in place of its references (@macro/name"
     in attributes, @macro/name< in element text) throughout Material's resources. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="yes"/>
  <xsl:template match="/">
    <project name="material-macros" default="expand">
      <target name="expand">
        <replace dir="${{res.dir}}" includes="**/*.xml">
          <xsl:for-each select="//macro">
            <replacefilter token="@macro/{@name}&quot;" value="{normalize-space(.)}&quot;"/>
            <replacefilter token="@macro/{@name}&lt;" value="{normalize-space(.)}&lt;"/>
          </xsl:for-each>
        </replace>
      </target>
    </project>
  </xsl:template>
</xsl:stylesheet>
