/*
 * Walks ISO 11783 task-data XML with a pull parser, from a file or a compiled Android XML
 * resource, and hands each start tag to the IsoXmlCallback method chosen by its element name.
 * Callbacks read the current element through the static getAttributeAs helpers, which yield null
 * for absent or unparseable values. The parse methods return true when the walk reaches the end of
 * the document and false when it stops on a caught exception. A separate static method validates a
 * file against an XSD.
 */
package de.ralveto.android.isoxml;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IsoXmlParser {

    private static final String TAG = IsoXmlParser.class.getSimpleName();

    private final Context context;

    public IsoXmlParser(Context context) {
        this.context = context;
    }

    /**
     * Attributes are looked up without namespace. Byte range is -128 to 127, so a value of 200
     * throws NumberFormatException and yields null, the same as a missing attribute.
     */
    public static Byte getAttributeAsByte(XmlPullParser parser, String attribute) {
        String value = parser.getAttributeValue(null, attribute);
        if (value != null) {
            try {
                return Byte.valueOf(value);
            } catch (NumberFormatException nfe) {
                error(value, nfe);
            }
        }
        return null;
    }

    /**
     * Returns null when the attribute is absent or not a decimal integer, e.g. 12 gives 12 and 1.5
     * gives null.
     */
    public static Integer getAttributeAsInt(XmlPullParser parser, String attribute) {
        String value = parser.getAttributeValue(null, attribute);
        if (value != null) {
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException nfe) {
                error(value, nfe);
            }
        }
        return null;
    }

    public static Long getAttributeAsLong(XmlPullParser parser, String attribute) {
        String value = parser.getAttributeValue(null, attribute);
        if (value != null) {
            try {
                return Long.valueOf(value);
            } catch (NumberFormatException nfe) {
                error(value, nfe);
            }
        }
        return null;
    }

    /**
     * Parsed with Float.valueOf, so a dot is the decimal separator whatever the locale; failures
     * yield null.
     */
    public static Float getAttributeAsFloat(XmlPullParser parser, String attribute) {
        String value = parser.getAttributeValue(null, attribute);
        if (value != null) {
            try {
                return Float.valueOf(value);
            } catch (NumberFormatException nfe) {
                error(value, nfe);
            }
        }
        return null;
    }

    public static Double getAttributeAsDouble(XmlPullParser parser, String attribute) {
        String value = parser.getAttributeValue(null, attribute);
        if (value != null) {
            try {
                return Double.valueOf(value);
            } catch (NumberFormatException nfe) {
                error(value, nfe);
            }
        }
        return null;
    }

    /**
     * Parses with the shared DATE_FORMAT; DateFormat.parse stops at the end of the pattern, so
     * trailing text such as a zone suffix is ignored, while a value that does not match from the
     * start yields null.
     */
    public static Date getAttributeAsDate(XmlPullParser parser, String attribute) {
        String value = parser.getAttributeValue(null, attribute);
        if (value != null) {
            try {
                return IsoXmlConstants.DATE_FORMAT.parse(value);
            } catch (ParseException pe) {
                error(value, pe);
            }
        }
        return null;
    }

    private static void error(String value, Exception exception) {
    }

    private void log(String line) {
    }

    public boolean parseFromFile(File file, IsoXmlCallback callback) {

        // The reader is closed when the block exits, whether parsing succeeds or throws.
        try (FileReader reader = new FileReader(file)) {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Namespace awareness makes getName the local element name, which parseTag compares
            // against the three-letter codes.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(reader);

            parseXML(parser, callback);
            return true;

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception; unchecked exceptions from callbacks are not
        // caught and reach the caller.
        return false;
    }

    public boolean parseFromResource(int resourceId, IsoXmlCallback callback) {
        // Resource XML is compiled, so the platform parser is used directly instead of a factory.
        XmlResourceParser parser = context.getResources().getXml(resourceId);

        try {
            parseXML(parser, callback);
            return true;

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Releases the resource parser on every path, including success.
            parser.close();
        }
        return false;
    }

    private void parseXML(XmlPullParser parser, IsoXmlCallback callback)
            throws XmlPullParserException, IOException, SQLException {

        // Starts from the parser's current event, normally START_DOCUMENT, which the default
        // branch skips with next.
        int eventType = parser.getEventType();

        // Every start tag in the document reaches parseTag, nested children included, unless a
        // callback has already moved the parser past them.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    parseTag(parser, callback);
                    // nextTag skips whitespace but throws if the next event is non-whitespace text
                    // or anything other than a start or end tag, so a callback must leave the
                    // parser where a tag follows. For <FRM A="1"/> the call lands on the FRM end
                    // tag, and the loop then advances with next.
                    eventType = parser.nextTag();
                    continue;
            }
            eventType = parser.next();
        }
    }

    private void parseTag(XmlPullParser parser, IsoXmlCallback callback)
            throws IOException, XmlPullParserException, SQLException {

        // Element names are compared exactly; XFR, CLD, OTQ and every unmatched name fall through
        // to onDefault without logging.
        if ("ISO11783_TaskData".equals(parser.getName())) {
            log("ISO11783_TaskData");

            callback.onRoot(parser);

        } else if (IsoXmlConstants.CUSTOMER.equals(parser.getName())) {
            log("add customer");

            callback.onCustomer(parser);

        } else if (IsoXmlConstants.FARM.equals(parser.getName())) {
            log("add farm");

            callback.onFarm(parser);

        } else if (IsoXmlConstants.CROP_TYPE.equals(parser.getName())) {
            log("add cropType");

            callback.onCropType(parser);

        } else if (IsoXmlConstants.VALUE_PRESENTATION.equals(parser.getName())) {
            log("add value presentation");

            callback.onValuePresentation(parser);

        } else if (IsoXmlConstants.PART_FIELD.equals(parser.getName())) {
            log("add partField");

            callback.onPartField(parser);

        } else if (IsoXmlConstants.CULTURAL_PRACTICE.equals(parser.getName())) {
            log("add culturalPractice");

            callback.onCulturalPractice(parser);

        } else if (IsoXmlConstants.DEVICE.equals(parser.getName())) {
            log("add device");

            callback.onDevice(parser);

        } else if (IsoXmlConstants.WORKER.equals(parser.getName())) {
            log("add worker");

            callback.onWorker(parser);

        } else if (IsoXmlConstants.PRODUCT_GROUP.equals(parser.getName())) {
            log("add productGroup");

            callback.onProductGroup(parser);

        } else if (IsoXmlConstants.PRODUCT.equals(parser.getName())) {
            log("add product");

            callback.onProduct(parser);

        } else if (IsoXmlConstants.TASK.equals(parser.getName())) {
            log("add task");

            callback.onTask(parser);

        } else if (IsoXmlConstants.CODED_COMMENT.equals(parser.getName())) {
            log("add codedComment");

            callback.onCodedComment(parser);

        } else if (IsoXmlConstants.CODED_COMMENT_GROUP.equals(parser.getName())) {
            log("add codedCommentGroup");

            callback.onCodedCommentGroup(parser);

        } else if (IsoXmlConstants.EXTERNAL_FILE_REFERENCE.equals(parser.getName())) {
            callback.onDefault(parser);

        } else if (IsoXmlConstants.COLOUR_LEGEND.equals(parser.getName())) {
            callback.onDefault(parser);

        } else if (IsoXmlConstants.OPERATION_TECHNIQUE.equals(parser.getName())) {
            callback.onDefault(parser);

        } else {
            callback.onDefault(parser);
        }
    }

    /**
     * Handlers taking DOM nodes for ten of the element kinds, with no customer, coded-comment,
     * default or root entries.
     */
    public interface IsoXmlNodeCallback {
        void onFarm(Node node);

        void onPartField(Node node);

        void onCropType(Node node);

        void onValuePresentation(Node node);

        void onCulturalPractice(Node node);

        void onDevice(Node node);

        void onWorker(Node node);

        void onProductGroup(Node node);

        void onProduct(Node node);

        void onTask(Node node);
    }

    /**
     * Validation failures throw SAXException rather than returning false, so a normal return
     * always means the XML file matched the XSD; both arguments are file-system paths.
     */
    public static boolean validateXmlSchema(String xsdPath, String xmlPath) throws SAXException, IOException {

        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        Schema schema = factory.newSchema(new File(xsdPath));
        Validator validator = schema.newValidator();
        validator.validate(new StreamSource(new File(xmlPath)));
        return true;
    }

    /**
     * Each method receives the parser positioned on an element's start tag; methods declaring
     * SQLException let SQL failures reach parseFromFile or parseFromResource, which report them as
     * false.
     */
    public interface IsoXmlCallback {
        void onCustomer(XmlPullParser parser) throws IOException, XmlPullParserException;

        void onFarm(XmlPullParser parser) throws IOException, XmlPullParserException, SQLException;

        void onPartField(XmlPullParser parser) throws IOException, XmlPullParserException, SQLException;

        void onCropType(XmlPullParser parser) throws IOException, XmlPullParserException;

        void onValuePresentation(XmlPullParser parser) throws IOException, XmlPullParserException;

        void onCulturalPractice(XmlPullParser parser) throws IOException, XmlPullParserException;

        void onDevice(XmlPullParser parser) throws IOException, XmlPullParserException;

        void onWorker(XmlPullParser parser) throws IOException, XmlPullParserException;

        void onProductGroup(XmlPullParser parser) throws IOException, XmlPullParserException;

        void onProduct(XmlPullParser parser) throws IOException, XmlPullParserException, SQLException;

        void onTask(XmlPullParser parser) throws IOException, XmlPullParserException, SQLException;

        void onCodedComment(XmlPullParser parser) throws SQLException, IOException,
                XmlPullParserException;

        void onCodedCommentGroup(XmlPullParser parser);

        void onDefault(XmlPullParser parser) throws IOException, XmlPullParserException;

        /**
         * Called for the ISO11783_TaskData root element; like onCodedCommentGroup it declares no
         * checked exceptions.
         */
        void onRoot(XmlPullParser parser);
    }
}
