package se.pelrabex.mt.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import se.pelrabex.mt.tools.geom.ShapeTools;
import se.pelrabex.mt.ui.laf.UIColorScheme;

/** A popup panel shown at a point of a component, with an arrow on its preferred side. */
public class UIPopup extends JPanel {

    private static final int ARROW = 8;
    /** The rotation of an arrow at the top to each side: top, bottom, left, right. */
    private static final double[] ARROW_ANGLES = {0, Math.PI, -Math.PI / 2, Math.PI / 2};

    private final boolean confirmButtons;
    private final JPopupMenu popup = new JPopupMenu();
    private ShapeTools.Direction arrowDirection = ShapeTools.Direction.TOP;

    public UIPopup(boolean confirmButtons, boolean focusable) {
        this.confirmButtons = confirmButtons;
        popup.setFocusable(focusable);
        popup.setLayout(new BorderLayout());
        popup.setBorder(new ArrowBorder());
        popup.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                onHide();
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
                onCancel();
            }
        });
        registerKeyboardAction(e -> confirm(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(e -> cancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /** Called when the user confirms; subclasses override the hooks they need. */
    protected void onConfirm() {
    }

    protected void onCancel() {
    }

    protected void onHide() {
    }

    public void setPreferredArrowDirection(ShapeTools.Direction direction) {
        arrowDirection = direction;
    }

    public void confirm() {
        onConfirm();
        popup.setVisible(false);
    }

    public void cancel() {
        onCancel();
        popup.setVisible(false);
    }

    public void hidePopup() {
        popup.setVisible(false);
    }

    public void show(Component invoker, int x, int y) {
        show(invoker, x, y, true);
    }

    /** Shows the popup with its arrow at the point; centred on it, or starting there. */
    public void show(Component invoker, int x, int y, boolean centered) {
        popup.removeAll();
        popup.add(this, BorderLayout.CENTER);
        if (confirmButtons) {
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            JButton ok = new JButton("OK");
            ok.addActionListener(e -> confirm());
            JButton cancel = new JButton(javax.swing.UIManager.getString("OptionPane.cancelButtonText"));
            cancel.addActionListener(e -> cancel());
            buttons.add(ok);
            buttons.add(cancel);
            popup.add(buttons, BorderLayout.SOUTH);
        }
        popup.pack();
        int w = popup.getPreferredSize().width, h = popup.getPreferredSize().height;
        switch (arrowDirection) {
            case BOTTOM:
                popup.show(invoker, centered ? x - w / 2 : x, y - h);
                break;
            case LEFT:
                popup.show(invoker, x, centered ? y - h / 2 : y);
                break;
            case RIGHT:
                popup.show(invoker, x - w, centered ? y - h / 2 : y);
                break;
            default:
                popup.show(invoker, centered ? x - w / 2 : x, y);
        }
    }

    /** The popup's outline with the arrow on the preferred side. */
    private class ArrowBorder implements Border {

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            g.setColor(UIColorScheme.MAIN_COLOR_MEDIUM);
            g.drawRect(x, y, width - 1, height - 1);
            Graphics2D g2 = (Graphics2D) g.create();
            g2.translate(width / 2.0, height / 2.0);
            g2.rotate(ARROW_ANGLES[arrowDirection.ordinal()]);
            int reach = arrowDirection.ordinal() < 2 ? height / 2 : width / 2;
            g2.fillPolygon(new int[]{-ARROW, ARROW, 0}, new int[]{ARROW - reach, ARROW - reach, -reach}, 3);
            g2.dispose();
        }

        @Override
        public Insets getBorderInsets(Component c) {
            return new Insets(inset(ShapeTools.Direction.TOP), inset(ShapeTools.Direction.LEFT), inset(ShapeTools.Direction.BOTTOM), inset(ShapeTools.Direction.RIGHT));
        }

        private int inset(ShapeTools.Direction side) {
            return arrowDirection == side ? ARROW + 4 : 4;
        }

        @Override
        public boolean isBorderOpaque() {
            return false;
        }
    }
}
