package se.pelrabex.mt.ui.buttons;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/** A button that drops down a menu of actions; it is off while it holds none. */
public class UIDropDownButton extends JButton {

    private final JPopupMenu popup = new JPopupMenu();

    public UIDropDownButton(String text) {
        super(text);
        addActionListener(e -> popup.show(this, 0, getHeight()));
        setEnabled(false);
    }

    public void clear() {
        popup.removeAll();
        setEnabled(false);
    }

    public void addAction(Action action) {
        popup.add(action);
        setEnabled(true);
    }

    public JPopupMenu getPopupMenu() {
        return popup;
    }
}
