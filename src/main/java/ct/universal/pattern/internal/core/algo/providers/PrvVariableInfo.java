/*
 * Looks up a named variable's details: whether it is integer, fixed point or float, and its fixed
 * point LSB.
 */
package ct.universal.pattern.internal.core.algo.providers;

public interface PrvVariableInfo {

    Details getVariableDetails(final String variableName);

    interface Details {
        boolean isInteger();
        boolean isFixedPoint();
        boolean isFloat();

        double getFixedPointLsb();
    }
}
