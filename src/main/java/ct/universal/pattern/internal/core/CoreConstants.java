/*
 * Groups compile-time constants by subsystem in nested interfaces. Every group has a log prefix
 * string, and some add debug switches, all false here, or behaviour switches. Because the fields
 * are static final primitives or strings, Java inlines them at compile time, so changing a switch
 * means recompiling the code that uses it.
 */
package ct.universal.pattern.internal.core;

public interface CoreConstants {

    static interface CoreSimulator {

        /**
         * Debug switches are set false, so any output they guard stays off.
         */
        public static final boolean debugInOut = false;

        public static final String prefix = "CORE: ";

    }

    static interface PhunSystem {

        public static final String prefix = "PHUN_SYSTEM: ";

    }

    static interface GenericPattern {

        public static final String prefix = "GENERIC_PATTERN: ";

    }

    static interface Optimization {

        public static final boolean debugInOut = false;

        public static final boolean debugProcess = false;

        public static final String prefix = "OPTIMIZATION: ";

    }

    static interface Simulation {

        public static final boolean debugInOut = false;

        public static final boolean debugQuery = false;

        /**
         * A behaviour switch rather than a debug one: it is enabled.
         */
        public static final boolean undoToleranceForNonConstantSignalTime = true;

        public static final String prefix = "SIMULATION: ";

    }

    static interface PseudoCode {

        public static final String prefix = "PSEUDO_CODE: ";

    }

    static interface CodeGeneration {

        public static final boolean debugInOut = false;

        public static final boolean debugAssociatedNames = false;

        public static final boolean debugOccurringNames = false;

        public static final boolean debugSubexpressions = false;

        public static final boolean debugExpressionCov = false;

        public static final boolean debugRewrittenEvaluationFunction = false;

        public static final boolean includeExtraComment = false;

        /**
         * Along with the requirement-coverage switch below, this is one of the enabled behaviour
         * switches in this group.
         */
        public static final boolean determineTimerUb = true;

        public static final boolean reqCovAllowGoalsBeingConstantTrueOrFalse = true;

        public static final String prefix = "CODE_GENERATION: ";

    }

    static interface Translation {

        public static final boolean debugInOut = false;

        /**
         * A disabled behaviour switch that affects translation, not debugging.
         */
        public static final boolean obsCycleStartInFirstPrematurePhun = false;

        public static final String prefix = "TRANSLATION: ";

    }

    static interface GenericNumber {

        public static final String prefix = "GENERIC_NUMBER: ";

    }

    static interface Asg {

        public static final String prefix = "ASG: ";

    }

    static interface ExpressionParser {

        public static final String prefix = "EXPRESSION_PARSER: ";

    }

    static interface Conversion {

        public static final boolean debugInOut = false;

        /**
         * An enabled behaviour switch used by conversion.
         */
        public static final boolean reqCovFilterTriggerConditionByDuration = true;

        public static final String prefix = "CONVERSION: ";

    }

    static interface Providers {

        public static final boolean debugOccurringNames = false;

        public static final String prefix = "PROVIDERS: ";

    }

    /**
     * Spellings of C type names, with signedness written out in full, even where C would allow it
     * to be left out.
     */
    static interface TypeStrings {

        public static final String cVoid = "void";

        /**
         * Holds the same text as cUnsignedInt, so booleans are spelled as unsigned int rather than
         * a C99 bool type.
         */
        public static final String cBool = "unsigned int";

        /**
         * Writing signed char explicitly matters because the signedness of plain char is
         * implementation-defined in C.
         */
        public static final String cSignedChar = "signed char";
        public static final String cSignedShortInt = "signed short int";
        public static final String cSignedInt = "signed int";
        public static final String cSignedLongInt = "signed long int";
        public static final String cSignedLongLongInt = "signed long long int";
        public static final String cUnsignedChar = "unsigned char";
        public static final String cUnsignedShortInt = "unsigned short int";
        public static final String cUnsignedInt = "unsigned int";
        public static final String cUnsignedLongInt = "unsigned long int";
        public static final String cUnsignedLongLongInt = "unsigned long long int";

        public static final String cFloat = "float";
        public static final String cDouble = "double";
        public static final String cLongDouble = "long double";

    }

}
