package se.pelrabex.mt.ui.dashboard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A dashboard: a header with title and actions, the content, and a footer button for the footer action. */
public class UIDashboardPanel extends JPanel {

    private final JPanel headerActions = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
    private final JScrollPane center = new JScrollPane();
    private final Action footerAction;
    private JButton footerButton;
    private JComponent content;

    public UIDashboardPanel(String title, boolean collapsible, Color headerColor, Color borderColor, List<Action> actions, Action footerAction) {
        super(new BorderLayout());
        this.footerAction = footerAction;
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createLineBorder(borderColor));
        JLabel titleLabel = new JLabel(title);
        titleLabel.setForeground(Color.WHITE);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 14f));
        JPanel header = new JPanel(new BorderLayout());
        header.setBackground(headerColor);
        header.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 4));
        header.add(titleLabel, BorderLayout.CENTER);
        headerActions.setOpaque(false);
        header.add(headerActions, BorderLayout.EAST);
        if (collapsible) {
            header.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    center.setVisible(!center.isVisible());
                    revalidate();
                }
            });
        }
        setHeaderActions(actions);
        center.setBorder(BorderFactory.createEmptyBorder());
        center.getViewport().setBackground(Color.WHITE);
        add(header, BorderLayout.NORTH);
        add(center, BorderLayout.CENTER);
        if (footerAction != null) {
            footerButton = new JButton(footerAction);
            JPanel footer = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            footer.setOpaque(false);
            footer.add(footerButton);
            add(footer, BorderLayout.SOUTH);
        }
    }

    public void setHeaderActions(List<Action> actions) {
        headerActions.removeAll();
        for (Action action : actions) {
            JButton button = new JButton((Icon) action.getValue(Action.SMALL_ICON));
            button.addActionListener(action);
            button.setToolTipText((String) action.getValue(Action.NAME));
            button.setBorderPainted(false);
            button.setContentAreaFilled(false);
            headerActions.add(button);
        }
        headerActions.revalidate();
    }

    public void setContent(JComponent content) {
        this.content = content;
        content.setBackground(Color.WHITE);
        center.setViewportView(content);
    }

    public JComponent getContent() {
        return content;
    }

    public Action getFooterAction() {
        return footerAction;
    }

    public void setDisabledFooterButtonColor(Color color) {
        Color enabledColor = footerButton.getForeground();
        footerButton.setForeground(footerAction.isEnabled() ? enabledColor : color);
        footerAction.addPropertyChangeListener(e -> footerButton.setForeground(footerAction.isEnabled() ? enabledColor : color));
    }
}
