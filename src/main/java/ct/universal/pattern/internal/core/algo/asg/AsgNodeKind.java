/*
 * Lists every kind of Asg node and pairs each one with a string (an operator or a placeholder), an
 * OpFormat and a TypeSpec. The minimum and maximum child counts depend on OpFormat alone, so kinds
 * that share a format share their bounds. numberOfChildNodesLooksOk combines both bounds into one
 * inclusive range check.
 */
package ct.universal.pattern.internal.core.algo.asg;

import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

public enum AsgNodeKind {

  // leaves (0 ops)
  FALSE("0",
            OpFormat.LEAF,
            TypeSpec.IGNORE_CHILD_NODES),
    TRUE("1",
            OpFormat.LEAF,
            TypeSpec.IGNORE_CHILD_NODES),
    ABSTRACT_EPSILON("EPSILON",
            OpFormat.LEAF,
            TypeSpec.IGNORE_CHILD_NODES),
    NUMBER_NUMERIC("<number>",
            OpFormat.LEAF,
            TypeSpec.IGNORE_CHILD_NODES),
    /**
     * NUMBER_NUMERIC and NUMBER_STRING have the same "<number>" string, so the string alone cannot
     * tell them apart.
     */
    NUMBER_STRING("<number>",
            OpFormat.LEAF,
            TypeSpec.IGNORE_CHILD_NODES),
    VARIABLE("<variable>",
            OpFormat.LEAF,
            TypeSpec.IGNORE_CHILD_NODES),
    NAMED_CONSTANT("<named_constant>",
            OpFormat.LEAF,
            TypeSpec.IGNORE_CHILD_NODES),
    MACRO_CALL("<macro_call>",
            OpFormat.LEAF,
            TypeSpec.IGNORE_CHILD_NODES),

  // special (1 op)
  PARENTHESIS("<parenthesis>",
            OpFormat.PARENTHESIS,
            TypeSpec.ALL_EQUAL),
    DOTTED_PARENTHESIS("<dotted_parenthesis>",
            OpFormat.DOTTED_PARENTHESIS,
            TypeSpec.ALL_EQUAL),

  // logical (1+ ops)
  NOT("!",
            OpFormat.UNARY_PREFIX,
            TypeSpec.ALL_BOOL),
    AND("&&",
            OpFormat.MULTI_INFIX,
            TypeSpec.ALL_BOOL),
    OR("||",
            OpFormat.MULTI_INFIX,
            TypeSpec.ALL_BOOL),
    /**
     * XOR has the same "!=" string as NOT_EQUAL but is a MULTI_INFIX boolean kind, so the kind
     * cannot be recovered from its string.
     */
    XOR("!=",
            OpFormat.MULTI_INFIX,
            TypeSpec.ALL_BOOL),
    IMPLIES("=>",
            OpFormat.BINARY_INFIX,
            TypeSpec.ALL_BOOL),

  // comparison (2 ops)
  LESS("<",
            OpFormat.BINARY_INFIX,
            TypeSpec.COMPARISON),
    LESS_EQUAL("<=",
            OpFormat.BINARY_INFIX,
            TypeSpec.COMPARISON),
    GREATER(">",
            OpFormat.BINARY_INFIX,
            TypeSpec.COMPARISON),
    GREATER_EQUAL(">=",
            OpFormat.BINARY_INFIX,
            TypeSpec.COMPARISON),
    EQUAL("==",
            OpFormat.BINARY_INFIX,
            TypeSpec.COMPARISON),
    NOT_EQUAL("!=",
            OpFormat.BINARY_INFIX,
            TypeSpec.COMPARISON),

  // arithmetical (1+ ops)
  PLUS("+",
            OpFormat.UNARY_PREFIX_SPACE,
            TypeSpec.ALL_EQUAL),
    /**
     * PLUS and MINUS are unary with UNARY_PREFIX_SPACE. ADD and SUB reuse the same strings as
     * BINARY_INFIX kinds.
     */
    MINUS("-",
            OpFormat.UNARY_PREFIX_SPACE,
            TypeSpec.ALL_EQUAL),
    ADD("+",
            OpFormat.BINARY_INFIX,
            TypeSpec.ALL_EQUAL),
    SUB("-",
            OpFormat.BINARY_INFIX,
            TypeSpec.ALL_EQUAL),
    MUL("*",
            OpFormat.BINARY_INFIX,
            TypeSpec.ALL_EQUAL),
    DIV("/",
            OpFormat.BINARY_INFIX,
            TypeSpec.ALL_EQUAL),
    MOD("%",
            OpFormat.BINARY_INFIX,
            TypeSpec.ALL_EQUAL),

  // bitwise (1+ ops)
  BITWISE_NOT("~",
            OpFormat.UNARY_PREFIX,
            TypeSpec.BITWISE_INT),
    BITWISE_AND("&",
            OpFormat.BINARY_INFIX,
            TypeSpec.BITWISE_INT),
    BITWISE_OR("|",
            OpFormat.BINARY_INFIX,
            TypeSpec.BITWISE_INT),
    BITWISE_XOR("^",
            OpFormat.BINARY_INFIX,
            TypeSpec.BITWISE_INT),
    BITWISE_LSHIFT("<<",
            OpFormat.BINARY_INFIX,
            TypeSpec.BITWISE_INT),
    BITWISE_RSHIFT(">>",
            OpFormat.BINARY_INFIX,
            TypeSpec.BITWISE_INT),

  // other (varying ops)
  ITE("<ite>",
            OpFormat.ITE,
            TypeSpec.ITE),
    /**
     * Function calls skip child type checks through IGNORE_CHILD_NODES and accept from 0 up to
     * Integer.MAX_VALUE children.
     */
    FUNCTION_CALL("<function_call>",
            OpFormat.FUNCTION_CALL,
            TypeSpec.IGNORE_CHILD_NODES),

  // implicit (1 op)
  IMPLICIT_CAST("<implicit_cast>",
            OpFormat.IMPLICIT_CAST,
            TypeSpec.IGNORE_CHILD_NODES),

  // explicit (1 op)
  EXPLICIT_CAST("<explicit_cast>",
            OpFormat.EXPLICIT_CAST,
            TypeSpec.IGNORE_CHILD_NODES);

  /**
   * Layout class of a kind; the child-count bounds below are chosen from it alone.
   */
  public static enum OpFormat {
    LEAF,
    PARENTHESIS,
    DOTTED_PARENTHESIS,
    UNARY_PREFIX_SPACE,
    UNARY_PREFIX,
    BINARY_INFIX,
    MULTI_INFIX,
    ITE,
    FUNCTION_CALL,
    IMPLICIT_CAST,
    EXPLICIT_CAST
  }

  /**
   * Names how a kind's child types relate; within this enum only isComparison reads it.
   */
  public static enum TypeSpec {
    IGNORE_CHILD_NODES,
    ALL_BOOL,
    ALL_EQUAL,
    BITWISE_INT,
    COMPARISON,
    ITE
  }

  private final String string;
  private final OpFormat opFormat;
  private final TypeSpec typeSpec;

  /**
   * All three parts are required, and a null fails the check.
   */
  private AsgNodeKind(String string, OpFormat opFormat, TypeSpec typeSpec) {
    Check.checkNotNull(string);
    Check.checkNotNull(opFormat);
    Check.checkNotNull(typeSpec);
    this.string = string;
    this.opFormat = opFormat;
    this.typeSpec = typeSpec;
  }

  public String getString() {
      return string;
  }

  public OpFormat getOpFormat() {
      return opFormat;
  }

  public TypeSpec getTypeSpec() {
      return typeSpec;
  }

  /**
   * Leaves that carry a name or value need a label, and so do FUNCTION_CALL and EXPLICIT_CAST.
   * FALSE, TRUE, ABSTRACT_EPSILON and every operator kind do not.
   */
  public boolean requiresLabel() {
    return (this.equals(NUMBER_NUMERIC)
            || this.equals(NUMBER_STRING)
            || this.equals(VARIABLE)
            || this.equals(NAMED_CONSTANT)
            || this.equals(MACRO_CALL)
            || this.equals(FUNCTION_CALL)
            || this.equals(EXPLICIT_CAST));
  }

  public boolean isComparison() {
      return typeSpec == TypeSpec.COMPARISON;
  }

  /**
   * Lower bound from opFormat. For example, AND (MULTI_INFIX) needs at least 2 children and ITE
   * needs 3.
   */
  public int getNumberOfChildNodesMin() {
    switch (opFormat) {
      case LEAF:
      case FUNCTION_CALL:
        return 0;

      case PARENTHESIS:
      case DOTTED_PARENTHESIS:
      case UNARY_PREFIX_SPACE:
      case UNARY_PREFIX:
      case IMPLICIT_CAST:
      case EXPLICIT_CAST:
        return 1;

      case BINARY_INFIX:
      case MULTI_INFIX:
        return 2;

      case ITE:
        return 3;
    }
    // Reached only if an OpFormat constant has no case above; every current constant returns
    // before this.
    throw new UnhandledCaseException(opFormat.toString());
  }

  /**
   * Upper bound from opFormat. MULTI_INFIX and FUNCTION_CALL are open-ended at Integer.MAX_VALUE,
   * so AND with 5 children passes, while ITE is fixed at exactly 3.
   */
  public int getNumberOfChildNodesMax() {
    switch (opFormat) {
      case LEAF:
        return 0;

      case FUNCTION_CALL:
      case MULTI_INFIX:
        return Integer.MAX_VALUE;

      case PARENTHESIS:
      case DOTTED_PARENTHESIS:
      case UNARY_PREFIX_SPACE:
      case UNARY_PREFIX:
      case IMPLICIT_CAST:
      case EXPLICIT_CAST:
        return 1;

      case BINARY_INFIX:
        return 2;

      case ITE:
        return 3;
    }
    throw new UnhandledCaseException(opFormat.toString());
  }

  /**
   * Inclusive range check. NOT with 1 child passes; NOT with 2 fails because the UNARY_PREFIX
   * maximum is 1. IMPLIES with 3 fails because the BINARY_INFIX maximum is 2.
   */
  public boolean numberOfChildNodesLooksOk(int numberOfChildNodes) {
    return (numberOfChildNodes >= getNumberOfChildNodesMin()
            && numberOfChildNodes <= getNumberOfChildNodesMax());
  }
}
