package se.pelrabex.extensions.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/** An action of the shell, run from its menu or the start page when it is runnable. */
public abstract class ShellAction extends AbstractAction {

    protected ShellAction(String name, Icon icon) {
        super(name, icon);
    }

    public boolean isRunnable() {
        return isEnabled();
    }

    public abstract void run();

    @Override
    public void actionPerformed(ActionEvent e) {
        if (isRunnable()) {
            run();
        }
    }
}
