<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns an XFML map into a sellador map: each facet a taxonomy, each topic a heading
     nested under its parentid topic, each page a resource mapped to its occurrences. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="yes"/>

  <xsl:key name="topic" match="topic" use="@id"/>
  <xsl:key name="children" match="topic" use="@parentid"/>

  <!-- XFML has no map title: the xfml element's url stands for it. -->
  <xsl:template match="/xfml">
    <sellador title="{@url}">
      <xsl:apply-templates select="facet"/>
      <resources>
        <xsl:apply-templates select="page"/>
      </resources>
    </sellador>
  </xsl:template>

  <xsl:template match="facet">
    <taxonomy facetid="{@id}" title="{normalize-space(.)}">
      <xsl:apply-templates select="../topic[@facetid = current()/@id][not(@parentid) or @parentid = '']"/>
    </taxonomy>
  </xsl:template>

  <xsl:template match="topic">
    <heading id="{@id}" title="{normalize-space(name)}">
      <xsl:apply-templates select="key('children', @id)"/>
    </heading>
  </xsl:template>

  <xsl:template match="page">
    <resource title="{normalize-space(title)}" href="{@url}">
      <xsl:for-each select="occurrence">
        <map facetid="{key('topic', @topicid)/@facetid}" heading="{@topicid}"/>
      </xsl:for-each>
    </resource>
  </xsl:template>
</xsl:stylesheet>
