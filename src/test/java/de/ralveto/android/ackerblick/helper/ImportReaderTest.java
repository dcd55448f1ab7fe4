/*
 * Checks under Robolectric that ImportReader stores an ISO 11783 task data archive in the database
 * with its cross-references resolved. It then checks that ExportWriter writes the data back out
 * and that re-importing the export gives the same XML. importInto inserts a fresh running
 * FieldFile and imports a file into it, and export returns the written file's text. tearDown
 * releases the shared database helper after each test. A second test shows that an id used twice
 * in one file is stored twice and only fails on a lookup that expects one row.
 */
package de.ralveto.android.ackerblick.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygon;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.dao.CropVariety;
import de.ralveto.android.ackerblick.dao.FieldFile;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.dao.ProcessDataVariable;
import de.ralveto.android.ackerblick.dao.Product;
import de.ralveto.android.ackerblick.dao.Task;
import de.ralveto.android.ackerblick.dao.Worker;
import de.ralveto.android.isoxml.IsoXmlConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Import of a task data archive, its export and re-import, through the app's own reader and writer. */
@RunWith(RobolectricTestRunner.class)
public class ImportReaderTest {

    /**
     * Elements refer to each other by their A id, for example I="CTR1" and G="CTP1". The asserts
     * below show VPN1 turning the raw PDV value 1234567 into 12.345,67 kg and 15000 into 150,00
     * kg/ha, both scaled by 0.01.
     */
    private static final String TASKDATA = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<ISO11783_TaskData VersionMajor=\"3\" TaskControllerVersion=\"0.0\">\n"
            + "<CTR A=\"CTR1\" B=\"Hof GbR\"/>\n"
            + "<FRM A=\"FRM1\" B=\"Hof Ost\" C=\"Weg 1\" E=\"12345\" F=\"Dorf\" I=\"CTR1\"/>\n"
            + "<CTP A=\"CTP1\" B=\"Weizen\"><CVT A=\"CVT1\" B=\"Winterweizen\"/></CTP>\n"
            + "<CCG A=\"CCG1\" B=\"Notizen\"/>\n"
            + "<CCT A=\"CCT1\" B=\"Kommentar\" C=\"1\" D=\"CCG1\"><CCL A=\"CCL1\" B=\"nass\"/></CCT>\n"
            + "<CCT A=\"CCT2\" B=\"Fläche\" C=\"1\"/>\n"
            + "<VPN A=\"VPN1\" B=\"0\" C=\"0.01\" D=\"2\" E=\"kg\"/>\n"
            + "<PFD A=\"PFD1\" B=\"7\" C=\"Langer Acker\" D=\"25000\" F=\"FRM1\" G=\"CTP1\" H=\"CVT1\">"
            + "<PLN A=\"1\"><LSG A=\"1\"><PNT A=\"2\" C=\"52.0\" D=\"8.0\"/><PNT A=\"2\" C=\"52.0\" D=\"8.01\"/>"
            + "<PNT A=\"2\" C=\"52.01\" D=\"8.01\"/><PNT A=\"2\" C=\"52.0\" D=\"8.0\"/></LSG></PLN></PFD>\n"
            // two parts, the first with a hole
            + "<PFD A=\"PFD2\" C=\"Zwei Teile\" D=\"9000\"><PLN A=\"1\">" + ring(1, 8.1, 52.1, 0.1) + ring(2, 8.12, 52.12, 0.02)
            + ring(1, 8.3, 52.1, 0.1) + "</PLN></PFD>\n"
            + "<CPC A=\"CPC1\" B=\"Düngen\"/>\n"
            + "<WKR A=\"WKR1\" B=\"Meier\" C=\"Hans\" D=\"Weg 2\" E=\"Fach 7\" F=\"54321\" G=\"Au\" H=\"Hessen\""
            + " I=\"DE\" J=\"0611 1\" K=\"0170 2\" L=\"L9\" M=\"h@hof.de\"/>\n"
            + "<PGP A=\"PGP10001\" B=\"Menge\"/><PGP A=\"PGP1\" B=\"Dünger\"/>\n"
            + "<PDT A=\"PDT1\" B=\"Menge\" C=\"PGP10001\" D=\"VPN1\"/><PDT A=\"PDT2\" B=\"KAS\" C=\"PGP1\" D=\"VPN1\"/>\n"
            + "<TSK A=\"TSK1\" B=\"Auftrag 1\" C=\"CTR1\" D=\"FRM1\" E=\"PFD1\" F=\"WKR1\" G=\"2\" H=\"0\">"
            + "<OTP A=\"CPC1\"/>"
            + "<TZN A=\"0\" B=\"Standard\"><PDV A=\"0001\" B=\"1234567\" C=\"PDT1\"><PDV A=\"0001\" B=\"15000\" C=\"PDT2\"/></PDV></TZN>"
            + "<TIM A=\"2020-05-04T08:00:00\" B=\"2020-05-04T10:30:00\" D=\"4\"/>"
            + "<CAN A=\"CCT1\" B=\"CCL1\" C=\"sehr nass\"/><CAN A=\"CCT2\" C=\"12400\"/>"
            + "</TSK>\n"
            + "</ISO11783_TaskData>\n";

    /** A square LSG of that type, its corner at (x, y). */
    private static String ring(int type, double x, double y, double size) {
        // Writes five points, the last repeating the first to close the ring, in the order (x, y),
        // (x+size, y), (x+size, y+size), (x, y+size), (x, y). C takes the y value and D the x
        // value, so ring(1, 8.1, 52.1, 0.1) starts with C="52.1" D="8.1".
        return "<LSG A=\"" + type + "\">" + String.format(Locale.ROOT, "<PNT A=\"2\" C=\"%s\" D=\"%s\"/>".repeat(5),
                y, x, y, x + size, y + size, x + size, y + size, x, y, x) + "</LSG>";
    }

    /**
     * Releasing the helper keeps the next test from reusing this test's database helper instance.
     */
    @After
    public void tearDown() {
        DatabaseHelper.releaseInstance();
    }

    @Test
    public void importExportAndReimport() throws Exception {
        // The archive holds TASKDATA.XML plus a DOKU.XML with an entry for PFD1, which the part
        // field keeps as text.
        File archive = new File(App.getInstance().getFilesDir(), "taskdata.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("TASKDATA.XML"));
            zip.write(TASKDATA.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("DOKU.XML"));
            zip.write("<DOKU><SCHLAG PFD=\"PFD1\"><GRUPPE Name=\"Boden\"><ZEILE WERT1=\"sandig\"/></GRUPPE></SCHLAG></DOKU>"
                    .getBytes(StandardCharsets.UTF_8));
        }
        FieldFile first = importInto(archive);

        PartField partField = first.getPartFields().get(0);
        assertEquals("Langer Acker", partField.getName());
        assertEquals("Hof GbR", partField.getFarm().getCustomer().toString());
        CropVariety variety = partField.getCropVariety();
        assertSame(partField.getCropType(), variety.getCropType());
        // PNT D becomes x and C becomes y, so C="52.0" D="8.01" reads back as 8.01 52. The stored
        // geometry is a collection, and part 0 is PFD1's single ring.
        assertEquals("POLYGON ((8 52, 8.01 52, 8.01 52.01, 8 52))",
                IsoXmlConstants.wkbReader.read(partField.getPolygon()).getGeometryN(0).toText());
        assertTrue(partField.getDokuXml().contains("sandig"));

        Task task = first.getTasks().get(0);
        assertSame(partField, task.getPartField());
        assertEquals("Hof GbR", task.getCustomer().toString());
        Worker worker = task.getWorker();
        assertEquals("Meier", worker.toString());
        assertEquals("Hans|Weg 2|54321|Au|Hessen|DE|0611 1|0170 2|h@hof.de", String.join("|", worker.getFirstName(),
                worker.getStreet(), worker.getPostalCode(), worker.getCity(), worker.getState(), worker.getCountry(),
                worker.getPhone(), worker.getCellphone(), worker.getEMail()));
        assertEquals("Düngen", task.toString());
        assertEquals(0, task.getDefaultTreatmentZone().getCode());
        // The outer PDV holds 1234567. It formats as 12.345,67 kg in German notation and as
        // 12345.67 for editing, and valueFromString turns that edit text back into the raw long.
        ProcessDataVariable amount = task.getAmount();
        Product amountProduct = first.getAmountProduct();
        assertSame(amountProduct, amount.getProduct());
        assertEquals("12.345,67 kg", amount.valueAsString(false, Locale.GERMANY, true));
        assertEquals("12345.67", amount.valueAsStringForEdit());
        assertEquals(1234567L, amountProduct.getValuePresentation().valueFromString("12345.67"));
        // The first entry of the task's variables is the nested PDV of PDT2, whose raw 15000 shows
        // as 150,00 kg/ha in the per-area form.
        ProcessDataVariable product = task.getProcessDataVariables().get(0);
        assertEquals("Dünger", product.getProduct().getProductGroup().toString());
        assertEquals("150,00 kg/ha", product.valueAsString(true, Locale.GERMANY, true));
        assertEquals(4, task.getEffectiveTime().getType());
        assertEquals("2020-05-04T10:30:00", IsoXmlConstants.DATE_FORMAT.format(task.getEffectiveTime().getStop()));
        // The CAN for CCT1 links list value CCL1 ("nass") and free text "sehr nass". The CAN for
        // CCT2 has only C, which becomes the area 12400.
        assertEquals("nass", task.getComment().getCodedCommentListValue().toString());
        assertEquals("sehr nass", task.getComment().toString());
        assertEquals(Long.valueOf(12400), task.getArea().asLong());
        assertSame(first.getCodedCommentArea(), task.getArea().getCodedComment());
        assertEquals("Notizen", first.getCodedCommentComment().getCodedCommentGroup().toString());
        // the task's times, zones and variables belong to the field file they were imported into
        assertEquals(1, first.getTimes().size());
        assertEquals(1, first.getTreatmentZones().size());
        assertEquals(2, first.getProcessDataVariables().size());

        // Every element type must appear at least once, matched by its tag followed by a space so
        // that the name must end there.
        String exported = export(first);
        for (String element : new String[] {"CTR", "FRM", "CTP", "CVT", "CCG", "CCT", "CCL", "VPN", "PFD", "PLN",
                "CPC", "WKR", "PGP", "PDT", "TSK", "TZN", "PDV", "TIM", "CAN"}) {
            assertTrue(element, exported.contains("<" + element + " "));
        }
        // an uploaded field file keeps the worker's contact data, under the letters it was read from
        assertTrue(exported, exported.contains("<TSK A=\"TSK1\" B=\"Auftrag 1\" C=\"CTR1\" D=\"FRM1\""));
        // The expected text leaves out E and L, so the export writes neither between D and F nor
        // between K and M.
        assertTrue(exported, exported.contains("<WKR A=\"WKR1\" B=\"Meier\" C=\"Hans\" D=\"Weg 2\" F=\"54321\" G=\"Au\" "
                + "H=\"Hessen\" I=\"DE\" J=\"0611 1\" K=\"0170 2\" M=\"h@hof.de\""));
        File file = new File(App.getInstance().getFilesDir(), "export.xml");
        Files.write(file.toPath(), exported.getBytes(StandardCharsets.UTF_8));
        // For the round trip, the export must re-import into a new field file and export to
        // exactly the same text.
        FieldFile second = importInto(file);
        assertEquals(exported, export(second));
        // the hole and the second part come back as they were read
        Geometry parts = IsoXmlConstants.wkbReader.read(first.getPartFields().get(1).getPolygon());
        assertEquals(2, parts.getNumGeometries());
        assertEquals(1, ((Polygon) parts.getGeometryN(0)).getNumInteriorRing());
        // equalsExact compares the coordinates in order within 1e-9, so both the hole and the
        // second part must survive the round trip.
        assertTrue(parts.equalsExact(IsoXmlConstants.wkbReader.read(second.getPartFields().get(1).getPolygon()), 1e-9));
    }

    @Test
    public void duplicateXmlIdIsAnError() throws Exception {
        File file = new File(App.getInstance().getFilesDir(), "twice.xml");
        Files.write(file.toPath(), ("<ISO11783_TaskData><FRM A=\"FRM1\" B=\"Nord\"/><FRM A=\"FRM1\" B=\"Süd\"/>"
                + "</ISO11783_TaskData>").getBytes(StandardCharsets.UTF_8));
        // Both FRM1 farms are accepted and stored as two rows. Only getFarm, which wants one row
        // for that id and field file, throws and reports the count.
        FieldFile fieldFile = importInto(file);
        assertEquals(2, fieldFile.getFarms().size());
        try {
            new ImportDatabaseHelper(App.getDatabaseHelper()).getFarm("FRM1", fieldFile.getId());
            fail();
        } catch (SQLException e) {
            assertEquals("Expected unique result, but count was 2", e.getMessage());
        }
    }

    /**
     * Each import gets its own FieldFile row, inserted first so that it has the id that later
     * lookups such as getFarm pass with the XML id. importAckerblick must report success.
     */
    private static FieldFile importInto(File file) throws Exception {
        FieldFile fieldFile = new FieldFile();
        fieldFile.setName(file.getName());
        fieldFile.setStatus("running");
        App.getSession().getFieldFileDao().insert(fieldFile);
        ImportReader reader = new ImportReader();
        reader.setFieldFile(fieldFile);
        assertTrue(reader.importAckerblick(file));
        return fieldFile;
    }

    /**
     * exportToFile must return a file, whose bytes are decoded as UTF-8 so that text such as
     * Düngen compares equal.
     */
    private static String export(FieldFile fieldFile) throws Exception {
        File file = new ExportWriter(App.getInstance(), fieldFile).exportToFile();
        assertNotNull(file);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
