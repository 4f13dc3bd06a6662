package se.pelrabex.mt.shell.modeling.impl.decorators;

import galvovan.language.Babel;

import java.util.ResourceBundle;

import javax.swing.JCheckBox;

import org.jdesktop.swingx.VerticalLayout;

import se.pelrabex.mt.gui.Grid;
import se.pelrabex.mt.gui.SnapManager;
import se.pelrabex.mt.shell.modeling.impl.DefaultModelingController;
import se.pelrabex.mt.shell.modeling.impl.DefaultModelingView;
import se.pelrabex.mt.ui.dialog.UIPopup;

/** The editor's view settings: the grid, snapping to it, and each decorator of the decorator filter. */
public class ModelingViewSettings extends UIPopup {

    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    public ModelingViewSettings(DefaultModelingController controller, SnapManager snapManager, DefaultModelingView view, DecoratorFilter decoratorFilter) {
        super(false, true);
        setLayout(new VerticalLayout(4));
        add(check("Use_grid", Grid.instance().isOn(), on -> Grid.instance().setOn(on), view));
        add(check("ModelingViewSettings.snapToGrid", snapManager.isSnapToGrid(), snapManager::setSnapToGrid, view));
        for (String decorator : decoratorFilter.getDecorators()) {
            add(check("Decorator." + decorator, decoratorFilter.isActive(decorator), on -> decoratorFilter.setActive(decorator, on), view));
        }
    }

    private static JCheckBox check(String key, boolean selected, java.util.function.Consumer<Boolean> setter, DefaultModelingView view) {
        JCheckBox box = new JCheckBox(langBundle.getString(key), selected);
        box.addActionListener(e -> {
            setter.accept(box.isSelected());
            view.repaint();
        });
        return box;
    }
}
