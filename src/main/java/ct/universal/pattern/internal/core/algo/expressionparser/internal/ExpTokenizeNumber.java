/*
 * Scans one numeric literal from the symbol reader and turns it into a token using a table-driven
 * finite automaton. The caller picks one of five entry methods by the literal's leading symbols.
 * Each entry method consumes and checks that prefix, then hands the prefix text and a start state
 * to useAutomaton. The automaton keeps consuming symbols while a row of the static transitionMap
 * matches. It builds the full text and a copy without F, L and U suffix letters, and stops either
 * in a done state or when no row matches. determineTokenType maps the start state, the last state
 * before done and the done state to a token type, and the factory builds the token.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpFactory;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReader;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReaderPosition;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Instances keep no scanning state of their own: each call advances the shared symbol reader,
 * which afterwards sits just past the consumed literal.
 */
class ExpTokenizeNumber {
    private final ExpFactory factory;
    private final ExpSymbolReader symbolReader;
    /**
     * Classifies single symbols; every Match except EVERYTHING is decided by one of its methods.
     */
    private final ExpSymbolMatcher symbolMatcher;
    /**
     * Only consulted by knownType, to decide whether a recognised type is reported as is or
     * replaced by UNKNOWN.
     */
    private final ExpTokenTypeMatcher tokenTypeMatcher;

    /**
     * All collaborators are required, so a null one fails here instead of later during scanning.
     */
    protected ExpTokenizeNumber(ExpFactory factory, ExpTokenizerImpl tokenizer, ExpSymbolReader symbolReader,
                                ExpSymbolMatcher symbolMatcher, ExpTokenTypeMatcher tokenTypeMatcher) {
        Check.checkNotNull(factory);
        Check.checkNotNull(tokenizer);
        Check.checkNotNull(symbolReader);
        Check.checkNotNull(symbolMatcher);
        Check.checkNotNull(tokenTypeMatcher);

        this.factory = factory;
        this.symbolReader = symbolReader;
        this.symbolMatcher = symbolMatcher;
        this.tokenTypeMatcher = tokenTypeMatcher;
    }

    /**
     * Entry for literals that begin with a dot: consumes and verifies the dot. At least one
     * decimal digit must follow, because FIRST_DEC_DIGIT_AFTER_DOT has only a digit row. So ".5"
     * becomes a double, while a dot followed by a non-digit gives an UNRECOGNIZED token.
     */
    protected ExpToken dot(ExpSymbolReaderPosition symbolReaderPositionStart) {
        StringBuilder stringBuilder = new StringBuilder();
        int symbol = symbolReader.read();
        Verify.verifyState(symbolMatcher.isDot(symbol));
        stringBuilder.append((char) symbol);

        return useAutomaton(symbolReaderPositionStart, stringBuilder, State.FIRST_DEC_DIGIT_AFTER_DOT);
    }

    /**
     * Consumes the two-symbol prefix accepted by isZeroAndB and keeps it in the token text; at
     * least one binary digit must follow. Every binary path in the table ends in INT_DONE, so the
     * result is an integer type, UNKNOWN or UNRECOGNIZED.
     */
    protected ExpToken bin(ExpSymbolReaderPosition symbolReaderPositionStart) {
        StringBuilder stringBuilder = new StringBuilder();
        int firstSymbol = symbolReader.read();
        int secondSymbol = symbolReader.read();
        Verify.verifyState(symbolMatcher.isZeroAndB(firstSymbol, secondSymbol));
        stringBuilder.append((char) firstSymbol);
        stringBuilder.append((char) secondSymbol);

        return useAutomaton(symbolReaderPositionStart, stringBuilder, State.FIRST_BIN_DIGIT);
    }

    /**
     * Consumes a leading zero and starts in OCT_DIGIT, which already allows the literal to end, so
     * a lone "0" is an octal int. A digit that is decimal but not octal moves to
     * DEC_DIGIT_REQUIRING_DOT, after which only a dot or exponent may lead on. So "0.5" and "09e1"
     * are decimal doubles, while "09" alone is UNRECOGNIZED.
     */
    protected ExpToken oct(ExpSymbolReaderPosition symbolReaderPositionStart) {
        StringBuilder stringBuilder = new StringBuilder();
        int symbol = symbolReader.read();
        Verify.verifyState(symbolMatcher.isDigitZero(symbol));
        stringBuilder.append((char) symbol);

        return useAutomaton(symbolReaderPositionStart, stringBuilder, State.OCT_DIGIT);
    }

    /**
     * Consumes nothing itself: the automaton reads the first digit. Its start state has only a
     * digit row, so a non-digit at the current position yields an UNRECOGNIZED token with empty
     * text.
     */
    protected ExpToken dec(ExpSymbolReaderPosition symbolReaderPositionStart) {
        StringBuilder stringBuilder = new StringBuilder();

        return useAutomaton(symbolReaderPositionStart, stringBuilder, State.FIRST_DEC_DIGIT_BEFORE_DOT);
    }

    /**
     * Consumes the two-symbol prefix accepted by isZeroAndX; at least one hex digit must follow.
     * HEX_DIGIT_AFTER_DOT has no EVERYTHING row, so a hex literal with a dot can only end through
     * a P exponent: "0x1.8p3" is a hex double, "0x1.8" is UNRECOGNIZED.
     */
    protected ExpToken hex(ExpSymbolReaderPosition symbolReaderPositionStart) {
        StringBuilder stringBuilder = new StringBuilder();
        int firstSymbol = symbolReader.read();
        int secondSymbol = symbolReader.read();
        Verify.verifyState(symbolMatcher.isZeroAndX(firstSymbol, secondSymbol));
        stringBuilder.append((char) firstSymbol);
        stringBuilder.append((char) secondSymbol);

        return useAutomaton(symbolReaderPositionStart, stringBuilder, State.FIRST_HEX_DIGIT_BEFORE_DOT);
    }

    /**
     * Runs the automaton from startState, appending each consumed symbol to stringBuilder, which
     * already holds the prefix. Trace for "12uL " from dec(), if the matcher classifies u and L as
     * U and L: 1 leads to DEC_DIGIT_BEFORE_DOT and 2 stays there. u leads to INT_SUFFIX_U and L to
     * INT_SUFFIX_UL. The space is only peeked, to reach INT_DONE. The text is "12uL", the
     * suffix-free text is "12", and the type is unsigned long int decimal.
     */
    private ExpToken useAutomaton(ExpSymbolReaderPosition symbolReaderPositionStart,
                                  StringBuilder stringBuilder, State startState) {
        // Seeded with the prefix so that "0x" or "0" also stays in the suffix-free text; only F, L
        // and U letters are left out of it later.
        StringBuilder stringBuilderWithoutSuffix = new StringBuilder(stringBuilder.toString());
        State currentState = startState;
        // finalState lags one step behind, because it is set at the top of each pass. After the
        // move into INT_DONE or FLP_DONE it holds the last state before done, and that state tells
        // which suffix was seen.
        State finalState = currentState;

        automaton: while (!currentState.isDone()) {
            finalState = currentState;
            List<Transition> transitionList = transitionMap.get(currentState);
            // Every state that is not done has at least one row in the table, so a missing list
            // means a State constant was added without transitions.
            Verify.verifyNotNull(transitionList);
            // The symbol is only peeked; only a matching transition consumes it below. This leaves
            // the symbol that ends a literal in the reader for the next token.
            int symbol = symbolReader.peek();

            // Rows are tried in table order and the first match wins. EVERYTHING must therefore
            // stay last in each list, and in OCT_DIGIT the octal-digit row must come before the
            // decimal-digit row, or an octal digit would leave the octal state.
            for (Transition transition : transitionList) {
                Verify.verifyState(currentState == transition.currentState);

                if (transitionMatchesSymbol(transition, symbol)) {
                    if (transition.symbolHasToBeRead) {
                        symbolReader.read();
                        stringBuilder.append((char) symbol);
                        // Suffix letters go only into the full text, so "1.5f" yields "1.5f" and
                        // "1.5". The exponent letters E and P are not suffixes and are kept in
                        // both texts.
                        if (!transition.symbolIsSuffix) {
                            stringBuilderWithoutSuffix.append((char) symbol);
                        }
                    }
                    // Jumping to the next pass skips the break below, so the break is reached only
                    // when no row in the list matched.
                    currentState = transition.nextState;
                    continue automaton;
                }
            }

            // At this point: there was no hit in the inner for loop and 'currentState.isDone()'
            // is false at the beginning ==> there is no valid token ==> abort with "break".
            break;
        }

        // Taken after the loop, so the end lies just past the last consumed symbol. On failure,
        // everything consumed before the mismatch is still part of the span and of the
        // UNRECOGNIZED token's text.
        ExpSymbolReaderPosition symbolReaderPositionEnd = symbolReader.getPosition();
        ExpTokenType tokenType = ExpTokenType.UNRECOGNIZED;

        if (currentState.isDone()) {
            // This token is supposed to be valid => determine type
            tokenType = knownType(determineTokenType(startState, finalState, currentState));
        }

        return createToken(tokenType, stringBuilder.toString(), stringBuilderWithoutSuffix.toString(),
                symbolReaderPositionStart, symbolReaderPositionEnd);
    }

    /**
     * Turns a syntactically valid literal whose type tokenTypeMatcher does not report as known
     * into UNKNOWN. This is distinct from UNRECOGNIZED, which marks literals the automaton
     * rejected.
     */
    private ExpTokenType knownType(ExpTokenType tokenType) {
        return tokenTypeMatcher.isKnownSympat(tokenType) ? tokenType : ExpTokenType.UNKNOWN;
    }

    /**
     * Called for both outcomes of useAutomaton; the type's NumType alone decides whether the
     * factory receives the suffix-free text or null.
     */
    private ExpToken createToken(ExpTokenType tokenType,
                                 String tokenString, String tokenStringWithoutSuffix,
                                 ExpSymbolReaderPosition symbolReaderPositionStart,
                                 ExpSymbolReaderPosition symbolReaderPositionEnd) {
        // The token string without suffix is only passed on for token types that are numbers.
        boolean isValidNumber = tokenType.getNumType() != ExpTokenType.NumType.NONE;
        return factory.createTokenForNumber(tokenType, tokenString,
                isValidNumber ? tokenStringWithoutSuffix : null,
                symbolReaderPositionStart, symbolReaderPositionEnd);
    }

    /**
     * Maps each state that is not done to its outgoing rows, in table order. It is filled once
     * when the class loads and only read afterwards.
     */
    private static final Map<State, List<Transition>> transitionMap;

    static {
        // Each row reads: in this state, if the peeked symbol matches, go to the next state,
        // consuming the symbol unless the match is EVERYTHING. Every row into INT_DONE or FLP_DONE
        // uses EVERYTHING, so reaching done never consumes the delimiter. States without an
        // EVERYTHING row make the token UNRECOGNIZED when their required symbol is missing: the
        // FIRST_ states, DEC_DIGIT_REQUIRING_DOT, HEX_DIGIT_AFTER_DOT, EXPONENT_SIGN and
        // EXPONENT_FIRST_DIGIT. After a complete suffix such as LU only EVERYTHING remains, so a
        // further letter ends the literal and is left for the next token.
        Transition[] transitions = {
                new Transition(State.FIRST_BIN_DIGIT, Match.BIN_DIGIT, State.BIN_DIGIT),
                new Transition(State.BIN_DIGIT, Match.BIN_DIGIT, State.BIN_DIGIT),
                new Transition(State.BIN_DIGIT, Match.CHARACTER_L, State.INT_SUFFIX_L),
                new Transition(State.BIN_DIGIT, Match.CHARACTER_U, State.INT_SUFFIX_U),
                new Transition(State.BIN_DIGIT, Match.EVERYTHING, State.INT_DONE),
                new Transition(State.OCT_DIGIT, Match.OCT_DIGIT, State.OCT_DIGIT),
                new Transition(State.OCT_DIGIT, Match.DEC_DIGIT, State.DEC_DIGIT_REQUIRING_DOT),
                new Transition(State.OCT_DIGIT, Match.DOT, State.DEC_DIGIT_AFTER_DOT),
                new Transition(State.OCT_DIGIT, Match.CHARACTER_E, State.EXPONENT_SIGN),
                new Transition(State.OCT_DIGIT, Match.CHARACTER_L, State.INT_SUFFIX_L),
                new Transition(State.OCT_DIGIT, Match.CHARACTER_U, State.INT_SUFFIX_U),
                new Transition(State.OCT_DIGIT, Match.EVERYTHING, State.INT_DONE),
                new Transition(State.FIRST_DEC_DIGIT_BEFORE_DOT, Match.DEC_DIGIT, State.DEC_DIGIT_BEFORE_DOT),
                new Transition(State.DEC_DIGIT_BEFORE_DOT, Match.DEC_DIGIT, State.DEC_DIGIT_BEFORE_DOT),
                new Transition(State.DEC_DIGIT_BEFORE_DOT, Match.DOT, State.DEC_DIGIT_AFTER_DOT),
                new Transition(State.DEC_DIGIT_BEFORE_DOT, Match.CHARACTER_E, State.EXPONENT_SIGN),
                new Transition(State.DEC_DIGIT_BEFORE_DOT, Match.CHARACTER_L, State.INT_SUFFIX_L),
                new Transition(State.DEC_DIGIT_BEFORE_DOT, Match.CHARACTER_U, State.INT_SUFFIX_U),
                new Transition(State.DEC_DIGIT_BEFORE_DOT, Match.EVERYTHING, State.INT_DONE),
                new Transition(State.DEC_DIGIT_REQUIRING_DOT, Match.DEC_DIGIT, State.DEC_DIGIT_REQUIRING_DOT),
                new Transition(State.DEC_DIGIT_REQUIRING_DOT, Match.DOT, State.DEC_DIGIT_AFTER_DOT),
                new Transition(State.DEC_DIGIT_REQUIRING_DOT, Match.CHARACTER_E, State.EXPONENT_SIGN),
                new Transition(State.FIRST_DEC_DIGIT_AFTER_DOT, Match.DEC_DIGIT, State.DEC_DIGIT_AFTER_DOT),
                new Transition(State.DEC_DIGIT_AFTER_DOT, Match.DEC_DIGIT, State.DEC_DIGIT_AFTER_DOT),
                new Transition(State.DEC_DIGIT_AFTER_DOT, Match.CHARACTER_E, State.EXPONENT_SIGN),
                new Transition(State.DEC_DIGIT_AFTER_DOT, Match.CHARACTER_F, State.FLP_SUFFIX_F),
                new Transition(State.DEC_DIGIT_AFTER_DOT, Match.CHARACTER_L, State.FLP_SUFFIX_L),
                new Transition(State.DEC_DIGIT_AFTER_DOT, Match.EVERYTHING, State.FLP_DONE),
                new Transition(State.FIRST_HEX_DIGIT_BEFORE_DOT, Match.HEX_DIGIT, State.HEX_DIGIT_BEFORE_DOT),
                new Transition(State.HEX_DIGIT_BEFORE_DOT, Match.HEX_DIGIT, State.HEX_DIGIT_BEFORE_DOT),
                new Transition(State.HEX_DIGIT_BEFORE_DOT, Match.DOT, State.HEX_DIGIT_AFTER_DOT),
                new Transition(State.HEX_DIGIT_BEFORE_DOT, Match.CHARACTER_P, State.EXPONENT_SIGN),
                new Transition(State.HEX_DIGIT_BEFORE_DOT, Match.CHARACTER_L, State.INT_SUFFIX_L),
                new Transition(State.HEX_DIGIT_BEFORE_DOT, Match.CHARACTER_U, State.INT_SUFFIX_U),
                new Transition(State.HEX_DIGIT_BEFORE_DOT, Match.EVERYTHING, State.INT_DONE),
                new Transition(State.HEX_DIGIT_AFTER_DOT, Match.HEX_DIGIT, State.HEX_DIGIT_AFTER_DOT),
                new Transition(State.HEX_DIGIT_AFTER_DOT, Match.CHARACTER_P, State.EXPONENT_SIGN),
                new Transition(State.EXPONENT_SIGN, Match.PLUS, State.EXPONENT_FIRST_DIGIT),
                new Transition(State.EXPONENT_SIGN, Match.MINUS, State.EXPONENT_FIRST_DIGIT),
                new Transition(State.EXPONENT_SIGN, Match.DEC_DIGIT, State.EXPONENT_DIGIT),
                new Transition(State.EXPONENT_FIRST_DIGIT, Match.DEC_DIGIT, State.EXPONENT_DIGIT),
                new Transition(State.EXPONENT_DIGIT, Match.DEC_DIGIT, State.EXPONENT_DIGIT),
                new Transition(State.EXPONENT_DIGIT, Match.CHARACTER_F, State.FLP_SUFFIX_F),
                new Transition(State.EXPONENT_DIGIT, Match.CHARACTER_L, State.FLP_SUFFIX_L),
                new Transition(State.EXPONENT_DIGIT, Match.EVERYTHING, State.FLP_DONE),
                new Transition(State.INT_SUFFIX_L, Match.CHARACTER_L, State.INT_SUFFIX_LL),
                new Transition(State.INT_SUFFIX_L, Match.CHARACTER_U, State.INT_SUFFIX_LU),
                new Transition(State.INT_SUFFIX_L, Match.EVERYTHING, State.INT_DONE),
                new Transition(State.INT_SUFFIX_LL, Match.CHARACTER_U, State.INT_SUFFIX_LLU),
                new Transition(State.INT_SUFFIX_LL, Match.EVERYTHING, State.INT_DONE),
                new Transition(State.INT_SUFFIX_LU, Match.EVERYTHING, State.INT_DONE),
                new Transition(State.INT_SUFFIX_LLU, Match.EVERYTHING, State.INT_DONE),
                new Transition(State.INT_SUFFIX_U, Match.CHARACTER_L, State.INT_SUFFIX_UL),
                new Transition(State.INT_SUFFIX_U, Match.EVERYTHING, State.INT_DONE),
                new Transition(State.INT_SUFFIX_UL, Match.CHARACTER_L, State.INT_SUFFIX_ULL),
                new Transition(State.INT_SUFFIX_UL, Match.EVERYTHING, State.INT_DONE),
                new Transition(State.INT_SUFFIX_ULL, Match.EVERYTHING, State.INT_DONE),
                new Transition(State.FLP_SUFFIX_F, Match.EVERYTHING, State.FLP_DONE),
                new Transition(State.FLP_SUFFIX_L, Match.EVERYTHING, State.FLP_DONE)
        };

        // Group the transitions by their current state, keeping their order.
        transitionMap = new EnumMap<>(State.class);
        // Appending in array order keeps each state's rows in table order, which is their
        // priority; reordering the array changes which row wins.
        for (Transition transition : transitions) {
            State state = transition.currentState;
            List<Transition> transitionList = transitionMap.get(state);
            if (transitionList == null) {
                transitionList = new ArrayList<Transition>();
                transitionMap.put(state, transitionList);
            }
            transitionList.add(transition);
        }
    }

    /**
     * One row of the table. Both flags are derived from the Match once, at construction, so the
     * scanning loop does not recompute them.
     */
    private static class Transition {
        private final State currentState;
        private final Match match;
        private final State nextState;
        private final boolean symbolHasToBeRead;
        private final boolean symbolIsSuffix;

        private Transition(State currentState, Match match, State nextState) {
            Check.checkNotNull(currentState);
            Check.checkNotNull(match);
            Check.checkNotNull(nextState);

            this.currentState = currentState;
            this.match = match;
            this.nextState = nextState;
            this.symbolHasToBeRead = match.symbolHasToBeRead();
            this.symbolIsSuffix = match.symbolIsSuffix();
        }
    }

    // Possible symbols
    private enum Match {
        /**
         * Symbol classes a row can test; each one except EVERYTHING maps to one ExpSymbolMatcher
         * method in transitionMatchesSymbol.
         */
        DOT, PLUS, MINUS, BIN_DIGIT, OCT_DIGIT, DEC_DIGIT,
        HEX_DIGIT, CHARACTER_E, CHARACTER_F, CHARACTER_L,
        CHARACTER_P, CHARACTER_U, EVERYTHING;

        /**
         * EVERYTHING is pure lookahead: it matches any value peek returns without consuming it.
         */
        private boolean symbolHasToBeRead() {
            return this != Match.EVERYTHING;
        }

        /**
         * Only the type-suffix letters are kept out of the number text; E and P belong to the
         * exponent.
         */
        private boolean symbolIsSuffix() {
            return this == Match.CHARACTER_F ||
                    this == Match.CHARACTER_L ||
                    this == Match.CHARACTER_U;
        }
    }

    /**
     * Maps a row's Match to the symbol matcher. A new Match constant needs a case here, or testing
     * it throws UnhandledCaseException from the default branch.
     */
    private boolean transitionMatchesSymbol(Transition transition, int symbol) {
        switch (transition.match) {
            case DOT:
                return symbolMatcher.isDot(symbol);
            case PLUS:
                return symbolMatcher.isPlus(symbol);
            case MINUS:
                return symbolMatcher.isMinus(symbol);
            case BIN_DIGIT:
                return symbolMatcher.isBinDigit(symbol);
            case OCT_DIGIT:
                return symbolMatcher.isOctDigit(symbol);
            case DEC_DIGIT:
                return symbolMatcher.isDecDigit(symbol);
            case HEX_DIGIT:
                return symbolMatcher.isHexDigit(symbol);
            case CHARACTER_E:
                return symbolMatcher.isCharacterE(symbol);
            case CHARACTER_F:
                return symbolMatcher.isCharacterF(symbol);
            case CHARACTER_L:
                return symbolMatcher.isCharacterL(symbol);
            case CHARACTER_P:
                return symbolMatcher.isCharacterP(symbol);
            case CHARACTER_U:
                return symbolMatcher.isCharacterU(symbol);
            case EVERYTHING:
                return true;
            default:
                throw new UnhandledCaseException(transition.match.toString());
        }
    }

    // Possible states
    private enum State {
        /**
         * The FIRST_ states demand one specific kind of symbol before the literal may end. The
         * INT_SUFFIX_ and FLP_SUFFIX_ states record which suffix was read, so determineTokenType
         * can recover it from finalState.
         */
        FIRST_BIN_DIGIT, BIN_DIGIT, OCT_DIGIT, FIRST_DEC_DIGIT_BEFORE_DOT, DEC_DIGIT_BEFORE_DOT, DEC_DIGIT_REQUIRING_DOT,
        FIRST_DEC_DIGIT_AFTER_DOT, DEC_DIGIT_AFTER_DOT, FIRST_HEX_DIGIT_BEFORE_DOT,
        HEX_DIGIT_BEFORE_DOT, HEX_DIGIT_AFTER_DOT, EXPONENT_SIGN, EXPONENT_FIRST_DIGIT,
        EXPONENT_DIGIT,
        INT_SUFFIX_L, INT_SUFFIX_LL, INT_SUFFIX_LU, INT_SUFFIX_LLU, INT_SUFFIX_U, INT_SUFFIX_UL, INT_SUFFIX_ULL, INT_DONE,
        FLP_SUFFIX_F, FLP_SUFFIX_L, FLP_DONE;

        /**
         * These are the only states that end the loop in useAutomaton; which one is reached
         * decides integer versus floating point.
         */
        private boolean isDone() {
            return this == State.FLP_DONE || this == State.INT_DONE;
        }

        /**
         * The start-state predicates classify where scanning began, not where it ended; isBin also
         * accepts BIN_DIGIT, although no entry method starts there.
         */
        private boolean isBin() {
            return this == State.FIRST_BIN_DIGIT || this == State.BIN_DIGIT;
        }

        private boolean isOct() {
            return this == State.OCT_DIGIT;
        }

        /**
         * Both decimal start states count, so literals begun by dot() are classified as decimal.
         */
        private boolean isDec() {
            switch (this) {
                case FIRST_DEC_DIGIT_BEFORE_DOT:
                case FIRST_DEC_DIGIT_AFTER_DOT:
                    return true;
                default:
                    return false;
            }
        }

        private boolean isHex() {
            return this == State.FIRST_HEX_DIGIT_BEFORE_DOT;
        }

        /**
         * Used only for floats, because an octal start that passes a dot, an exponent or a
         * non-octal digit yields a decimal float, as in "0.5".
         */
        private boolean isOctOrDec() {
            return isOct() || isDec();
        }
    }

    /**
     * Chooses the type from three facts. The start state gives the radix, doneState gives integer
     * or float, and finalState gives the suffix. A literal without a suffix has a digit state as
     * finalState and falls to the default of its switch. For example, "0x1FuLL" from a hex start
     * ends in INT_SUFFIX_ULL and becomes an unsigned long long hex int.
     */
    private ExpTokenType determineTokenType(State startState, State finalState, State doneState) {
        if (startState.isBin() && doneState == State.INT_DONE) {
            // The letter order is irrelevant to the result: LU and UL share a type, as do LLU and
            // ULL.
            switch (finalState) {
                case INT_SUFFIX_L:
                    return ExpTokenType.SYMPAT_NUMBER_SIGNED_LONG_INT_BIN;
                case INT_SUFFIX_LL:
                    return ExpTokenType.SYMPAT_NUMBER_SIGNED_LONG_LONG_INT_BIN;
                case INT_SUFFIX_LU:
                case INT_SUFFIX_UL:
                    return ExpTokenType.SYMPAT_NUMBER_UNSIGNED_LONG_INT_BIN;
                case INT_SUFFIX_LLU:
                case INT_SUFFIX_ULL:
                    return ExpTokenType.SYMPAT_NUMBER_UNSIGNED_LONG_LONG_INT_BIN;
                case INT_SUFFIX_U:
                    return ExpTokenType.SYMPAT_NUMBER_UNSIGNED_INT_BIN;
                default:
                    // all cases without suffix, INT_DONE
                    return ExpTokenType.SYMPAT_NUMBER_SIGNED_INT_BIN;
            }
        } else if (startState.isOct() && doneState == State.INT_DONE) {
            switch (finalState) {
                case INT_SUFFIX_L:
                    return ExpTokenType.SYMPAT_NUMBER_SIGNED_LONG_INT_OCT;
                case INT_SUFFIX_LL:
                    return ExpTokenType.SYMPAT_NUMBER_SIGNED_LONG_LONG_INT_OCT;
                case INT_SUFFIX_LU:
                case INT_SUFFIX_UL:
                    return ExpTokenType.SYMPAT_NUMBER_UNSIGNED_LONG_INT_OCT;
                case INT_SUFFIX_LLU:
                case INT_SUFFIX_ULL:
                    return ExpTokenType.SYMPAT_NUMBER_UNSIGNED_LONG_LONG_INT_OCT;
                case INT_SUFFIX_U:
                    return ExpTokenType.SYMPAT_NUMBER_UNSIGNED_INT_OCT;
                default:
                    // all cases without suffix, INT_DONE
                    return ExpTokenType.SYMPAT_NUMBER_SIGNED_INT_OCT;
            }
        } else if (startState.isDec() && doneState == State.INT_DONE) {
            // Only dec() leads here, since a dot() start can only reach FLP_DONE.
            switch (finalState) {
                case INT_SUFFIX_L:
                    return ExpTokenType.SYMPAT_NUMBER_SIGNED_LONG_INT_DEC;
                case INT_SUFFIX_LL:
                    return ExpTokenType.SYMPAT_NUMBER_SIGNED_LONG_LONG_INT_DEC;
                case INT_SUFFIX_LU:
                case INT_SUFFIX_UL:
                    return ExpTokenType.SYMPAT_NUMBER_UNSIGNED_LONG_INT_DEC;
                case INT_SUFFIX_LLU:
                case INT_SUFFIX_ULL:
                    return ExpTokenType.SYMPAT_NUMBER_UNSIGNED_LONG_LONG_INT_DEC;
                case INT_SUFFIX_U:
                    return ExpTokenType.SYMPAT_NUMBER_UNSIGNED_INT_DEC;
                default:
                    // all cases without suffix, INT_DONE
                    return ExpTokenType.SYMPAT_NUMBER_SIGNED_INT_DEC;
            }
        } else if (startState.isHex() && doneState == State.INT_DONE) {
            switch (finalState) {
                case INT_SUFFIX_L:
                    return ExpTokenType.SYMPAT_NUMBER_SIGNED_LONG_INT_HEX;
                case INT_SUFFIX_LL:
                    return ExpTokenType.SYMPAT_NUMBER_SIGNED_LONG_LONG_INT_HEX;
                case INT_SUFFIX_LU:
                case INT_SUFFIX_UL:
                    return ExpTokenType.SYMPAT_NUMBER_UNSIGNED_LONG_INT_HEX;
                case INT_SUFFIX_LLU:
                case INT_SUFFIX_ULL:
                    return ExpTokenType.SYMPAT_NUMBER_UNSIGNED_LONG_LONG_INT_HEX;
                case INT_SUFFIX_U:
                    return ExpTokenType.SYMPAT_NUMBER_UNSIGNED_INT_HEX;
                default:
                    // all cases without suffix, INT_DONE
                    return ExpTokenType.SYMPAT_NUMBER_SIGNED_INT_HEX;
            }
        } else if (startState.isOctOrDec() && doneState == State.FLP_DONE) {
            // Octal starts end here too, so "0.5" and "0e3" are decimal doubles; without a suffix,
            // finalState is DEC_DIGIT_AFTER_DOT or EXPONENT_DIGIT.
            switch (finalState) {
                case FLP_SUFFIX_F:
                    return ExpTokenType.SYMPAT_NUMBER_FLOAT_DEC;
                case FLP_SUFFIX_L:
                    return ExpTokenType.SYMPAT_NUMBER_LONG_DOUBLE_DEC;
                default:
                    // all cases without suffix, FLP_DONE
                    return ExpTokenType.SYMPAT_NUMBER_DOUBLE_DEC;
            }
        } else if (startState.isHex() && doneState == State.FLP_DONE) {
            // Hex floats reach FLP_DONE only through a P exponent, so finalState is EXPONENT_DIGIT
            // or one of the two suffix states, as in "0x1p3f" giving a hex float.
            switch (finalState) {
                case FLP_SUFFIX_F:
                    return ExpTokenType.SYMPAT_NUMBER_FLOAT_HEX;
                case FLP_SUFFIX_L:
                    return ExpTokenType.SYMPAT_NUMBER_LONG_DOUBLE_HEX;
                default:
                    // all cases without suffix, FLP_DONE
                    return ExpTokenType.SYMPAT_NUMBER_DOUBLE_HEX;
            }
        } else {
            // Any pairing of start and done state without a mapping above, such as a binary start
            // with FLP_DONE, is reported with both state names.
            throw new UnhandledCaseException(startState.toString() + ":" + doneState.toString());
        }
    }
}
