package galvovan;

import galvovan.language.Babel;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

/** The program's documents, opened with the desktop's browser. */
public class AppDocuments {

    public enum AppDocType {
        USER_GUIDE
    }

    /** Opens the document; where the desktop can't, a message names its address. */
    public static Action getOpenDocAction(AppDocType type) {
        String address = Babel.getInstance().getLanguageBundle().getString("AppDocuments." + type);
        return new AbstractAction(address) {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    Desktop.getDesktop().browse(new URI(address));
                } catch (Exception ex) {
                    Logger.getLogger(AppDocuments.class.getName()).log(Level.WARNING, address, ex);
                    JOptionPane.showMessageDialog(Application.getMainFrame(), address);
                }
            }
        };
    }
}
