/*
 * Holds a node label made of a string, a generic number or both. The constructor derives a Format
 * from which of the two parts are non-null and rejects the case where both are null. Getters for a
 * part verify that the part is present, while getNonNullString falls back to an empty string.
 * Equality needs the same Format and the same non-null parts, compared by equals, and the hash is
 * the XOR of the hashes of the present parts.
 */
package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.AsgNodeLabel;
import ct.universal.pattern.internal.core.algo.genericnumber.GnNumber;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

/**
 * Implementiert {@link AsgNodeLabel}.
 */
class AsgNodeLabelImpl implements AsgNodeLabel {
  
  // --------------------------------------------------------------------------
  
  private final Format format;
  /**
   * Null when the label has only a number.
   */
  private final String string;
  /**
   * Null when the label has only a string; typeAndLabelLookOk in AsgNodeImpl checks the class of
   * this number against the node's type.
   */
  private final GnNumber gnNumber;
  
  // --------------------------------------------------------------------------
  
  /** 
   * Erzeugt ein neues {@link AsgNodeLabel}-Objekt und speichert 
   * das gegebene Label darin ab. String und Zahl dürfen einzeln
   * <code>null</code> sein, aber nicht beide zugleich.
   */
  protected AsgNodeLabelImpl(String string, GnNumber gnNumber) {
    Check.mightBeNull(string);
    Check.mightBeNull(gnNumber);
    // For example, the string "x" with a null number gives Format.STRING, and both parts non-null
    // give STRING_AND_NUMBER.
    if ((string != null) && (gnNumber != null)) {
      this.format = Format.STRING_AND_NUMBER;
    } else if (string != null) {
      this.format = Format.STRING;
    } else if (gnNumber != null) {
      this.format = Format.NUMBER;
    } else {
      // A label with neither a string nor a number is rejected here, so every instance has at
      // least one non-null part.
      throw new UnhandledCaseException();
    }
    this.string = string;
    this.gnNumber = gnNumber;
  }
  
  // --------------------------------------------------------------------------
  
  /** {@inheritDoc} */
  @Override
  public Format getFormat() {
    return format;
  }
  
  
  
  /** {@inheritDoc} */
  @Override
  public boolean hasString() {
    return (string != null);
  }
  
  /** {@inheritDoc} */
  @Override
  public boolean hasGnNumber() {
    return (gnNumber != null);
  }
  
  
  
  /** {@inheritDoc} */
  @Override
  public String getNonNullString() {
    // Returns an empty string for a label that has only a number, so callers need no null check.
    return (string != null) ? string : "";
  }
  
  /** {@inheritDoc} */
  @Override
  public String getString() {
    // Fails the verification when the label has no string; call hasString first.
    Verify.verifyNotNull(string);
    return string;
  }
  
  /** {@inheritDoc} */
  @Override
  public GnNumber getGnNumber() {
    // Fails the verification when the label has no number; call hasGnNumber first.
    Verify.verifyNotNull(gnNumber);
    return gnNumber;
  }
  
  // --------------------------------------------------------------------------
  
  /** {@inheritDoc} */
  @SuppressWarnings("javadoc")
  @Override
  public int hashCode() {
    int hashCode = 0;
    // A missing part contributes 0, so the hash of a label with only a string is the hash of that
    // string.
    hashCode ^= (string != null) ? string.hashCode() : 0;
    hashCode ^= (gnNumber != null) ? gnNumber.hashCode() : 0;
    return hashCode;
  }
  
  
  
  /** {@inheritDoc} */
  @SuppressWarnings("javadoc")
  @Override
  public boolean equals(Object object) {
    if (object == this) {
      return true;
    } else if (object == null) {
      return false;
    } else if (object.getClass() != getClass()) {
      return false;
    } else {
      final AsgNodeLabelImpl nodeLabel = (AsgNodeLabelImpl)object;
      // The format and the nullness of each part are checked first, so the content comparisons
      // below only run when both labels have the same parts.
      final boolean formatsDiffer = (nodeLabel.format != format);
      final boolean exactlyOneStringIsNull = 
        (nodeLabel.string == null) != (string == null);
      final boolean exactlyOneGnNumberIsNull = 
        (nodeLabel.gnNumber == null) != (gnNumber == null);
      if (formatsDiffer || exactlyOneStringIsNull || exactlyOneGnNumberIsNull) {
        return false;
      } else {
        boolean isEqual = true;
        // Only the parts present in both labels are compared, and both must be equal for the
        // result to be true.
        if ((nodeLabel.string != null) && (string != null)) {
          isEqual &= nodeLabel.string.equals(string);
        }
        if ((nodeLabel.gnNumber != null) && (gnNumber != null)) {
          isEqual &= nodeLabel.gnNumber.equals(gnNumber) ;
        }
        return isEqual;
      }
    }
  }
  
  // --------------------------------------------------------------------------
  
}
