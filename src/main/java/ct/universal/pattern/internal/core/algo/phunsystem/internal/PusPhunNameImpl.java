/*
 * Names a phun either from a phase part and a unit part, which are joined into one partial
 * identifier, or from a single partial identifier with an empty phase. Equality, hashing,
 * equivalence and formatting all depend only on the joined partial identifier. A two-part name and
 * a one-part name therefore compare equal when their identifiers match, and the factory is ignored
 * in these comparisons. The factory is checked by reference only.
 */
package ct.universal.pattern.internal.core.algo.phunsystem.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

public class PusPhunNameImpl implements PusPhunName {

    private final PusFactory factory;
    private final String phasePartialIdentifier;
    private final String unitPartialIdentifier;
    private final String partialIdentifier;
    private final boolean withoutPhase;
    
    public PusPhunNameImpl(PusFactory factory, String phasePartialIdentifier, String unitPartialIdentifier) {
        Check.checkNotNull(factory);
        Check.checkArgument(Identifiers.partialIdentifierLooksOk(phasePartialIdentifier));
        Check.checkArgument(Identifiers.partialIdentifierLooksOk(unitPartialIdentifier));
        this.factory = factory;
        this.phasePartialIdentifier = phasePartialIdentifier;
        this.unitPartialIdentifier = unitPartialIdentifier;
        // Equality and hashing use only this joined value, not the two parts.
        this.partialIdentifier = Identifiers.join(phasePartialIdentifier, unitPartialIdentifier);
        this.withoutPhase = false;
    }
    
    public PusPhunNameImpl(PusFactory factory, String partialIdentifier) {
        Check.checkNotNull(factory);
        Check.checkArgument(Identifiers.partialIdentifierLooksOk(partialIdentifier));
        this.factory = factory;
        this.unitPartialIdentifier = partialIdentifier;
        // In the single-part form the whole identifier is stored as the unit part and the phase is
        // empty; withoutPhase records which constructor was used.
        this.phasePartialIdentifier = "";
        this.partialIdentifier = partialIdentifier;
        this.withoutPhase = true;
    }
    
    @Override
    public boolean isCompatibleWithFactory(PusFactory factory) {
        return this.factory == factory;
    }

    @Override
    public String getPartialIdentifier() {
        return partialIdentifier;
    }
    
    @Override
    public int hashCode() {
        // Matches equals, which also compares only partialIdentifier.
        return partialIdentifier.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object == null) {
            return false;
        }
        // Requires the exact same class, so an instance of a subclass is never equal to this one.
        if (object.getClass() != getClass()) {
            return false;
        }
        PusPhunNameImpl phunName = (PusPhunNameImpl) object;
        return (phunName.partialIdentifier.equals(this.partialIdentifier));
    }
    
    @Override
    public boolean isEquivalentTo(PusPhunName phunName) {
        // Equivalence is plain equality, so names from different factories can be equivalent.
        return this.equals(phunName);
    }
    
    @Override
    public String getFormattedString() {
        return getPartialIdentifier();
    }

    @Override
    public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
        // Uses append rather than appendLine so a caller can place the name inside a line, as the
        // phun header does.
        formattedStringBuilder.append(getFormattedString());
    }

}
