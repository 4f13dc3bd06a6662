package se.pelrabex.mt.shell.modeling.impl;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;

import se.pelrabex.mt.KeyboardShortcut;
import se.pelrabex.mt.ui.dialog.UIPopup;

/** Zooms the editor's canvas in, out and back to 100 %. */
public class ZoomView extends UIPopup {

    private final DefaultModelingView view;
    private final JLabel percent = new JLabel();

    public ZoomView(DefaultModelingController controller) {
        super(false, true);
        view = controller.getView();
        setLayout(new FlowLayout());
        add(button(KeyboardShortcut.ZOOM_OUT, 0.8));
        add(percent);
        add(button(KeyboardShortcut.ZOOM_IN, 1.25));
        add(button(KeyboardShortcut.ZOOM_RESET, 0));
        update();
    }

    private JButton button(KeyboardShortcut shortcut, double factor) {
        JButton button = new JButton(shortcut.getIcon() != null ? null : shortcut.getDescription(), shortcut.getIcon());
        button.setToolTipText(shortcut.getDescription());
        button.addActionListener(e -> {
            view.setZoom(factor == 0 ? 1 : view.getZoom() * factor);
            update();
        });
        return button;
    }

    private void update() {
        percent.setText(Math.round(view.getZoom() * 100) + " %");
    }
}
