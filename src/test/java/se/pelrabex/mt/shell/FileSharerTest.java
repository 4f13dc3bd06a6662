package se.pelrabex.mt.shell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.store.TestRepositories;

class FileSharerTest {

    @TempDir
    Path dir;

    @Test
    void sharesTheModelAsPictureAndReportsHoldingItsTitleDiagramAndObjects() throws Exception {
        MTStore store = TestRepositories.server(dir, "anna", xml -> xml.replace("Sales", "Продажи"));
        MTCompleteModel model = store.getCurrentWorkspace().findModel(40);
        FileSharer sharer = new FileSharer(null, store.getCurrentLanguage());

        BufferedImage image = ImageIO.read(sharer.shareImage(model));
        assertTrue(image.getWidth() > 400 && image.getHeight() > 150);

        File pdf = sharer.sharePDFReport(model);
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text.contains("Order handling") && text.contains("Check order (Activity)") && text.contains("Продажи (Role)"), text);
            assertTrue(doc.getPage(0).getResources().getXObjectNames().iterator().hasNext(), "the diagram");
        }

        try (XWPFDocument doc = new XWPFDocument(new FileInputStream(sharer.shareWordReport(model)))) {
            assertEquals("Order handling", doc.getParagraphs().get(0).getText());
            assertEquals(1, doc.getAllPictures().size());
            assertTrue(doc.getParagraphs().stream().anyMatch(p -> p.getText().equals("Ship goods (Activity)")));
        }
    }
}
