/*
 * Contract for entities that belong to a FieldFile, carry an xmlId and an id, and can write
 * themselves to an XmlSerializer as a single XML element.
 */
package de.ralveto.android.ackerblick.dao;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public interface ExportableEntity {
    public FieldFile getFieldFile();

    public void setFieldFile(FieldFile fieldFile);

    public String getXmlId();

    public void setXmlId(String xmlId);

    public void setId(Long id);

    /** Writes the entity as an XML element */
    public void writeXml(XmlSerializer serializer) throws IOException;
}
