/*
 * Imports agricultural task data into the database by acting as the callback for IsoXmlParser.
 * Most on… methods receive the pull parser positioned on a start tag, read its single-letter
 * attributes, and insert one entity bound to the current fieldFile; some also walk their child
 * elements up to the matching end tag. References to other elements are resolved through helper
 * lookups by XML id and field-file id, so a referenced element must already have been inserted
 * when the referencing one is handled. importAckerblick is the entry point and needs setFieldFile
 * first: it unpacks a zip if given one, parses the task data in one transaction after deleting the
 * field file's earlier rows, and then attaches DOKU.XML fragments to matching part fields.
 */
package de.ralveto.android.ackerblick.helper;

import android.content.Context;
import android.util.Log;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.operation.buffer.BufferOp;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.dao.CodedComment;
import de.ralveto.android.ackerblick.dao.CodedCommentGroup;
import de.ralveto.android.ackerblick.dao.CodedCommentListValue;
import de.ralveto.android.ackerblick.dao.CommentAllocation;
import de.ralveto.android.ackerblick.dao.CropType;
import de.ralveto.android.ackerblick.dao.CropVariety;
import de.ralveto.android.ackerblick.dao.CulturalPractice;
import de.ralveto.android.ackerblick.dao.Customer;
import de.ralveto.android.ackerblick.dao.DaoSession;
import de.ralveto.android.ackerblick.dao.Device;
import de.ralveto.android.ackerblick.dao.ExportableEntity;
import de.ralveto.android.ackerblick.dao.Farm;
import de.ralveto.android.ackerblick.dao.FieldFile;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.dao.ProcessDataVariable;
import de.ralveto.android.ackerblick.dao.Product;
import de.ralveto.android.ackerblick.dao.ProductGroup;
import de.ralveto.android.ackerblick.dao.Task;
import de.ralveto.android.ackerblick.dao.Time;
import de.ralveto.android.ackerblick.dao.TreatmentZone;
import de.ralveto.android.ackerblick.dao.ValuePresentation;
import de.ralveto.android.ackerblick.dao.Worker;
import de.ralveto.android.isoxml.IsoXmlConstants;
import de.ralveto.android.isoxml.IsoXmlParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * schreibt die ISOXml daten in die Datenbank
 * ist eine Implementierung von IsoXmlCallback
 */

public class ImportReader implements IsoXmlParser.IsoXmlCallback {
    /**
     * Resolves XML-id references to entities already inserted for the current field file; every
     * cross-reference below goes through it.
     */
    final ImportDatabaseHelper helper;
    /**
     * Target of the import: setDefaults stamps it on every entity, and importAckerblick refuses to
     * run while it is null.
     */
    private FieldFile fieldFile;
    /**
     * Stays null; with a null namespace XmlPullParser does not check the namespace, so these
     * lookups behave like the calls that pass null literally.
     */
    private String ns = null;
    /**
     * Taken once at construction; all inserts and the import transaction go through this session.
     */
    private final DaoSession mSession = App.getSession();
    /**
     * Shared by nodeToString; set to omit the XML declaration so each stored fragment starts
     * directly with its element.
     */
    private final Transformer transformer;

    public ImportReader() {
        try {
            // A configuration failure is rethrown unchecked, so the constructor declares no
            // exceptions.
            transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        } catch (TransformerConfigurationException e) {
            throw new RuntimeException(e);
        }

        helper = new ImportDatabaseHelper(App.getDatabaseHelper());

    }

    /** Import einer ISOXML Datei
     * Parameter
     * context
     * xml: Datei
     * **/
    private void importIsoXml(Context context, File xml) {

        // A new parser per file; it calls back into this object for each recognised element.
        IsoXmlParser parser = new IsoXmlParser(context);

        // Transaktion starten
        mSession.getDatabase().beginTransaction();

        // Deleting inside the transaction means a failed parse rolls back the deletion too,
        // leaving the previous data of this field file intact.
        try {

            // alte daten löschen
            App.getDatabaseHelper().deleteFieldFile(fieldFile);

            parser.parseFromFile(xml, this);
            // Reached only if parsing returned normally; any exception skips it, and
            // endTransaction then rolls back both deletion and inserts.
            mSession.getDatabase().setTransactionSuccessful();
        } finally {
            mSession.getDatabase().endTransaction();
        }
    }

    /**
     * liest die dokuxml Datei
     * @param dokuXmlStream Inputstream der xml Datei
     */
    private void importDokuXml(InputStream dokuXmlStream) {

        // Runs after importIsoXml's transaction has ended, so these updates are written on their
        // own; any parse or database error ends the loop silently, keeping updates already made.
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

        try {
            // externe Entitäten nicht auflösen
            try {
                // If the parser rejects either feature, the exception is ignored and parsing
                // continues with only the entity-expansion setting below.
                builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // vom Parser nicht unterstützt
            }
            builderFactory.setExpandEntityReferences(false);

            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document document = builder.parse(new InputSource(dokuXmlStream));
            // Merges adjacent text nodes so the serialized fragments are uniform.
            document.normalize();
            // Returns every SCHLAG element at any depth, in document order.
            NodeList nList = document.getElementsByTagName("SCHLAG");

            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node nNode = nList.item(temp);
                // The cast cannot fail because getElementsByTagName yields only Element nodes.
                Element eElement = (Element) nNode;
                String pfd = eElement.getAttribute("PFD");
                // Looks up the part field whose XML id equals the PFD attribute within this field
                // file; when nothing matches, the element is skipped.
                PartField partField = helper.getPartField(pfd, fieldFile.getId());
                if (partField != null) {
                    // Stores the whole element including its children as text, via the shared
                    // transformer.
                    partField.setDokuXml(nodeToString(nNode));
                    partField.update();
                }
            }
        } catch (ParserConfigurationException | IOException | SAXException | SQLException e) {
            // do nothing
        }
    }

    /**
     * Wandelt ein Node in den kompletten XML Inhalt als String um
     */
    private String nodeToString(Node node) {
        // On a transform failure a message is printed and whatever was written so far, possibly
        // nothing, is returned.
        StringWriter sw = new StringWriter();
        try {
            transformer.transform(new DOMSource(node), new StreamResult(sw));
        } catch (TransformerException te) {
            System.out.println("nodeToString Transformer Exception");
        }
        return sw.toString();
    }

    /**
     * Setzt die Standardfelder (XML-ID und Datei) einer Entität
     */
    private void setDefaults(ExportableEntity entity, XmlPullParser parser){
        // Attribute A is the element's XML id; the helper lookups later find entities by this
        // value plus the field file.
        entity.setXmlId(parser.getAttributeValue(ns, "A"));
        entity.setFieldFile(fieldFile);

    }

    /**
     * Import eines Kunden
     *
     * @param parser XML Element
     */
    @Override
    public void onCustomer(XmlPullParser parser) {
        Customer customer = new Customer();

        setDefaults(customer, parser);

        // Attribute B holds the customer name.
        customer.setName(parser.getAttributeValue(ns, "B"));

        mSession.getCustomerDao().insert(customer);
    }

    /**
     * Import eines Betriebes
     *
     * @param parser XML Element
     */
    @Override
    public void onFarm(XmlPullParser parser) throws SQLException {
        // Attribute D is not read.
        Farm farm = new Farm();

        setDefaults(farm, parser);

        farm.setName(parser.getAttributeValue(ns, "B"));
        farm.setStreet(parser.getAttributeValue(ns, "C"));
        farm.setPostalCode(parser.getAttributeValue(ns, "E"));
        farm.setCity(parser.getAttributeValue(ns, "F"));
        farm.setState(parser.getAttributeValue(ns, "G"));
        farm.setCountry(parser.getAttributeValue(ns, "H"));

        // bekannten Kunden suchen
        farm.setCustomer(helper.getCustomer(parser.getAttributeValue(ns, "I"), fieldFile.getId()));

        mSession.getFarmDao().insert(farm);
    }

    /**
     * Import eines Produkts
     *
     * @param parser XML Element
     */
    @Override
    public void onProduct(XmlPullParser parser) throws SQLException {
        // Attribute B is the name, C references a product group, D a value presentation; both
        // references are resolved against entities inserted earlier.
        Product product = new Product();

        setDefaults(product, parser);

        product.setName(parser.getAttributeValue(ns, "B"));

        // Produktgruppe suchen/setzen
        product.setProductGroup(helper.getProductGroup(parser.getAttributeValue(ns, "C"), fieldFile.getId()));

        // Wertdarstellung suchen/setzen
        product.setValuePresentation(helper.getValuePresentation(parser.getAttributeValue(ns, "D"), fieldFile.getId()));

        mSession.getProductDao().insert(product);
    }

    /**
     * Importiert Produktgruppen
     *
     * @param parser XML Element
     */
    @Override
    public void onProductGroup(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Only the XML id and name (B) are stored.
        ProductGroup productGroup = new ProductGroup();

        setDefaults(productGroup, parser);

        productGroup.setName(parser.getAttributeValue(ns, "B"));

        mSession.getProductGroupDao().insert(productGroup);
    }

    /**
     * Importiert eine Kulturmassnahme
     *
     * @param parser XML Element
     */
    @Override
    public void onCulturalPractice(XmlPullParser parser) {
        // Only the XML id and name (B) are stored.
        CulturalPractice culturalPractice = new CulturalPractice();

        setDefaults(culturalPractice, parser);
        culturalPractice.setName(parser.getAttributeValue(null, "B"));

        mSession.getCulturalPracticeDao().insert(culturalPractice);
    }

    /**
     * Importiert eine Kulturart (auch mit verschachtelter Sorte)
     *
     * @param parser XML Element
     */
    @Override
    public void onCropType(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The crop type is inserted before its children are read so each variety can reference it.
        CropType cropType = new CropType();

        setDefaults(cropType, parser);

        cropType.setName(parser.getAttributeValue(null, "B"));

        // speichern
        mSession.getCropTypeDao().insert(cropType);

        // now cropVarieties
        String endTag = parser.getName();
        int eventType;
        // Advances tag by tag until a tag carries the crop type's own name, i.e. its end tag. For
        // <CTP A="x"><CVT A="y"/></CTP> the events are START CVT (inserted), END CVT, END CTP
        // (stop); an empty <CTP/> yields its END tag at once and inserts nothing.
        do {
            eventType = parser.nextTag(); // sollte immer <CVT> sein

            // Only CVT start tags create varieties; other tags are passed over.
            if( eventType == XmlPullParser.START_TAG && parser.getName().equals("CVT")) {
                CropVariety cropVariety = new CropVariety();

                setDefaults(cropVariety, parser);

                cropVariety.setName(parser.getAttributeValue(null, "B"));
                cropVariety.setCropType(cropType);

                mSession.getCropVarietyDao().insert(cropVariety);
            }

        } while (!parser.getName().equals(endTag));
    }

    /**
     * Importiert eine Wertdarstellung
     *
     * @param parser XML Element
     */
    @Override
    public void onValuePresentation(XmlPullParser parser) throws IOException, XmlPullParserException {
        // B offset (long), C scale (double), D decimals (byte) and E unit text are copied as
        // parsed by IsoXmlParser's helpers.
        ValuePresentation valuePresentation = new ValuePresentation();

        setDefaults(valuePresentation, parser);

        valuePresentation.setOffset(IsoXmlParser.getAttributeAsLong(parser, "B"));
        valuePresentation.setScale(IsoXmlParser.getAttributeAsDouble(parser, "C"));
        valuePresentation.setNumberOfDecimals(IsoXmlParser.getAttributeAsByte(parser, "D"));
        valuePresentation.setUnitDesignator(parser.getAttributeValue(null, "E"));

        mSession.getValuePresentationDao().insert(valuePresentation);
    }

    /**
     * Importiert ein Device
     *
     * @param parser XML Element
     */
    @Override
    public void onDevice(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Attributes C and E are not read; B, D, F and G are stored as text.
        Device device = new Device();

        setDefaults(device, parser);

        device.setName(parser.getAttributeValue(null, "B"));
        device.setWorkingSetMasterName(parser.getAttributeValue(null, "D"));
        device.setStructureLabel(parser.getAttributeValue(null, "F"));
        device.setLocalizationLabel(parser.getAttributeValue(null, "G"));

        mSession.getDeviceDao().insert(device);
    }

    /**
     * Import eines Schlages
     *
     * @param parser XML Element
     */
    @Override
    public void onPartField(XmlPullParser parser) throws SQLException {
        // Reads B code, C name and D area as a long; references E to G and H are resolved through
        // the helper.
        PartField partField = new PartField();

        setDefaults(partField, parser);

        partField.setCode(parser.getAttributeValue(null, "B"));
        partField.setName(parser.getAttributeValue(null, "C"));
        partField.setArea(IsoXmlParser.getAttributeAsLong(parser, "D"));
        // Kunden suchen -> dadurch sollte eine call back methode immer erst onCustomer sein
        partField.setCustomer(helper.getCustomer(parser.getAttributeValue(null, "E"), fieldFile.getId()));

        // Farm, crop type and variety must also precede the part field in the file to be found.
        partField.setFarm(helper.getFarm(parser.getAttributeValue(null, "F"), fieldFile.getId()));
        partField.setCropType(helper.getCropType(parser.getAttributeValue(null, "G"), fieldFile.getId()));
        partField.setCropVariety(helper.getCropVariety(parser.getAttributeValue(null, "H"), fieldFile.getId()));


        // Übergeordneten Schlag suchen
        partField.setParentPartField(helper.getPartField(parser.getAttributeValue(ns, "I"), fieldFile.getId()));

        // Walks all child tags up to this element's end tag; each PLN is handed to parsePLN, which
        // consumes the tags up to its own end tag.
        String endTag = parser.getName();
        try {
            do {
                parser.nextTag();
                if( parser.getName().equals("PLN")) {
                    try {
                        // Any failure while building the geometry, including JTS rejecting an
                        // unclosed ring, leaves the polygon unset without stopping the import;
                        // with several PLN elements the last valid one wins.
                        MultiPolygon geometry = parsePLN(parser);

                        if(geometry != null) {
                            // The geometry is stored as WKB bytes produced by the shared writer.
                            final byte[] geometryAsWkb = IsoXmlConstants.wkbWriter.write(geometry);
                            partField.setPolygon(geometryAsWkb);
                        }
                    } catch (Exception e) {
                        // Do nothing
                    }
                }

            } while (!parser.getName().equals(endTag));
        } catch (XmlPullParserException | IOException e) {
            // Pull-parser errors are printed and the part field is still inserted with whatever
            // was read.
            e.printStackTrace();
        }
        // speichern

        mSession.getPartFieldDao().insert(partField);
    }

    /**
     * Importiert einen Task
     *
     * @param parser XML Element
     */
    @Override
    public void onTask(XmlPullParser parser) throws IOException, XmlPullParserException, SQLException {
        // Recorded first so the child loop can stop at this element's end tag.
        String endTag = parser.getName();

        // data
        Task task = new Task();

        // The task is filled from attributes, inserted so children can point at it, then updated
        // once all children are read.
        setDefaults(task, parser);
        task.setName(parser.getAttributeValue(ns, "B"));

        // Attribute setzen
        task.setCustomer(helper.getCustomer(parser.getAttributeValue(null, "C"), fieldFile.getId()));
        task.setFarm(helper.getFarm(parser.getAttributeValue(null, "D"), fieldFile.getId()));
        task.setPartField(helper.getPartField(parser.getAttributeValue(null, "E"), fieldFile.getId()));
        task.setWorker(helper.getWorker(parser.getAttributeValue(null, "F"), fieldFile.getId()));
        // Status G is read as a byte.
        task.setStatus(IsoXmlParser.getAttributeAsByte(parser, "G"));

        //optionale Felder
        Byte defaultZoneCode = IsoXmlParser.getAttributeAsByte(parser, "H");

        // speichern
        mSession.getTaskDao().insert(task);

        int eventType;

        // alle kindsknoten durchgehen
        do {
            // Each child is handled at its start tag; its end tag and any unhandled elements just
            // pass through the loop.
            eventType = parser.nextTag();
            if( eventType == XmlPullParser.START_TAG ) {
                if( parser.getName().equals("OTP")) {
                    task.setCulturalPractice(helper.getCulturalPractice(parser.getAttributeValue(null, "A"), fieldFile.getId()));
                } else if( parser.getName().equals("WAN")) {
                    // A WAN child replaces the worker taken from attribute F; with several, the
                    // last one wins.
                    task.setWorker(helper.getWorker(parser.getAttributeValue(null, "A"), fieldFile.getId()));
                } else if( parser.getName().equals("TZN")) {
                    parseTZN(task, parser, defaultZoneCode);
                } else if( parser.getName().equals("DAN")) {
                    // The device reference is attribute C of the DAN element.
                    task.setDevice(helper.getDevice(parser.getAttributeValue(ns, "C"), fieldFile.getId()));
                } else if( parser.getName().equals("TIM")) {
                    // Each TIM becomes its own Time row: A and B as dates, C duration as long, D
                    // type as byte.
                    Time t = new Time();
                    t.setTask(task);
                    t.setFieldFile(fieldFile);
                    t.setStart(IsoXmlParser.getAttributeAsDate(parser, "A"));
                    t.setStop(IsoXmlParser.getAttributeAsDate(parser, "B"));
                    t.setDuration(IsoXmlParser.getAttributeAsLong(parser, "C"));
                    t.setType(IsoXmlParser.getAttributeAsByte(parser, "D"));
                    mSession.getTimeDao().insert(t);
                } else if( parser.getName().equals("CAN")) {
                    parseCAN(task, parser);
                }
            }
        } while (!parser.getName().equals(endTag));

        // Writes the fields set by the children (cultural practice, worker, default zone, device)
        // to the already-inserted row.
        task.update();
    }

    /**
     * Importiert einen Mitarbeiter
     *
     * @param parser XML Element
     */
    @Override
    public void onWorker(XmlPullParser parser) {
        // Attributes E and L are not read; the others are copied as text.
        Worker worker = new Worker();

        setDefaults(worker, parser);
        worker.setName(parser.getAttributeValue(null, "B"));
        worker.setFirstName(parser.getAttributeValue(null, "C"));
        worker.setStreet(parser.getAttributeValue(null, "D"));
        worker.setPostalCode(parser.getAttributeValue(null, "F"));
        worker.setCity(parser.getAttributeValue(null, "G"));
        worker.setState(parser.getAttributeValue(null, "H"));
        worker.setCountry(parser.getAttributeValue(null, "I"));
        worker.setPhone(parser.getAttributeValue(null, "J"));
        worker.setCellphone(parser.getAttributeValue(null, "K"));
        worker.setEMail(parser.getAttributeValue(null, "M"));

        mSession.getWorkerDao().insert(worker);
    }

    /**
     * Importiert eine CodedCommentGroup
     *
     * @param parser XML element
     */
    @Override
    public void onCodedCommentGroup(XmlPullParser parser) {
        // Only the XML id and name (B) are stored.
        CodedCommentGroup group = new CodedCommentGroup();

        setDefaults(group, parser);

        group.setName(parser.getAttributeValue(null, "B"));

        mSession.getCodedCommentGroupDao().insert(group);
    }

    /**
     * Importiert einen Kommentar
     *
     * @param parser XML element
     */
    @Override
    public void onCodedComment(XmlPullParser parser) throws SQLException, IOException, XmlPullParserException {
        // Captured before anything else so the child loop can stop at this element's end tag.
        CodedComment codedComment = new CodedComment();
        String endTag = parser.getName();

        setDefaults(codedComment, parser);
        codedComment.setName(parser.getAttributeValue(null, "B"));
        // Scope C is read as a byte.
        codedComment.setScope(IsoXmlParser.getAttributeAsByte(parser, "C"));

        // suche die CodedCommentGroup mit der ID
        codedComment.setCodedCommentGroup(helper.getCodedCommentGroup(parser.getAttributeValue(null, "D"), fieldFile.getId()));

        // Inserted before the list values so each can reference it.
        mSession.getCodedCommentDao().insert(codedComment);

        // Unlike the do-while loops, this checks the end condition before handling, so an empty
        // element stops at once.
        int eventType = parser.nextTag();
        while (!endTag.equals(parser.getName())) {
            // Only CCL start tags create list values; their end tags are skipped.
            if ("CCL".equals(parser.getName()) && eventType == XmlPullParser.START_TAG) {
                CodedCommentListValue codedCommentListValue = new CodedCommentListValue();
                setDefaults(codedCommentListValue, parser);
                codedCommentListValue.setFieldFile(fieldFile);
                codedCommentListValue.setCodedComment(codedComment);

                codedCommentListValue.setName(parser.getAttributeValue(null, "B"));

                mSession.getCodedCommentListValueDao().insert(codedCommentListValue);
            }

            eventType = parser.nextTag();
        }
    }

    /**
     * Does nothing with the element it receives.
     */
    @Override
    public void onDefault(XmlPullParser parser) {

    }

    /**
     * Only the in-memory field file status is changed here; when the root's TaskControllerVersion
     * is exactly "1.0" it becomes "finished", otherwise it is left alone.
     */
    @Override
    public void onRoot(XmlPullParser parser) {
        if ("1.0".equals(parser.getAttributeValue(ns, "TaskControllerVersion"))) {
            // Import is aus Taskcontroller 1.0 --> fertig
            fieldFile.setStatus("finished");
        }
    }

    // hilfsklasse um Polygone zu erstellen
    class Poly {
        /**
         * Shell ring of one polygon; holes gathered after it are attached in order.
         */
        LinearRing exteriorRing;
        List<LinearRing> holes = null;

        public Poly(LinearRing exteriorRing) {
            this.exteriorRing = exteriorRing;
            holes = new ArrayList<>();
        }

        public void addHole(LinearRing hole) {
            holes.add(hole);
        }
    }
    /**
     * One parsed line: mode comes from LSG attribute A, coordinates from its PNT children.
     */
    class LSG {
        int mode;
        List<Coordinate> coordinates;

        public LSG(Integer mode) {
            this.mode = mode;
            coordinates = new ArrayList<>();
        }
    }

    /**
     * Collects the LSG lines of one PLN, then turns mode-1 lines into shells and mode-2 lines into
     * holes of the preceding shell. Lines of other modes are ignored. Returns null when no usable
     * line exists or the result cannot be made valid.
     */
    private MultiPolygon parsePLN(XmlPullParser parser) throws IOException, XmlPullParserException {
        String endTag = parser.getName();

        int eventType;
        LSG lsg = null;
        List<LSG> lsgs = new ArrayList<>();
        do {
            eventType = parser.nextTag();
            // A line is kept at its end tag only with more than two points; a two-point line is
            // dropped.
            if ("LSG".equals(parser.getName())) {
                if( eventType == XmlPullParser.START_TAG ) {
                    lsg = new LSG(IsoXmlParser.getAttributeAsInt(parser, "A"));
                } else if( eventType == XmlPullParser.END_TAG && lsg.coordinates.size() > 2) {
                    lsgs.add(lsg);
                }
            } else if("PNT".equals(parser.getName()) && eventType == XmlPullParser.START_TAG) {
                // Attribute D becomes the x ordinate and C the y ordinate of each point.
                lsg.coordinates.add(new Coordinate(IsoXmlParser.getAttributeAsDouble(parser, "D"), IsoXmlParser.getAttributeAsDouble(parser, "C")));
            }
        } while (!parser.getName().equals(endTag));

        // Polygon aus all den Linien zusammensetzen
        switch( lsgs.size()) {
            // No usable line: the caller then leaves the part field without polygon.
            case 0:
                return null;
            case 1:
                LinearRing shell = IsoXmlConstants.geometryFactory.createLinearRing(lsgs.get(0).coordinates.toArray(new Coordinate[lsgs.get(0).coordinates.size()]));
                Polygon[] p = {IsoXmlConstants.geometryFactory.createPolygon(shell)};
                IsoXmlConstants.geometryFactory.createMultiPolygon(p);
                // weiter mit der allgemeinen Verarbeitung
            default: /* multiple */
                List<Poly> buildPolygons = new ArrayList<>();

                Poly poly = null;
                // Order matters: modes 1, 2, 2, 1 give two polygons, the first with two holes and
                // the second with none; a hole must follow a shell.
                for (LSG multiPolygonLine : lsgs) {
                    if (multiPolygonLine.mode == 1) {
                        LinearRing cshell = IsoXmlConstants.geometryFactory.createLinearRing(multiPolygonLine.coordinates.toArray(new Coordinate[multiPolygonLine.coordinates.size()]));
                        poly = new Poly(cshell);
                        buildPolygons.add(poly);
                    } else if ((multiPolygonLine.mode == 2) /*No include area*/){
                        LinearRing hole = IsoXmlConstants.geometryFactory.createLinearRing(multiPolygonLine.coordinates.toArray(new Coordinate[multiPolygonLine.coordinates.size()]));
                        poly.addHole(hole);
                    }
                }

                Polygon[] polygons = new Polygon[buildPolygons.size()];
                int i = 0;
                for (Poly buildPolygon : buildPolygons) {
                    if (buildPolygon.holes.size() > 0) {
                        polygons[i] = IsoXmlConstants.geometryFactory.createPolygon(buildPolygon.exteriorRing, buildPolygon.holes.toArray(new LinearRing[buildPolygon.holes.size()]));
                    } else {
                        polygons[i] = IsoXmlConstants.geometryFactory.createPolygon(buildPolygon.exteriorRing);
                    }
                    i++;
                }

                MultiPolygon geometry = IsoXmlConstants.geometryFactory.createMultiPolygon(polygons);
                // A zero-width buffer rebuilds invalid geometry such as self-intersecting rings;
                // the result may be a single Polygon, which is wrapped, or another type, which is
                // rejected.
                if (geometry != null && !geometry.isValid()) {
                    Geometry zero = BufferOp.bufferOp(geometry, 0.0);
                    if (zero instanceof MultiPolygon) {
                        geometry = (MultiPolygon) zero;
                    } else if (zero instanceof Polygon) {
                        geometry = IsoXmlConstants.geometryFactory.createMultiPolygon( new Polygon[]{ (Polygon) zero });
                    } else {
                        Log.e("ungültige Geometrie", lsgs.toString());
                        return null;
                    }
                }
                // Geometry still invalid after repair is discarded.
                if (geometry != null && !geometry.isValid()) {
                    return null;
                }
                return geometry;
        }
    }

    /**
     * Inserts one treatment zone for the task, marks it as default when its code matches, and
     * stores its PDV children, consuming tags up to the TZN end tag.
     */
    private void parseTZN(Task task, XmlPullParser parser, Byte defaultZoneCode) throws IOException, XmlPullParserException, SQLException {
        int eventType;
        ProcessDataVariable pdv = null, tmp;
        int pdvRecursionDepth = 0;

        TreatmentZone tze = new TreatmentZone();

        tze.setTask(task);
        tze.setFieldFile(fieldFile);
        // The code is parsed as an int and narrowed to a byte, so values above 127 wrap (200
        // becomes -56).
        tze.setCode(IsoXmlParser.getAttributeAsInt(parser, "A").byteValue());
        tze.setName(parser.getAttributeValue("", "B"));
        tze.setColor(IsoXmlParser.getAttributeAsByte(parser, "C"));

        // Inserted first so the PDVs below can reference the zone.
        mSession.getTreatmentZoneDao().insert(tze);

        // prüfen, ob es die Defaultzone ist
        if( defaultZoneCode != null && tze.getCode() == defaultZoneCode.byteValue() ) {
            task.setDefaultTreatmentZone(tze);
        }

        // kindknoten durchgehen
        String endTag = parser.getName();
        // pdvRecursionDepth counts open PDV tags: a start increments it, an end decrements it, and
        // a self-closing PDV returns it to zero.
        do {
            eventType = parser.nextTag();
            if( "PDV".equals(parser.getName())) {
                if( eventType == XmlPullParser.START_TAG ) {
                    tmp = new ProcessDataVariable();
                    tmp.setFieldFile(fieldFile);
                    tmp.setDdi(parser.getAttributeValue(ns, "A"));
                    tmp.setValue(IsoXmlParser.getAttributeAsInt(parser, "B"));
                    // B value is read as an int; the product in C must have been inserted before
                    // the task.
                    tmp.setProduct(helper.getProduct(parser.getAttributeValue(ns, "C"), fieldFile.getId()));

                    // verschachtelte PDVs hängen an der obersten PDV der Zone
                    if(pdvRecursionDepth == 0) {
                        tmp.setTreatmentZone(tze);
                        pdv = tmp;
                    } else {
                        // Any deeper PDV is linked to the most recent top-level PDV, not to its
                        // direct parent: PDV1 > PDV2 > PDV3 gives both PDV2 and PDV3 the parent
                        // PDV1.
                        tmp.setParentProcessDataVariable(pdv);
                    }
                    mSession.getProcessDataVariableDao().insert(tmp);
                    pdvRecursionDepth++;
                } else if( eventType == XmlPullParser.END_TAG) {
                    pdvRecursionDepth--;
                }
            }

        } while (!parser.getName().equals(endTag));

    }

    /**
     * Reads only attributes: A coded comment, B list value, C free text; children of CAN pass
     * through onTask's loop.
     */
    private void parseCAN(Task task, XmlPullParser parser) throws SQLException, IOException, XmlPullParserException {
        CommentAllocation commentAllocation = new CommentAllocation();
        commentAllocation.setTask(task);
        commentAllocation.setFieldFile(fieldFile);
        commentAllocation.setCodedComment(helper.getCodedComment(parser.getAttributeValue(null, "A"), fieldFile.getId()));
        commentAllocation.setCodedCommentListValue(helper.getCodedCommentListValue(parser.getAttributeValue(null, "B"), fieldFile.getId()));
        commentAllocation.setText(parser.getAttributeValue(null, "C"));

        mSession.getCommentAllocationDao().insert(commentAllocation);
    }

    /**
     * Importiert die Ackerblickdatei
     *
     * @param file die ackerblick zip oder xml Datei
     * @return true, wenn die Datei eine zip oder xml Datei ist
     */
    public boolean importAckerblick(File file) throws IOException, ZipException {
        // Every inserted row needs the field file, so importing without one is refused.
        if (fieldFile == null) {
            throw new RuntimeException("fieldFile is null. You must call setFieldFile()");
        }

        boolean result = false;
        // Only the extensions zip and xml (any case) are imported; anything else returns false
        // without touching the database.
        String extension = FilenameUtils.getExtension(file.getName()).toLowerCase(Locale.GERMAN);
        if (extension.equals("zip")) {
            // A fixed folder in the app cache, emptied before extraction and deleted afterwards.
            File temp = new File(App.getInstance().getCacheDir(), "unzip");

            ZipFile zipFile;
            try {
                zipFile = new ZipFile(file);
                FileUtils.deleteDirectory(temp);
                zipFile.extractAll(temp.getPath());

                File taskdataFile = null, dokuXmlFile = null;
                // Only top-level entries are searched, by case-insensitive name; files inside
                // subfolders are not found.
                for( File fileTmp : temp.listFiles()) {
                    if(fileTmp.getName().equalsIgnoreCase("TASKDATA.XML")) {
                        taskdataFile = fileTmp;
                    } else if(fileTmp.getName().equalsIgnoreCase("DOKU.XML")) {
                        dokuXmlFile = fileTmp;
                    }
                }
                // DOKU.XML is read only if TASKDATA.XML exists, and after its transaction, because
                // it updates part fields imported from it.
                if(taskdataFile != null && taskdataFile.exists()) {
                    importIsoXml(App.getInstance(), taskdataFile);
                    if(dokuXmlFile != null && dokuXmlFile.exists()) {
                        try (InputStream dokuXmlStream = FileUtils.openInputStream(dokuXmlFile)) {
                            importDokuXml(dokuXmlStream);
                        }
                    }
                }

                // Reported as true even when the zip held no TASKDATA.XML and nothing was
                // imported.
                result = true;
            } finally {
                // löschen
                if (temp.exists()) {
                    try {
                        FileUtils.deleteDirectory(temp);
                    } catch (IOException e) {
                        /* do nothing */
                    }
                }
            }

        } else if (extension.equals("xml")) {
            // A plain XML file is imported directly; no DOKU.XML is processed for it.
            importIsoXml(App.getInstance(), file);
            result = true;
        }

        return result;
    }

    /**
     * Must be called before importAckerblick; the earlier rows of this field file are deleted and
     * every new entity is bound to it.
     */
    public void setFieldFile(FieldFile fieldFile) {
        this.fieldFile = fieldFile;
    }
}
