package se.pelrabex.mt.ui.renderers;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/** A list cell renderer whose subclasses only fill the label for a value. */
public class UIListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        updateRendererComponent(this, value);
        return this;
    }

    public void updateRendererComponent(JLabel label, Object value) {
        label.setText(value == null ? "" : value.toString());
    }
}
