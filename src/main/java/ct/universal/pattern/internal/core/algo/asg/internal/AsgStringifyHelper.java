/*
 * Appends the text of an ASG node tree to a caller-supplied StringBuilder by recursive descent.
 * stringifyNode picks a renderer from the node kind's OpFormat. Each renderer verifies the child
 * count it expects, appends operator or label text and recurses into the children through
 * stringifyNode. Three settings flags decide whether prefix, infix and if-then-else forms are
 * wrapped in parentheses. The asg argument is only checked for null and is not kept.
 */
package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeKind;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeLabel;
import ct.universal.pattern.internal.core.algo.asg.AsgStringifySettings;
import ct.universal.pattern.internal.core.algo.asg.AsgStringifySettingsFlag;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

class AsgStringifyHelper {

    private final AsgStringifySettings settings;
    private final StringBuilder stringBuilder;

    protected AsgStringifyHelper(Asg asg, AsgStringifySettings settings, StringBuilder stringBuilder) {
        Check.checkNotNull(asg);
        Check.checkNotNull(settings);
        Check.checkNotNull(stringBuilder);
        this.settings = settings;
        this.stringBuilder = stringBuilder;
    }

    protected void stringifyNode(AsgNode node) {
        Check.checkNotNull(node);
        final AsgNodeKind.OpFormat opFormat = node.getKind().getOpFormat();

        switch (opFormat) {
            case LEAF:
                stringifyLeaf(node);
                break;
            case DOTTED_PARENTHESIS:
                stringifyDottedParenthesis(node);
                break;
            case PARENTHESIS:
            case FUNCTION_CALL:
                stringifyParenthesisOrFunctionCall(node);
                break;
            case UNARY_PREFIX_SPACE:
                stringifyUnaryPrefixSpace(node);
                break;
            case UNARY_PREFIX:
                stringifyUnaryPrefix(node);
                break;
            case BINARY_INFIX:
            case MULTI_INFIX:
                stringifyInfix(node);
                break;
            case ITE:
                stringifyIte(node);
                break;
            case IMPLICIT_CAST:
                stringifyImplicitCast(node);
                break;
            case EXPLICIT_CAST:
                stringifyExplicitCast(node);
                break;
            default:
                // An OpFormat without a case here fails at runtime rather than producing partial
                // text.
                throw new UnhandledCaseException(opFormat.toString());
        }
    }

    private void stringifyLeaf(AsgNode node) {
        Verify.verifyState(node.getNumberOfChildNodes() == 0);

        final AsgNodeLabel nodeLabel = node.getLabel();
        // Text precedence: no label gives the kind's string, a label with a string gives that
        // string, and a label with a GnNumber gives its toString. A label with neither throws.
        if (nodeLabel == null) {
            append(node.getKind().getString());
        } else if (nodeLabel.hasString()) {
            append(nodeLabel.getString());
        } else if (nodeLabel.hasGnNumber()) {
            append(nodeLabel.getGnNumber().toString());
        } else {
            throw new UnhandledCaseException();
        }
    }

    private void stringifyDottedParenthesis(AsgNode node) {
        Verify.verifyState(node.getNumberOfChildNodes() == 1);

        // Example: a child rendered as x yields "(... x ...)".
        append("(... ");
        stringifyNode(node.getChildNode(0));
        append(" ...)");
    }

    private void stringifyParenthesisOrFunctionCall(AsgNode node) {
        final AsgNodeLabel nodeLabel = node.getLabel();
        // A missing label gives an empty prefix, so a node with children a and b renders "(a, b)",
        // while a label f gives "f(a, b)". No child count is checked, so zero children give "f()".
        append((nodeLabel != null) ? nodeLabel.getNonNullString() : "");
        append("(");

        boolean isFirstChildNode = true;
        for (AsgNode childNode: node) {
            appendConditionally(!isFirstChildNode, ", ");

            stringifyNode(childNode);

            isFirstChildNode = false;
        }

        append(")");
    }

    private void stringifyUnaryPrefixSpace(AsgNode node) {
        Verify.verifyState(node.getNumberOfChildNodes() == 1);

        // With parentheses on, the node is rendered like a plain prefix operator, with no space
        // after the operator.
        if (!flagIsTrue(AsgStringifySettingsFlag.PARENTHESIS_AROUND_PREFIX_OPERATOR)) {
            final AsgNodeKind nodeKind = node.getKind();
            final AsgNode childNode = node.getChildNode(0);

            final boolean optionalSpace = flagIsTrue(AsgStringifySettingsFlag.OPTIONAL_SPACE_AFTER_PREFIX_OPERATOR);
            final boolean nodeKindsAreEqual = (nodeKind == childNode.getKind());

            append(nodeKind.getString());
            // For operator string K: a child of the same kind always gets a space ("K K x"), and
            // otherwise the space is dropped only when the optional-space flag is set ("Kx" versus
            // "K x").
            appendConditionally(nodeKindsAreEqual || !optionalSpace, " ");
            stringifyNode(childNode);
        } else {
            stringifyUnaryPrefix(node);
        }
    }

    private void stringifyUnaryPrefix(AsgNode node) {
        Verify.verifyState(node.getNumberOfChildNodes() == 1);

        final boolean requireParenthesis = flagIsTrue(AsgStringifySettingsFlag.PARENTHESIS_AROUND_PREFIX_OPERATOR);

        // For operator string K over child x: "(Kx)" with the flag set, "Kx" without it.
        appendConditionally(requireParenthesis, "(");
        append(node.getKind().getString());
        stringifyNode(node.getChildNode(0));
        appendConditionally(requireParenthesis, ")");
    }

    private void stringifyInfix(AsgNode node) {
        Verify.verifyState(node.getNumberOfChildNodes() >= 2);

        final boolean requireParenthesis = flagIsTrue(AsgStringifySettingsFlag.PARENTHESIS_AROUND_INFIX_OPERATOR);

        appendConditionally(requireParenthesis, "(");
        final String operator = node.getKind().getString();

        boolean isFirstChildNode = true;
        for (AsgNode childNode: node) {
            // The separator goes only between children, so children a, b, c with operator op
            // render "a op b op c".
            appendConditionally(!isFirstChildNode, " " + operator + " ");
            stringifyNode(childNode);

            isFirstChildNode = false;
        }

        appendConditionally(requireParenthesis, ")");
    }

    private void stringifyIte(AsgNode node) {
        Verify.verifyState(node.getNumberOfChildNodes() == 3);

        // Children are condition, then-branch and else-branch, rendered "c ? t : e", or "(c ? t :
        // e)" when the flag is set.
        final boolean requireParenthesis = flagIsTrue(AsgStringifySettingsFlag.PARENTHESIS_AROUND_ITE_OPERATOR);

        appendConditionally(requireParenthesis, "(");
        stringifyNode(node.getChildNode(0));
        append(" ? ");
        stringifyNode(node.getChildNode(1));
        append(" : ");
        stringifyNode(node.getChildNode(2));
        appendConditionally(requireParenthesis, ")");
    }

    private void stringifyImplicitCast(AsgNode node) {
        Verify.verifyState(node.getNumberOfChildNodes() == 1);
        // An implicit cast adds no text; only its child appears.
        stringifyNode(node.getChildNode(0));
    }

    private void stringifyExplicitCast(AsgNode node) {
        Verify.verifyState(node.getNumberOfChildNodes() == 1);
        // An explicit cast must carry a string label and renders as label(child).
        Verify.verifyState(node.getLabel().hasString());

        append(node.getLabel().getString());
        append("(");
        stringifyNode(node.getChildNode(0));
        append(")");
    }

    private void append(String string) {
        stringBuilder.append(string);
    }

    private void appendConditionally(boolean condition, String string) {
        if (condition) append(string);
    }

    private boolean flagIsTrue(AsgStringifySettingsFlag flag) {
        return settings.flagIsTrue(flag);
    }
}
