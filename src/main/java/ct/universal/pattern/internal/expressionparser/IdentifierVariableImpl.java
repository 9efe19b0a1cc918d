/*
 * An immutable value object for one signal variable given to the native parser: its name, numeric
 * type, support kind and whether it is fully mapped.
 */
package ct.universal.pattern.internal.expressionparser;

import ct.propertyparser.IdentifierType;
import ct.propertyparser.IdentifierVariable;

public class IdentifierVariableImpl implements IdentifierVariable {

  private String           name;
  private IdentifierType   type;
  private SupportKind      kind;
  private boolean          fullyMapped;

  /**
   * Takes the support kind first and the name second; ExpressionParserImpl always passes SUPPORTED
   * and true.
   */
  public IdentifierVariableImpl(SupportKind kind, String name,
                                IdentifierType type,
                                boolean isFullyMapped) {
    this.kind = kind;
    this.type = type;
    this.name = name;
    this.fullyMapped = isFullyMapped;
  }

  public IdentifierType getType() {
    return type;
  }

  @Override
  public SupportKind getSupportKind() {
    return kind;
  }

  public String getName() {
    return name;
  }

  public boolean isFullyMapped() {
    return fullyMapped;
  }

}
