/*
 * Looks up a variable in the parser's scope and reports whether its type is integer, fixed point
 * or float, plus the LSB for fixed-point signals. The signal is found once per getVariableDetails
 * call, and DetailsImpl queries it whenever a method is called.
 */
package ct.universal.pattern.internal.core.glue.providers;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.Scope;
import ct.universal.pattern.internal.core.algo.providers.PrvVariableInfo;
import ct.universal.pattern.internal.core.algo.util.Check;

public class PrvVariableInfoImpl implements PrvVariableInfo {
    private final ExpressionParser expressionParser;

    public PrvVariableInfoImpl(ExpressionParser expressionParser) {
        Check.checkNotNull(expressionParser);
        this.expressionParser = expressionParser;
    }

    @Override
    public Details getVariableDetails(String variableName) {
        Check.checkNotNull(variableName);
        // orElseThrow raises NoSuchElementException when the name is not a signal in the parser's
        // scope.
        Scope.Signal signal = expressionParser.getScope().signal(variableName).orElseThrow();
        return new DetailsImpl(signal);
    }


    private static final class DetailsImpl implements Details {
        private final Scope.Signal signal;

        private DetailsImpl(Scope.Signal signal) {
            this.signal = signal;
        }

        @Override
        public boolean isInteger() {
            // Each query asks the signal's type again when called; nothing is stored apart from
            // the signal.
            return signal.type().isInteger();
        }

        @Override
        public boolean isFixedPoint() {
            return signal.type().isFixedPoint();
        }

        @Override
        public boolean isFloat() {
            return signal.type().isFloat();
        }

        @Override
        public double getFixedPointLsb() {
            // The LSB is only defined for fixed-point signals; calling this for an integer or
            // float signal fails the state check.
            Check.checkState(isFixedPoint());
            return signal.lsb();
        }
    }
}
