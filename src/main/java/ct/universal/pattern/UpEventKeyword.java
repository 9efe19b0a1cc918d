package ct.universal.pattern;

/**
 * Used to represent (constant strings) that are used in a property expression to reference to an {@link UpEvent}
 * that might have appeared previously or not.
 * This terminal representation enables the distinction between a variable (e.g. {@code Up_Observation_Cycle_Started_SomeBlip})
 * and a keyword.
 * Parsers must therefore take care that such a {@link UpEventKeyword} constant string never appears
 * in an expression which is not recognized as keyword exactly like {@code Up_Observation_Cycle_Started_SomeBlip}.
 * <p>
 * This contract is essential to ensure that keywords cannot be abused in source code of transitions as condition expressions.
 * <p>
 * Implementing classes of this interface must be immutable. This does not mean the all objects with the
 * same properties are same by {@link Object#equals()}, but that the result of an {@link Object#equals()} comparison
 * between two keywords remains constant (which typically it will). Further, this does not mean that after a
 * getter was invoked an object must change any internal state. The object might for instance do some lazy initializing in method
 * calls.
 * <p>
 */
public interface UpEventKeyword {

    /**
     * Returns the name of this keyword as {@link StringExpression} starting with "SupEvent_".
     *
     * @return a string starting with SupEvent_ that can be used as a fix name for the keyword, since the string
     * encodes completely this keyword.
     */
    String getName();

    /**
     * Returns the ID of the {@link UPBlock} in which an {@link UpEvent} corresponding to this keyword shall be detect.
     */
    int getReferencedPhaseID();

    /**
     * Returns the keyword type Like the {@link SupEventDeclaration}s do.
     */
    UpEventType getKeywordType();

    /**
     * Returns the Phase type that an Up event must be detect
     */
    UpPhaseType getPhaseType();


    /**
     * A keyword is in {@link UniversalPatterns} referenced by its {@link UPBlockID}s and the
     * {@link UpPhaseType} that it should refer to.
     * This might be outdated, because the {@link UniversalPattern} semantics could have changed,
     * but one wants still to preserve this keyword. To be able to still identify all detectable {@link UpEvent}s,
     * this type will be saved additionally.
     */
    public enum UpEventType {
        /**
         * Saved with the keyword so that it can still be identified if the pattern's phases
         * change.
         */
        START_EVENT,
        END_EVENT
    }


    /**
     * Identifies the enum PhaseType. See {@link Phase.PhaseType} for more information.
     */
    public enum UpPhaseType {
        /**
         * Mirrors the phase kinds of the pattern model.
         */
        TRIGGER, ACTION, DELAY;
    }


    /**
     * Redeclared to state the contract. Keywords sit in sets and map keys, so the result of equals
     * must stay constant for the object's lifetime.
     */
    @Override
    boolean equals(Object other);

    /**
     * Must agree with equals, or lookups in the keyword sets and mapping maps fail.
     */
    @Override
    int hashCode();

}
