package se.pelrabex.mt.ui.laf;

import java.awt.Color;

/** The colours of the user interface. */
public class UIColorScheme {

    public static final Color MAIN_COLOR_MEDIUM = new Color(0x3A8FB7);
    public static final Color MAIN_COLOR_DARK = new Color(0x1F5F7F);
    public static final Color PELRABEX_GRAY_LIGHT = new Color(0xC8C8C8);
    public static final Color PELRABEX_TEXT_DISABLED_COLOR = new Color(0xA0A0A0);
    public static final Color DASHBOARD_DEFAULT_HEADER = new Color(0x4A4A4A);
    public static final Color DASHBOARD_DEFAULT_BORDER = new Color(0xDDDDDD);
    public static final Color DASHBOARD_TURQUOISE_HEADER = new Color(0x1AAFB0);
    public static final Color DASHBOARD_TURQUOISE_BORDER = new Color(0xA6E1E1);
    public static final Color DASHBOARD_DARK_TURQUOISE_HEADER = new Color(0x0E7C7D);
    public static final Color DASHBOARD_DARK_TURQUOISE_BORDER = new Color(0x8CC5C6);
    public static final Color DASHBOARD_ORANGE_HEADER = new Color(0xE58A1F);
    public static final Color DASHBOARD_ORANGE_BORDER = new Color(0xF4CC9C);
}
