package galvovan.publish.wizard;

import galvovan.language.Babel;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JComponent;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.publish.MutablePublishProfile;
import se.pelrabex.extensions.publish.PublishProfile;
import se.pelrabex.extensions.publish.PublishService;
import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.ui.ProgressCallback;
import se.pelrabex.extensions.uploadservice.UploadProfile;
import se.pelrabex.mt.shell.modeling.impl.ModelPainter;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;

/** Publishes the workspace to HTML: an index page linking a page per model, with its diagram and its objects. */
public class PublishHtmlService implements PublishService {

    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    @Override
    public MutablePublishProfile createProfile(String name) {
        return new HtmlProfile(name);
    }

    @Override
    public void editProfile(Window parent, MutablePublishProfile profile, Runnable editCallBack) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getProfileType() {
        return "html";
    }

    @Override
    public String getName() {
        return langBundle.getString("PublishHtmlService.name");
    }

    @Override
    public Icon getSmallIcon() {
        return new HiDpiIcon(URLS.createURL("icon:t24/newspaper.png"));
    }

    @Override
    public PublishProfile importProfile(File zipFile) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isCompatible(PublishProfile profile) {
        return profile instanceof HtmlProfile;
    }

    @Override
    public boolean isCreatable() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public int getDisplayPreference() {
        return -1;
    }

    @Override
    public boolean validateBeforePublish(PublishProfile profile, InvalidMessage msg, Map<String, Object> session) {
        if (ExtensionFramework.getStore().getCurrentWorkspace().getModels().isEmpty()) {
            msg.setMessage(langBundle.getString("PublishHtmlService.empty"));
            return false;
        }
        return true;
    }

    @Override
    public JComponent getPublishSettingsEditor(PublishProfile profile, UploadProfile target, Map<String, Object> properties) {
        return null;
    }

    @Override
    public void publish(PublishProfile profile, UploadProfile target, ProgressCallback progress, Map<String, Object> props,
            boolean notifySubscribers, Map<String, Object> session) throws IOException {
        List<MTCompleteModel> models = ExtensionFramework.getStore().getCurrentWorkspace().getModels();
        models.sort((a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()));
        target.getFolder().mkdirs();
        StringBuilder index = new StringBuilder();
        for (int i = 0; i < models.size(); i++) {
            MTCompleteModel model = models.get(i);
            ImageIO.write(ModelPainter.createImage(model, List.of()), "png", new File(target.getFolder(), model.getUUID() + ".png"));
            String objects = model.getVertices().stream().map(v -> v.getSymbol().getTitle()).distinct().sorted(String::compareToIgnoreCase)
                    .map(t -> "<li>" + escape(t) + "</li>").collect(Collectors.joining());
            write(new File(target.getFolder(), model.getUUID() + ".html"), model.getTitle(), "<p><a href=\"index.html\">" + escape(profile.getTitle())
                    + "</a></p><img src=\"" + model.getUUID() + ".png\"><ul>" + objects + "</ul>");
            index.append("<li><a href=\"").append(model.getUUID()).append(".html\">").append(escape(model.getTitle())).append("</a></li>");
            progress.progress(i + 1, models.size());
        }
        write(new File(target.getFolder(), "index.html"), profile.getTitle(), "<ul>" + index + "</ul>");
    }

    private static void write(File file, String title, String body) throws IOException {
        Files.writeString(file.toPath(), "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>", StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public boolean isImportCompatible(File zipFile) {
        return false;
    }

    @Override
    public void exportProfile(PublishProfile profile, File toFile) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isAlwaysOverwrite(PublishProfile profile) {
        return true;
    }

    /** An HTML publication's profile: its title. */
    public static class HtmlProfile implements MutablePublishProfile {

        private String title;

        HtmlProfile(String title) {
            this.title = title;
        }

        @Override
        public byte[] getProfileData() {
            return title.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String getDescription() {
            return langBundle.getString("PublishHtmlService.description");
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String getType() {
            return "html";
        }
    }
}
