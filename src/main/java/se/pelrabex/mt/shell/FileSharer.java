package se.pelrabex.mt.shell;

import galvovan.Application;
import galvovan.language.Babel;

import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;

import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.store.MTLanguage;
import se.pelrabex.mt.shell.modeling.impl.ModelPainter;

/** Shares a model as a PNG picture, a PDF or a Word report in mt.home/shared, opened with the desktop's application. */
public class FileSharer {

    private final JFrame frame;
    private final MTLanguage language;

    public FileSharer(JFrame frame, MTLanguage language) {
        this.frame = frame;
        this.language = language;
    }

    public File shareImage(MTCompleteModel model) throws IOException {
        File file = file(model, "png");
        ImageIO.write(ModelPainter.createImage(model, List.of()), "png", file);
        return open(file);
    }

    public File sharePDFReport(MTCompleteModel model) throws IOException {
        File file = file(model, "pdf");
        BufferedImage image = ModelPainter.createImage(model, List.of());
        try (PDDocument doc = new PDDocument()) {
            doc.getDocumentCatalog().setLanguage(language.getCode());
            PDImageXObject picture = LosslessFactory.createFromImage(doc, image);
            PDType0Font font = PDType0Font.load(doc, PDDocument.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf"));
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            PDPageContentStream content = new PDPageContentStream(doc, page);
            float y = page.getMediaBox().getHeight() - 60;
            content.setRenderingMode(RenderingMode.FILL_STROKE);
            text(content, font, 18, y, model.getTitle());
            content.setRenderingMode(RenderingMode.FILL);
            float scale = Math.min(1, (page.getMediaBox().getWidth() - 100) / image.getWidth());
            y -= 20 + image.getHeight() * scale;
            content.drawImage(picture, 50, y, image.getWidth() * scale, image.getHeight() * scale);
            for (String object : objects(model)) {
                y -= 16;
                if (y < 50) {
                    content.close();
                    page = new PDPage(PDRectangle.A4);
                    doc.addPage(page);
                    content = new PDPageContentStream(doc, page);
                    y = page.getMediaBox().getHeight() - 60;
                }
                text(content, font, 11, y, object);
            }
            content.close();
            doc.save(file);
        }
        return open(file);
    }

    private static void text(PDPageContentStream content, PDType0Font font, float size, float y, String text) throws IOException {
        content.beginText();
        content.setFont(font, size);
        content.newLineAtOffset(50, y);
        content.showText(text);
        content.endText();
    }

    public File shareWordReport(MTCompleteModel model) throws IOException {
        File file = file(model, "docx");
        BufferedImage image = ModelPainter.createImage(model, List.of());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        try (XWPFDocument doc = new XWPFDocument(); OutputStream out = new FileOutputStream(file)) {
            XWPFRun title = doc.createParagraph().createRun();
            title.setBold(true);
            title.setFontSize(18);
            title.setText(model.getTitle());
            double scale = Math.min(1, 450.0 / image.getWidth());
            doc.createParagraph().createRun().addPicture(new ByteArrayInputStream(png.toByteArray()), Document.PICTURE_TYPE_PNG, "model.png",
                    Units.toEMU(image.getWidth() * scale), Units.toEMU(image.getHeight() * scale));
            for (String object : objects(model)) {
                doc.createParagraph().createRun().setText(object);
            }
            doc.write(out);
        } catch (Exception ex) {
            throw new IOException(ex);
        }
        return open(file);
    }

    /** Each object of the model, "title (type)", in title order. */
    private static List<String> objects(MTCompleteModel model) {
        return model.getVertices().stream().map(v -> v.getSymbol().getTitle() + " (" + v.getSymbol().getVariant().getName() + ")")
                .distinct().sorted(String::compareToIgnoreCase).collect(Collectors.toList());
    }

    private static File file(MTCompleteModel model, String extension) {
        File folder = new File(Application.getHome(), "shared");
        folder.mkdirs();
        return new File(folder, model.getTitle().replaceAll("[^\\p{L}\\p{N} _-]", "_") + "." + extension);
    }

    private File open(File file) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(file);
                return file;
            }
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, null, ex);
        }
        SwingUtilities.invokeLater(() -> {
            String message = MessageFormat.format(Babel.getInstance().getLanguageBundle().getString("FileSharer.saved"), file.getAbsolutePath());
            JDialog dialog = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE).createDialog(frame, file.getName());
            dialog.setModal(false);
            dialog.setVisible(true);
        });
        return file;
    }
}
