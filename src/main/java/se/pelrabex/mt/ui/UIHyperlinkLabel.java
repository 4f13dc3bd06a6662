package se.pelrabex.mt.ui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JLabel;

import se.pelrabex.mt.ui.laf.UIColorScheme;

/** A label that runs its action when clicked. */
public class UIHyperlinkLabel extends JLabel {

    private Action action;

    public UIHyperlinkLabel(String text) {
        super(text);
        setForeground(UIColorScheme.MAIN_COLOR_DARK);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (action != null && action.isEnabled()) {
                    action.actionPerformed(new ActionEvent(UIHyperlinkLabel.this, ActionEvent.ACTION_PERFORMED, getText()));
                }
            }
        });
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
