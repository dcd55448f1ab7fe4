/*
 * Serializes one field file as an ISO 11783 task data XML document and saves it as TASKDATA.XML in
 * the app's cache. writeXml streams the root element and its attributes, two comments naming the
 * device, and then each entity list of the field file, with every entity writing its own element
 * through ExportableEntity.writeXml. exportToFile collects that output in memory, re-indents it
 * with formatXml and saves the result, replacing any earlier export.
 */
package de.ralveto.android.ackerblick.helper;

import android.content.Context;
import android.util.Xml;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.dao.ExportableEntity;
import de.ralveto.android.ackerblick.dao.FieldFile;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

public class ExportWriter
{
	private final Context mContext;
	private final FieldFile mFieldFile;

	public ExportWriter(Context context, FieldFile fieldFile)
	{
		mContext = context;
		mFieldFile = fieldFile;
	}

	@SuppressWarnings("unchecked")
	public void writeXml(Writer out) throws IOException
	{
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out);
		// Writes UTF-8 and standalone=yes into the XML declaration.
		serializer.startDocument("UTF-8", true);
		// The xi and xsi prefixes are registered before the root start tag so that their namespace
		// declarations are emitted on the root element.
		serializer.setPrefix("xi", "http://www.w3.org/2001/XInclude");
		serializer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		serializer.startTag("", "ISO11783_TaskData");
		serializer.attribute("", "DataTransferOrigin", "1");
		serializer.attribute("", "ManagementSoftwareManufacturer", "Geoinformationsdienst GmbH");
		serializer.attribute("", "ManagementSoftwareVersion", App.getInstance().getVersion());
		serializer.attribute("", "TaskControllerManufacturer", "Geoinformationsdienst GmbH");
		serializer.attribute("", "VersionMajor", "1");
		serializer.attribute("", "VersionMinor", "0");
		serializer.attribute("", "TaskControllerVersion", "0.0");
		serializer.attribute("http://www.w3.org/2001/XMLSchema-instance", "noNamespaceSchemaLocation",
							 "ISO11783_TaskFile_20090519.xsd");

		Prefs prefs = new Prefs(mContext);
		serializer.comment("Device-Name: " + prefs.getDeviceName());
		serializer.comment("DeviceId: " + prefs.getUserId());

		// The order of these calls is the element order in the exported file, with tasks last.
		exportList(serializer, mFieldFile.getCustomers());
		exportList(serializer, mFieldFile.getFarms());
		exportList(serializer, mFieldFile.getCropTypes());
		exportList(serializer, mFieldFile.getCodedCommentGroups());
		exportList(serializer, mFieldFile.getCodedComments());
		exportList(serializer, mFieldFile.getValuePresentations());
		exportList(serializer, mFieldFile.getPartFields());
		exportList(serializer, mFieldFile.getCulturalPractices());
		exportList(serializer, mFieldFile.getDevices());
		exportList(serializer, mFieldFile.getWorkers());
		exportList(serializer, mFieldFile.getProductGroups());
		exportList(serializer, mFieldFile.getProducts());
		exportList(serializer, mFieldFile.getTasks());

		serializer.endTag("", "ISO11783_TaskData");
		serializer.endDocument();
	}

	/**
	 * Writes each entity in list order; an empty list writes nothing.
	 */
	private <T extends ExportableEntity> void exportList(XmlSerializer ser, List<T> list) throws IOException
	{
		for (T item : list)
		{
			item.writeXml(ser);
		}
	}

	public File exportToFile() throws IOException, ParserConfigurationException, TransformerException
	{
		// Creates the export directory if it is missing and deletes any old TASKDATA.XML first. An
		// IOException is thrown if that delete fails, so a stale file is never returned.
		File dir = new File(mContext.getCacheDir(), "export");
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		File exportFile = new File(dir, "TASKDATA.XML");
		if (exportFile.exists())
		{
			boolean deleted = exportFile.delete();
			if (!deleted)
			{
				throw new IOException(exportFile.toString() + " could not be deleted.");
			}
		}

		// Write To File
		StringWriter stringOut = new StringWriter();
		Writer out = new BufferedWriter(stringOut);
		try
		{
			writeXml(out);
		}
		finally
		{
			out.close();
		}
		FileUtils.writeStringToFile(exportFile, formatXml(stringOut.toString()));

		return exportFile;
	}

	/**
	 * Re-indents the XML with two spaces per level through an identity transform. The SAX source
	 * parses the input from its bytes, and the result is returned as a string.
	 */
	public String formatXml(String input) throws TransformerException
	{
		TransformerFactory transformerFactory = SAXTransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();

		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

		SAXSource textSource = new SAXSource(new InputSource(new ByteArrayInputStream(input.getBytes())));
		StreamResult out = new StreamResult(new ByteArrayOutputStream());

		transformer.transform(textSource, out);
		return new String(((ByteArrayOutputStream) out.getOutputStream()).toByteArray());
	}
}
