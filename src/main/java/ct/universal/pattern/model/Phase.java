/*
 * Base contract every phase shares: place index and description as parameters, aggregate
 * expression and parameter lists, and its PhaseType.
 */
package ct.universal.pattern.model;

import ct.universal.pattern.model.UniversalPattern.PhaseType;

import java.util.List;

public interface Phase extends HasErrorHandler {
    Parameter<Integer> getPlaceIdx();

    Parameter<String> getDescription();

    List<Expression> getAllExpressions();
    List<Parameter<?>> getAllParameters();

    PhaseType getType();

    void setDescriptionValue(String description);
}
