package ct.universal.pattern.internal.core.algo.asg;

/**
 * RULEs
 *  - format is a concern of the generator, not of the AsgNode and not the AsgNodeType
 *  - React immediately on contradictions instead of ignoring or only printing a warning.
 *  - ITE: StringLabels an EdxIteThen etc. oder EdxIte ... Kommentar "label: AsgNode position of preceding operator"
 *  - MAKE-actions (not rewrite) on intermediate nodes are forbidden. All intermediate nodes that are
 *    used in a MAKE-action never can be used as a result of an application of a MAKE-action.
 *    
 * NOTES
 *  - Use Strings instead of enum for AsgTokenType in AsgNode.
 *    -> User can add new symbols himself which do not exist in classes EdxOperator, EdxStringOperator and EdxLabel.
 *  - Multiple GsLabels types should be supported. One label type might be called "main label".
 *  - AsgLabelSpecification instead of enum NumType
 *  - AsgTokenType optional in AsgNode. null is allowed -> work with defaults
 *  - Pre-defined AsgTokens in a library class. For example:
 *    My own plus operator token: new AsgToken("+", Priority.PLUS, otherInfos ...);
 *    My own mimnus operator token: new AsgToken("-", Priority.PLUS, otherInfos ...);
 *    My own variable 'x': new AsgToken(x''', Priority.VARIABLE, otherInfos ...);
 *    Allowed characters in Asg expressions and symbols, numbers, etc (like the allowed string characters for a variable name in GcVarsAndFuncs).
 *  - Do not use the label, use the MAKE-features and put the stuff in the arguments instead.
 *    Thus make the labels unimportant.
 *  - With MAKE-features don't use ASGImplications with consequences leading to a result directly,
 *    like: Operator.IMPLIES, [Condition]: true, [Consequence]: X1; but instead:
 *    if (child(0).isSymbol) symbol2 = child(0).isSymbol.getSymbol() and then return true
 *    else return false;
 *    (Load appropriate implement-consequence-code depending on whether it was a variable or something else.)
 *    (Just like instanceof. X instanceof Number. Load appropriate code.)
 *  - Loaded implement-consequence code for a MAKE-x-action must not have side effects like operating on globals.
 *    It is not possible to abort a rewriting if the implement-consequence code detects the the rewriting
 *    would have side effects (like changing globals, variable symbol table or so).
 *    Another solution would be to give the code a read-only asg or a wrapper for the asg.
 *    Perhaps not allow access to the symbol table.
 *    To simplify this implement the implement-consequence in the same rewrite-rule AsgPattern and consequence syntax
 *    that is translated into an AsgPatter.
 *    Add support for MAKE-multi-LHS-pattern rules: X1 + X2; X3 + X4; -> X1, X2, X3, X4.
 *    Add support for MAKE-calculation-of-AND-or-OR-expression. Match that expression to find out for which variables which truth value is possible.
 *    Test, for which variable which value the AND-expression is true and for which variable which value the OR-expression is true. Then with every valid pair calculate and make corresponding variable assignments.
 *    Add an EDX-RULE-LANG-wrapper for all this.
 *  - Rewriting rules and their compiled PatternElements should be stored in a arranged tree structure.
 *    Every AsgNode-PatternElement requires a visit of every outgoing edge.
 *    All outgoing edges of an AsgNode-PatternElement should be connected to the AsgNode-PatternElements that match the child nodes next.
 *    This increases the propability that the MatchAgents have to update only a small amount of their variables (or none).
 * 
 * *************************************************************************************************************************
 * Examples of rewrite rules plus matching code plus semantics of rule:
 *  - "X"          to "X"                   check if node token is a variable token.
 *  - "X == X"     to "true"                check if node token is a variable token AND node token is identical to corresponding previous variable token.
 *  - "X + X == 2" to "X"                   check if node token is a variable token AND node token is identical to corresponding previous variable token AND corresponding number in NumType AND that node is the direct child of a PLUS node AND that PLUS node has a unique sibling which is the corresponding number in EdXNumType AND that corresponding number in above NumType is 2. Note that the pre-calculator can be used to change "X + X" to "2*X" before.
 *  - "X and Y plus Y and X" to "X and Y ..." TODO Export somehow (as external rule and as internal code).
 *  - "X or Y plus Y and X" to "X and Y ..."  TODO
 *  - ...
 * *************************************************************************************************************************
 */
public interface Asg_README {
	
	
	
}
