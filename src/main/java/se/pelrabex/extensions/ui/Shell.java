package se.pelrabex.extensions.ui;

import javax.swing.JFrame;

import se.pelrabex.extensions.store.MTDocumentHeader;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTSymbolHeader;

/** The main window, which opens models, objects and documents. */
public interface Shell {

    JFrame getShellFrame();

    void open(MTModelHeader model);

    void open(MTSymbolHeader symbol);

    void open(MTDocumentHeader document);
}
