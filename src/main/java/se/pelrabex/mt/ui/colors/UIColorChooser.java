package se.pelrabex.mt.ui.colors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;

/** Asks the user for a colour. */
public class UIColorChooser {

    /** The chosen colour, or null when the user cancelled. */
    public static Color showDialog(Component parent, String title, Color initial) {
        return JColorChooser.showDialog(parent, title, initial);
    }
}
