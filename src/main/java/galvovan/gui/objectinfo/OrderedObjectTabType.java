package galvovan.gui.objectinfo;

import java.util.Arrays;
import java.util.List;

/** The tabs of the object info, in their order. */
public class OrderedObjectTabType {

    public enum TabType {
        Participates, Relationships, Documents, Descriptions, Lists
    }

    /** An object shows every tab; a model its documents and descriptions. */
    public static List<TabType> getTabs(boolean model) {
        return model ? Arrays.asList(TabType.Documents, TabType.Descriptions) : Arrays.asList(TabType.values());
    }
}
