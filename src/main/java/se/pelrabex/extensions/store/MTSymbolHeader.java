package se.pelrabex.extensions.store;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extender.ExtensionsHelperImpl;
import se.pelrabex.extensions.type.SymbolVariant;

/** What identifies an object and what lists show of it. */
public class MTSymbolHeader {

    long id;
    String title;
    String variantID;

    public long getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SymbolVariant getVariant() {
        return new ExtensionsHelperImpl(ExtensionFramework.getContext()).getSymbolVariant(variantID);
    }

    public void setVariant(SymbolVariant variant) {
        variantID = variant.getID();
    }

    public String getTypeID() {
        return getVariant().getType().getID();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MTSymbolHeader && ((MTSymbolHeader) obj).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return title;
    }
}
