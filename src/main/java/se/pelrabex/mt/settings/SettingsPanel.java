package se.pelrabex.mt.settings;

import javax.swing.Action;
import javax.swing.JPanel;

/** A page of the settings dialog. */
public abstract class SettingsPanel extends JPanel {

    protected final ApplicationSettingsDialog dialog;

    protected SettingsPanel(ApplicationSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public abstract void activate();

    public abstract boolean isLoaded();

    public abstract void load();

    public abstract void save();

    public abstract boolean hasOwnLeftBorder();

    /** Gives the page's button its name and its "iconName". */
    public abstract void initButtonAction(Action action);

    /** Tells the dialog that the page is ready to be saved. */
    protected void loadCompleted() {
        dialog.loadCompleted(this);
    }
}
