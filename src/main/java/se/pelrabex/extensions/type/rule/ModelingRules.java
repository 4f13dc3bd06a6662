package se.pelrabex.extensions.type.rule;

import se.pelrabex.extensions.type.ModelType;
import se.pelrabex.extensions.type.SymbolType;

/** The modelling rules of the type definitions: which symbol types a model type accepts. */
public class ModelingRules {

    public enum Result {
        OK, NOT_ACCEPTED;

        public boolean isOk() {
            return this == OK;
        }
    }

    public boolean applyTo(ModelType modelType) {
        return modelType != null;
    }

    public Result acceptSymbol(ModelType modelType, SymbolType symbolType) {
        return modelType.accepts(symbolType) ? Result.OK : Result.NOT_ACCEPTED;
    }
}
