package se.pelrabex.extensions.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/** The shell's tabbed pages, telling its listeners when a page is opened, selected or closed. */
public class Binder extends JTabbedPane {

    private final List<Page> pages = new ArrayList<>();

    public Binder() {
        addChangeListener(e -> {
            Page page = getSelectedPage();
            if (page != null) {
                fire(page, 1);
            }
        });
    }

    public List<Page> getPages() {
        return new ArrayList<>(pages);
    }

    public Page getSelectedPage() {
        int index = getSelectedIndex();
        return index < 0 ? null : pages.get(index);
    }

    public void addPage(Page page) {
        pages.add(page);
        addTab(page.getTitle(), page.getIcon(16), page.getComponent());
        page.addChangeListener(e -> {
            int index = pages.indexOf(page);
            setTitleAt(index, page.getTitle());
            setIconAt(index, page.getIcon(16));
        });
        fire(page, 0);
        setSelectedIndex(pages.size() - 1);
    }

    public void selectPage(Page page) {
        setSelectedIndex(pages.indexOf(page));
    }

    /** Closes the page unless it refuses. */
    public boolean closePage(Page page) {
        if (!page.canClose()) {
            return false;
        }
        int index = pages.indexOf(page);
        pages.remove(index);
        removeTabAt(index);
        page.dispose();
        fire(page, 2);
        return true;
    }

    private void fire(Page page, int what) {
        BinderEvent evt = new BinderEvent(this, page);
        for (BinderListener l : listenerList.getListeners(BinderListener.class)) {
            if (what == 0) {
                l.pageOpened(evt);
            } else if (what == 1) {
                l.pageSelected(evt);
            } else {
                l.pageClosed(evt);
            }
        }
    }

    public void addBinderListener(BinderListener listener) {
        listenerList.add(BinderListener.class, listener);
    }

    public void removeBinderListener(BinderListener listener) {
        listenerList.remove(BinderListener.class, listener);
    }
}
