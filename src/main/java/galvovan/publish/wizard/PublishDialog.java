package galvovan.publish.wizard;

import galvovan.language.Babel;
import galvovan.publish.RecentPublications;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.publish.PublishProfile;
import se.pelrabex.extensions.publish.PublishService;
import se.pelrabex.extensions.uploadservice.UploadProfile;
import se.pelrabex.mt.ui.renderers.UIListCellRenderer;

/** Lists the publish services; a creatable one publishes the workspace into a chosen folder, which then is a recent publication. */
public class PublishDialog extends JDialog {

    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    private final JList<PublishService> services;
    private final JProgressBar progress = new JProgressBar();

    public PublishDialog(Frame owner) {
        super(owner, langBundle.getString("StartPage.publish"), false);
        List<PublishService> list = ExtensionFramework.getServices(PublishService.class);
        list.sort((a, b) -> a.getDisplayPreference() - b.getDisplayPreference());
        services = new JList<>(list.toArray(new PublishService[0]));
        services.setCellRenderer(new UIListCellRenderer() {
            @Override
            public void updateRendererComponent(JLabel label, Object value) {
                label.setText(((PublishService) value).getName());
                label.setIcon(((PublishService) value).getSmallIcon());
            }
        });
        JButton publish = new JButton(langBundle.getString("StartPage.publish") + "...");
        publish.setEnabled(false);
        services.addListSelectionListener(e -> publish.setEnabled(services.getSelectedValue() != null && services.getSelectedValue().isCreatable()));
        publish.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                publish(services.getSelectedValue(), chooser.getSelectedFile(), JOptionPane.showInputDialog(this,
                        langBundle.getString("PublishDialog.title"), ExtensionFramework.getStore().getCurrentRepository().getTitle()));
            }
        });
        add(new JScrollPane(services), BorderLayout.CENTER);
        add(publish, BorderLayout.NORTH);
        add(progress, BorderLayout.SOUTH);
        setSize(360, 300);
        setLocationRelativeTo(owner);
    }

    public JList<PublishService> getServices() {
        return services;
    }

    /** Publishes a new profile of the service with the title into the folder; nothing without a title or a valid profile. */
    public SwingWorker<Void, Integer> publish(PublishService service, File folder, String title) {
        if (title == null || title.isBlank()) {
            return null;
        }
        PublishProfile profile = service.createProfile(title.trim());
        PublishService.InvalidMessage msg = new PublishService.InvalidMessage();
        Map<String, Object> session = new HashMap<>();
        if (!service.validateBeforePublish(profile, msg, session)) {
            JOptionPane.showMessageDialog(this, msg.getMessage());
            return null;
        }
        SwingWorker<Void, Integer> worker = new SwingWorker<>() {
            @Override
            protected Void doInBackground() throws Exception {
                service.publish(profile, new UploadProfile(folder), (done, total) -> setProgress(100 * done / total), new HashMap<>(), false, session);
                return null;
            }

            @Override
            protected void done() {
                try {
                    get();
                    RecentPublications publications = new RecentPublications();
                    publications.addLocation(new RecentPublications.PublicationLocation(profile.getTitle(), null, new File(folder, "index.html").toURI().toURL()));
                    publications.dispose();
                } catch (Exception ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(PublishDialog.this, String.valueOf(ex.getCause()));
                }
            }
        };
        worker.addPropertyChangeListener(e -> progress.setValue(worker.getProgress()));
        worker.execute();
        return worker;
    }
}
